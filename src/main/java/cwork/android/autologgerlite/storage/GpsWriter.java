/*
 * Writes GPS fixes for one session to gps-<sessionId>.bin under clockwork_autologger on external
 * storage, 34 bytes per record in the layout GpsReader reads. open creates or replaces the file
 * and throws StorageException when storage isn't writable or the file can't be opened.
 */
package cwork.android.autologgerlite.storage;

import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class GpsWriter {

	private DataOutputStream out = null;
	/**
	 * Set only after a successful open; names the file in log messages and in deleteFile.
	 */
	private long sessionId;

	public void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {}
		}
		out = null;
	}

	public void open(long sessionId) throws StorageException {
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File dir = new File(sd, "clockwork_autologger");
				if (!dir.exists()) {
					dir.mkdir();
				}
				File file = new File(dir, "gps-" + sessionId + ".bin");
				out = new DataOutputStream(new FileOutputStream(file));
			} else {
				throw new StorageException();
			}
			this.sessionId = sessionId;
		} catch (IOException e) {
			throw new StorageException();
		}
	}

	/**
	 * A no-op before open or after close; an IOException is logged and the fix dropped, not
	 * thrown. The field order here defines the file format.
	 */
	public void write(GpsRecord record) {
		try {
			if (out != null) {
				out.writeInt(record.getTimestamp());
				out.writeShort(record.getAccuracy());
				out.writeFloat(record.getSpeed());
				out.writeFloat(record.getBearing());
				out.writeDouble(record.getLatitude());
				out.writeDouble(record.getLongitude());
				out.writeFloat(record.getAltitude());
			}
		} catch (IOException e) {
			Log.e("GpsBinFileWriter", "unable to write gps record to file <" + sessionId + ">", e);
		}
	}

	public void deleteFile() {
		// Closes the stream before deleting the file it writes to.
		close();
		File sd = Environment.getExternalStorageDirectory();
		if (sd.canWrite()) {
			File dir = new File(sd, "clockwork_autologger");
			File file = new File(dir, "gps-" + sessionId + ".bin");
			file.delete();
		}
	}

}
