/*
 * Writes one car's values to its file under external storage as five big-endian floats per record,
 * matching RecordReader. open must come first, since writeRecord does nothing without a stream.
 * close releases the file and allows a new open.
 */
package cwork.android.autologgerlite.core.car;

import android.os.Environment;
import android.util.Log;

import cwork.android.autologgerlite.storage.StorageException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class RecordWriter {

	private DataOutputStream output = null;
	/**
	 * Used only in the log message when a write fails.
	 */
	private String carName;

	public final void close() {
		if (this.output != null) {
			try {
				this.output.close();
			} catch (IOException ex) {

			}
		}

		this.output = null;
	}

	/**
	 * Write errors are logged and swallowed, so a failure part way can leave fewer than five
	 * floats for this record.
	 */
	public final void writeRecord(SensorRecord record) {
		try {
			if (this.output != null) {
				this.output.writeFloat(record.getMass());
				this.output.writeFloat(record.getDrag());
				this.output.writeFloat(record.getRollingCoefficient());
				this.output.writeFloat(record.getAirDensity());
				this.output.writeFloat(record.getDrivetrainLosses());
			}
		} catch (IOException ex) {
			Log.e("autologger", "unable to write track record to file <" + this.carName + ">", ex);
		}
	}

	public final void open(final String carName) throws StorageException {
		try {
			File systemDir = Environment.getExternalStorageDirectory();
			
			// Unlike RecordReader, unwritable storage is reported as StorageException.
			if (systemDir.canWrite()) {
				File rootDir = new File(systemDir, "clockwork_autologger");
				
				if (!rootDir.exists()) {
					rootDir.mkdir();
				}
				
				File carsDir = new File(rootDir, "cars");
				
				if (!carsDir.exists()) {
					carsDir.mkdir();
				}
				
				File carFile = new File(carsDir, carName + ".car");
				
				// FileOutputStream without append replaces any existing file for this car.
				this.output = new DataOutputStream(new FileOutputStream(carFile));
				this.carName = carName;
			} else {
				throw new StorageException();
			}
		} catch (IOException ex) {
			throw new StorageException();
		}
	}
}
