/*
 * Writes accelerometer samples for one session to acc-<sessionId>.bin under clockwork_autologger
 * on external storage, in the layout AccReader reads. open must succeed before write stores
 * anything; close ends the file and deleteFile removes it.
 */
package cwork.android.autologgerlite.storage;

import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AccWriter {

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
				File file = new File(dir, "acc-" + sessionId + ".bin");
				// FileOutputStream replaces any existing file for the same session id.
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
	 * Does nothing when no stream is open; an IOException is logged and the record dropped, not
	 * thrown.
	 */
	public void write(AccRecord record) {
		try {
			if (out != null) {
				out.writeInt(record.getTimestamp());
				out.writeFloat(record.getAccX());
				out.writeFloat(record.getAccY());
				out.writeFloat(record.getAccZ());
			}
		} catch (IOException e) {
			Log.e("AccBinFileWriter", "unable to write acc record to file <" + sessionId + ">", e);
		}
	}

	public void deleteFile() {
		// Closes first so the stream isn't left open on the removed file.
		close();
		File sd = Environment.getExternalStorageDirectory();
		if (sd.canWrite()) {
			File dir = new File(sd, "clockwork_autologger");
			File file = new File(dir, "acc-" + sessionId + ".bin");
			file.delete();
		}
	}

}
