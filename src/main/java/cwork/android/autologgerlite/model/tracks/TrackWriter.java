package cwork.android.autologgerlite.model.tracks;

import android.os.Environment;
import android.util.Log;

import cwork.android.autologgerlite.route.RouteSegment;
import cwork.android.autologgerlite.storage.StorageException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes track start/end segments to external storage
 */
public final class TrackWriter {

	private DataOutputStream output = null;

	private String trackName;

	/**
	 * Stores single record to file
	 * 
	 * @param record
	 * @throws IOException
	 */
	private void writeRecord(RouteSegment record) throws IOException {
		// A null segment writes nothing, so the file may hold fewer than two 44-byte records.
		if (record != null) {
			output.writeDouble(record.getLocation().getLatitude());
			output.writeDouble(record.getLocation().getLongitude());
			output.writeDouble(record.getLocation().getAltitude());
			output.writeFloat(record.getLocation().getBearing());
			output.writeDouble(record.getSlope());
			output.writeDouble(record.getIntercept());
		}
	}

	/**
	 * Closes file for writing
	 */
	public void close() {
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				// file closed
			}
		}
		output = null;
	}

	/**
	 * Stores current track start/stop markers into external memory
	 * 
	 * @param pair
	 */
	public void writePair(TrackRecordPair pair) {
		try {
			// Before open() or after close(), nothing is written.
			if (output != null) {
				writeRecord(pair.getStart());
				writeRecord(pair.getEnd());
			}
		} catch (IOException e) {
			// Write errors are only logged; the caller cannot tell the file is incomplete.
			Log.e("autologger", "unable to write track record to file <" + trackName + ">", e);
		}

	}

	/**
	 * Opens a new track file for writing
	 */
	public void open(String trackName) throws StorageException {
		try {
			File root = Environment.getExternalStorageDirectory();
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
				// FileOutputStream truncates an existing file with the same name.
				output = new DataOutputStream(new FileOutputStream(trkFile));

			} else {
				// unable to save
				throw new StorageException();
			}
			// Kept only after the stream is open; used in the write error log.
			this.trackName = trackName;
		} catch (IOException e) {
			// unable to save
			throw new StorageException();
		}
	}
}
