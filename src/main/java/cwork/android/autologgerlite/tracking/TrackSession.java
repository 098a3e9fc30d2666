package cwork.android.autologgerlite.tracking;

import android.location.Location;

import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.AccWriter;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.GpsWriter;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.storage.LapWriter;
import cwork.android.autologgerlite.storage.StorageException;

/**
 * Track Session represent a single log session
 */
public final class TrackSession {

	private GpsWriter locationLog;

	private AccWriter accelerationLog;

	private LapWriter lapLog;

	/**
	 * Milliseconds; every record timestamp is an offset from this value.
	 */
	private long startTime; // session start time

	private boolean recording;
	
	private int lapCount;

	private float accelerationScale;

	private float speedScale;

	public TrackSession() {
		recording = false;
		// 1000 rounds accelerations to three decimals.
		accelerationScale = (float) Math.pow(10, 3);
		// 10 rounds speed, bearing and altitude to one decimal, e.g. 12.345 becomes 123.45, then
		// 123, then 12.3.
		speedScale = (float) Math.pow(10, 1);
		// setup storage
		locationLog = new GpsWriter();
		accelerationLog = new AccWriter();
		lapLog = new LapWriter();
	}

	/**
	 * Logs a lap mark when recording
	 * 
	 * @param lapTime
	 * @param latitude
	 * @param longitude
	 */
	public void recordLap(long lapTime, double latitude, double longitude) {
		if (recording) {
			LapRecord record = new LapRecord();
			// Elapsed ms since start go to setTimestamp; the int cast overflows after about 24.8
			// days (2^31 ms).
			record.setTimestamp((int) (System.currentTimeMillis() - startTime));
			record.setLapTime((int) lapTime);
			record.setLatitude(latitude);
			record.setLongitude(longitude);
			lapLog.write(record);	
			++lapCount;
		}
	}

	/**
	 * Logs a location when recording
	 * 
	 * @param location
	 */
	public void recordLocation(Location location) {
		if (recording) {
			GpsRecord record = new GpsRecord();
			record.setTimestamp((int) (System.currentTimeMillis() - startTime));
			// The float accuracy is cast to short, so the fraction is dropped.
			record.setAccuracy((short) location.getAccuracy());
			record.setSpeed(Math.round(location.getSpeed() * speedScale) / speedScale);
			record.setBearing(Math.round(location.getBearing() * speedScale) / speedScale);
			record.setLatitude(location.getLatitude());
			record.setLongitude(location.getLongitude());
			record.setAltitude(Math.round((float) location.getAltitude() * speedScale) / speedScale);
			locationLog.write(record);
		}
	}

	public void recordAcceleration(Vector3 acceleration) {
		if (recording) {
			AccRecord record = new AccRecord();
			record.setTimestamp((int) (System.currentTimeMillis() - startTime));
			record.setAccX(Math.round(acceleration.getX() * accelerationScale) / accelerationScale);
			record.setAccY(Math.round(acceleration.getY() * accelerationScale) / accelerationScale);
			record.setAccZ(Math.round(acceleration.getZ() * accelerationScale) / accelerationScale);
			accelerationLog.write(record);
		}
	}

	public boolean start() {
		// start recording
		if (!recording) {
			// Set before opening, so all three files get the same start time.
			startTime = System.currentTimeMillis();
			try {
				locationLog.open(startTime);
				accelerationLog.open(startTime);
				lapLog.open(startTime);
				// Reset per session so stop() can drop a lap file with no entries.
				lapCount = 0;
				recording = true;
			} catch (StorageException e) {
				// All three writers are closed, including those that opened, and start() returns
				// false.
				recording = false;
				locationLog.close();
				accelerationLog.close();
				lapLog.close();
			}
		}
		return recording;
	}

	public void stop() {
		if (recording) {
			// stop and save tracking data files
			final int minRecordingSec = 5;
			// Sessions shorter than 5000 ms discard all three files.
			if (System.currentTimeMillis() - startTime < minRecordingSec * 1000) {
				// discard too short recordings
				locationLog.deleteFile();
				accelerationLog.deleteFile();
				lapLog.deleteFile();
			} else {
				locationLog.close();
				accelerationLog.close();
				// The lap file is kept only if at least one lap mark was written.
				if (lapCount>0) {
					lapLog.close();
				} else {
					// no lap marks were logged
					lapLog.deleteFile();
				}
			}
			recording = false;
		}
	}

	public boolean isRecording() {
		return recording;
	}

}
