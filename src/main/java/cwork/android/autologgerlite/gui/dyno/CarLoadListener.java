/*
 * Loads a saved car, chosen from the list dialog, into DynoActivity. It reads one SensorRecord for
 * the picked name through RecordReader. It then copies mass, drag, rolling coefficient, air
 * density and drivetrain losses into the matching input field, value and set flag on the activity,
 * refreshing the status line after each. Any StorageException, including an empty read, leaves the
 * fields untouched and shows an error toast instead.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.content.DialogInterface;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.core.car.RecordReader;
import cwork.android.autologgerlite.core.car.SensorRecord;
import cwork.android.autologgerlite.storage.StorageException;

final class CarLoadListener implements DialogInterface.OnClickListener {
	/**
	 * The same array the dialog lists, so the clicked position indexes the chosen car name.
	 */
	private CharSequence[] items;
	private DynoActivity activity;
	
	CarLoadListener(DynoActivity act, CharSequence[] it) {
		activity = act;
		items = it;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String carName = items[which].toString();
		
		try {
	        RecordReader reader = new RecordReader();
			
	        // The car name is used as the storage name; open and readRecord may throw
	        // StorageException, which jumps straight to the error toast.
	        reader.open(carName);
	        
	        SensorRecord sensorRecord = reader.readRecord();
	        
	        reader.close();
	        
	        // Nothing was read when storage could not be written or the file is shorter than one
	        // record.
	        if (sensorRecord == null) {
	        	throw new StorageException();
	        }
	        
	        // Reached only after a record was read, so a failed load never changes the shown car
	        // name.
	        activity.carName.setText(carName);
	        float f;
	        
	        // Each value goes to its field, its activity variable and its flag, so computePower
	        // can use it without waiting for a field edit message.
	        f = sensorRecord.getMass();
	        try {
	        	activity.massInput.setText(Float.toString(f));
	        	activity.mass = f;
	        	activity.massSet = true;
	        }
	        catch (NumberFormatException nfe) {
	        	activity.massSet = false;
	        }
	        activity.updateStatus();
	        
	        f = sensorRecord.getDrag();
	        try {
	        	activity.dragInput.setText(Float.toString(f));
	        	activity.drag = f;
	        	activity.dragSet = true;
	        }
	        catch (NumberFormatException nfe) {
	        	activity.dragSet = false;
	        }
	        activity.updateStatus();
	        
	        f = sensorRecord.getRollingCoefficient();
	        try {
	        	activity.rollingInput.setText(Float.toString(f));
	        	activity.rollingCoefficient = f;
	        	activity.rollingSet = true;
	        }
	        catch (NumberFormatException nfe) {
	        	activity.rollingSet = false;
	        }
	        activity.updateStatus();
	        
	        f = sensorRecord.getAirDensity();
	        try {
	        	activity.airDensityInput.setText(Float.toString(f));
	        	activity.airDensity = f;
	        	activity.airDensitySet = true;
	        }
	        catch (NumberFormatException nfe) {
	        	activity.airDensitySet = false;
	        }
	        activity.updateStatus();
	        
	        f = sensorRecord.getDrivetrainLosses();
	        try {
	        	activity.drivetrainLossesInput.setText(Float.toString(f));
	        	activity.drivetrainLosses = f;
	        	activity.drivetrainLossesSet = true;
	        }
	        catch (NumberFormatException nfe) {
	        	activity.drivetrainLossesSet = false;
	        }
	        activity.updateStatus();
	        
	        Toast.makeText(activity.getApplicationContext(), R.string.dynoCarLoaded, Toast.LENGTH_LONG).show();
		}
		catch (StorageException se) {
        	Toast.makeText(activity.getApplicationContext(), R.string.dynoCarLoadError, Toast.LENGTH_LONG).show();
        }
	}
}
