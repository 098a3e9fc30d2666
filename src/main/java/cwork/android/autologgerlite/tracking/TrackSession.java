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

	private AccWriter positionLog;

	private LapWriter sampleLog;

	/**
	 * Milliseconds; every record timestamp is an offset from this value.
	 */
	private long startTime; // session start time

	private boolean recording;
	
	private int sampleCount;

	private float positionScale;

	private float speedScale;

	public TrackSession() {
		recording = false;
		// 1000 rounds positions to three decimals.
		positionScale = (float) Math.pow(10, 3);
		// 10 rounds speed, bearing and altitude to one decimal, e.g. 12.345 becomes 123.45, then
		// 123, then 12.3.
		speedScale = (float) Math.pow(10, 1);
		// setup storage
		locationLog = new GpsWriter();
		positionLog = new AccWriter();
		sampleLog = new LapWriter();
	}

	/**
	 * Logs a sample when recording
	 * 
	 * @param timestamp
	 * @param latitude
	 * @param longitude
	 */
	public void recordSample(long timestamp, double latitude, double longitude) {
		if (recording) {
			LapRecord record = new LapRecord();
			// Elapsed ms since start go to setLapNumber; the int cast overflows after about 24.8
			// days (2^31 ms).
			record.setLapNumber((int) (System.currentTimeMillis() - startTime));
			record.setElapsedMs((int) timestamp);
			record.setLatitude(latitude);
			record.setLongitude(longitude);
			sampleLog.write(record);	
			++sampleCount;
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

	public void recordPosition(Vector3 position) {
		if (recording) {
			AccRecord record = new AccRecord();
			record.setTimestamp((int) (System.currentTimeMillis() - startTime));
			record.setAccX(Math.round(position.getX() * positionScale) / positionScale);
			record.setAccY(Math.round(position.getY() * positionScale) / positionScale);
			record.setAccZ(Math.round(position.getZ() * positionScale) / positionScale);
			positionLog.write(record);
		}
	}

	public boolean start() {
		// start recording
		if (!recording) {
			// Set before opening, so all three files get the same start time.
			startTime = System.currentTimeMillis();
			try {
				locationLog.open(startTime);
				positionLog.open(startTime);
				sampleLog.open(startTime);
				// Reset per session so stop() can drop a sample file with no entries.
				sampleCount = 0;
				recording = true;
			} catch (StorageException e) {
				// All three writers are closed, including those that opened, and start() returns
				// false.
				recording = false;
				locationLog.close();
				positionLog.close();
				sampleLog.close();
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
				positionLog.deleteFile();
				sampleLog.deleteFile();
			} else {
				locationLog.close();
				positionLog.close();
				// The sample file is kept only if at least one sample was written.
				if (sampleCount>0) {
					sampleLog.close();
				} else {
					// no samples were logged
					sampleLog.deleteFile();
				}
			}
			recording = false;
		}
	}

	public boolean isRecording() {
		return recording;
	}

}
