package cwork.android.autologgerlite.model.tracks;

import android.location.Location;
import android.os.Environment;

import cwork.android.autologgerlite.route.RouteSegment;
import cwork.android.autologgerlite.storage.StorageException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a track file from external storage
 */
public final class TrackReader {

	private DataInputStream input;

	/**
	 * Reads single record from file
	 * 
	 * @return single track segment from external storage
	 */
	private RouteSegment readRecord() {
		// Reads the layout TrackWriter writes: three doubles, one float, two doubles, 44 bytes per
		// record.
		RouteSegment record = new RouteSegment();
		// Nothing was opened when storage is not writable.
		if (input == null) {
			return null;
		}
		try {
			Location location = new Location("trackLoader");
			location.setLatitude(input.readDouble());
			location.setLongitude(input.readDouble());
			location.setAltitude(input.readDouble());
			location.setBearing(input.readFloat());
			record.setLocation(location);
			record.setSlope(input.readDouble());
			record.setIntercept(input.readDouble());
		} catch (IOException e) {
			// Any IOException, including end of file, yields null; bytes already read stay
			// consumed.
			record = null;
		}
		return record;
	}

	/**
	 * Closes track file
	 */
	public void close() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				// file closed
			}
		}
		input = null;
	}

	/**
	 * Opens a track file for reading
	 */
	public void open(String trackName) throws StorageException {
		try {
			File root = Environment.getExternalStorageDirectory();
			// When storage is not writable, open returns without error and input is left as it
			// was.
			if (root.canWrite()) {
				File appDir = new File(root, "clockwork_autologger");
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				File tracksDir = new File(appDir, "tracks");
				if (!tracksDir.exists()) {
					tracksDir.mkdir();
				}
				File trkFile = new File(tracksDir, trackName + ".trk");
				// A missing file raises FileNotFoundException, an IOException, so it surfaces as
				// StorageException.
				input = new DataInputStream(new FileInputStream(trkFile));
			}
		} catch (IOException e) {
			// unable to open track file
			input = null;
			throw new StorageException();
		}

	}

	/**
	 * Reads a single pair of start/stop route segments for selected file
	 * 
	 * @return pair of start/stop track route segment
	 */
	public TrackRecordPair readPair() {
		// The first record in the file is the start, the second the end.
		TrackRecordPair pair = new TrackRecordPair();
		pair.setStart(readRecord());
		pair.setEnd(readRecord());
		return pair;
	}
}
