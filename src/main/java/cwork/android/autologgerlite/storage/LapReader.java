/*
 * Reads back lap records from lap-<sessionId>.bin under clockwork_autologger on external storage.
 * Call open, then readRecord until it returns null, then close.
 */
package cwork.android.autologgerlite.storage;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class LapReader {

	private DataInputStream in;

	public void close() {
		if (this.in != null) {
			try {
				in.close();
			} catch (IOException e) {}
		}
		this.in = null;
	}

	public void open(long sessionId) throws StorageException {
		try {
			File sd = Environment.getExternalStorageDirectory();
			// If storage isn't writable, open returns with no stream and no exception, and
			// readRecord returns null at once.
			if (sd.canWrite()) {
				File dir = new File(sd, "clockwork_autologger");
				if (!dir.exists()) {
					dir.mkdir();
				}
				File file = new File(dir, "lap-" + sessionId + ".bin");
				this.in = new DataInputStream(new FileInputStream(file));
			}
		} catch (IOException e) {
			this.in = null;
			throw new StorageException();
		}
	}

	/**
	 * Each record is 24 bytes, an int timestamp, an int lap time, then latitude and longitude
	 * doubles, as LapWriter writes them; end of file or any error returns null.
	 */
	public LapRecord readRecord() {
		try {
			final LapRecord record = new LapRecord();
			record.setTimestamp(this.in.readInt());
			record.setLapTime(this.in.readInt());
			record.setLatitude(this.in.readDouble());
			record.setLongitude(this.in.readDouble());
			return record;
		} catch (Exception e) {
			return null;
		}
	}

}
