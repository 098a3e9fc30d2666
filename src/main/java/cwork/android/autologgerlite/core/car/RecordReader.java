/*
 * Opens the saved file for one car and reads its records as sequences of five big-endian floats.
 * Call open first, readRecord repeatedly until it returns null, then close.
 */
package cwork.android.autologgerlite.core.car;

import android.os.Environment;

import cwork.android.autologgerlite.storage.StorageException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class RecordReader {

	private DataInputStream input;

	/**
	 * Any close failure is ignored. input is always cleared, so a later readRecord returns null
	 * until open runs again.
	 */
	public final void close() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException ex) {

			}
		}
		
		input = null;
	}

	public final void open(final String carName)
	throws StorageException {
		try {
			File systemDir = Environment.getExternalStorageDirectory();
			
			// When storage is not writable, open returns without error and input keeps its
			// previous value.
			if (systemDir.canWrite()) {
				File rootDir = new File(systemDir, "clockwork_autologger");
				
				// Creates the folders even though this class only reads; a missing car file then
				// fails with FileNotFoundException below.
				if (!rootDir.exists()) {
					rootDir.mkdir();
				}
				
				File carsDir = new File(rootDir, "cars");
				
				if (!carsDir.exists()) {
					carsDir.mkdir();
				}
				
				File carFile = new File(carsDir, carName + ".car");
				
				// FileNotFoundException is an IOException, so a missing file ends in
				// StorageException with input null.
				input = new DataInputStream(new FileInputStream(carFile));
			}
		} catch (IOException ex) {
			input = null;
			throw new StorageException();
		}
	}

	/**
	 * Reads five floats in the order RecordWriter writes them. Returns null at end of file, on a
	 * short last record, or when open opened nothing.
	 */
	public final SensorRecord readRecord() {
		SensorRecord record = new SensorRecord();
		
		if (input == null) {
			return null;
		}
		
		try {
			record.setMass(input.readFloat());
			record.setDrag(input.readFloat());
			record.setRollingCoefficient(input.readFloat());
			record.setAirDensity(input.readFloat());
			record.setDrivetrainLosses(input.readFloat());
		} catch (IOException ex) {
			record = null;
		}
		
		return record;
	}
}
