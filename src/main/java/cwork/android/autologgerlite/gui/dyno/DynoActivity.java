/*
 * Estimates engine power while driving from car values entered by the user, ground speed from
 * location updates and acceleration from the accelerometer. Five numeric fields feed
 * package-visible values and set flags, either through per-field Handlers or through
 * CarLoadListener, and updateStatus shows whether all five are valid. Each location update stores
 * the speed, runs computePower, which changes power and maxPower only once all five flags are
 * true, and redraws the power text as "current (max)". Accelerometer events only update the
 * acceleration term. The options menu saves the values through RecordWriter or offers saved cars
 * to load.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.debug.Flags;
import cwork.android.autologgerlite.core.car.AverageFilter;
import cwork.android.autologgerlite.core.car.CarFileException;
import cwork.android.autologgerlite.core.car.RecordWriter;
import cwork.android.autologgerlite.core.car.SensorRecord;
import cwork.android.autologgerlite.storage.StorageException;
import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.gui.components.NotifyingEditText;
import cwork.android.autologgerlite.gui.performancemeter.PerformanceActivity;
import cwork.android.autologgerlite.settings.Settings;
import cwork.android.autologgerlite.settings.DisplayUnits;

import java.util.List;

public class DynoActivity extends PerformanceActivity implements View.OnClickListener {
	private ImageView carInfoIcon;
	/**
	 * Package-visible, like the inputs and values below, so CarLoadListener can fill them in
	 * directly.
	 */
	EditText carName;
	private ImageView massInfoIcon;
	NotifyingEditText massInput;
	private ImageView dragInfoIcon;
	NotifyingEditText dragInput;
	private ImageView rollingInfoIcon;
	NotifyingEditText rollingInput;
	private ImageView airDensityInfoIcon;
	NotifyingEditText airDensityInput;
	private ImageView drivetrainLossesInfoIcon;
	NotifyingEditText drivetrainLossesInput;
	private Button resetButton;
	
	private TextView statusText;
	private TextView powerText;
	private TextView powerUnitsText;
	
	/**
	 * Last successfully parsed values; a failed parse leaves the old value in place and only
	 * clears the matching flag.
	 */
	float mass = 0;
	float drag = 0;
	float rollingCoefficient = 0;
	float airDensity = 0;
	float drivetrainLosses = 0;
	
	/**
	 * True only when the last text given to the setter parsed as a float; an empty field fails and
	 * gives false.
	 */
	boolean massSet = false;
	boolean dragSet = false;
	boolean rollingSet = false;
	boolean airDensitySet = false;
	boolean drivetrainLossesSet = false;
	
	/**
	 * Rounded power in display units; maxPower is the highest seen since the last reset.
	 */
	private int maxPower = 0;
	private int power = 0;
	
	/**
	 * Ground speed in metres per second from Location.getSpeed, and acceleration along the
	 * filtered accelerometer Y axis.
	 */
	private float speed = 0;
	private float slope = 0;
	
	/**
	 * Shows a one-button message dialog; skipped when the activity is finishing, so no dialog is
	 * attached to a closing window.
	 */
	private void showInfoDialog(int text) {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(text)
    		       .setCancelable(true)
    		       .setPositiveButton(R.string.dynoInfoOk, new InfoDialogListener());
    		       AlertDialog alert = builder.create();
    		       alert.show();
		}
	}
	
	/**
	 * Each setter parses the text, sets or clears its flag and refreshes the status line; the
	 * power display does not change here.
	 */
	void setMass(String s) {
		try {
			mass = Float.parseFloat(s);
			massSet = true;
		}
		catch (NumberFormatException nfe) {
			massSet = false;
		}
		
		updateStatus();
	}
	
	private void updatePowerText() {
		// Builds e.g. "9 (12)" for power 9 and maxPower 12; 12 is only the starting capacity.
		StringBuffer buffer = new StringBuffer(12);
		buffer.append(power);
		buffer.append(" (");
		buffer.append(maxPower);
		buffer.append(")");
		
		powerText.setText(buffer.toString());
		powerText.invalidate();
	}
	
	final void setDrag(String s) {
		try {
			drag = Float.parseFloat(s);
			dragSet = true;
		}
		catch (NumberFormatException nfe) {
			dragSet = false;
		}
		
		updateStatus();
	}
	
	final void updateStatus() {
		// All five flags must be true, the same condition computePower checks before computing
		// anything.
		if (massSet && dragSet && rollingSet && airDensitySet && drivetrainLossesSet) {
			statusText.setText(getString(R.string.dynoStatusReady));
		}
		else {
			statusText.setText(getString(R.string.dynoStatusEnterValues));
		}
	}
	
	final void setRollingCoefficient(String s) {
		try {
			rollingCoefficient = Float.parseFloat(s);
			rollingSet = true;
		}
		catch (NumberFormatException nfe) {
			rollingSet = false;
		}
		
		updateStatus();
	}
	
	private void computePower() {
		// With any flag false nothing is recomputed, so power and maxPower keep their previous
		// values.
		if (airDensitySet && dragSet && drivetrainLossesSet && massSet && rollingSet) {
			// Rolling force in newtons, coefficient times weight: e.g. 0.015 x 1000 kg x 9.80665 =
			// 147.1 N.
			float resistanceRoll = rollingCoefficient*mass*SensorManager.GRAVITY_EARTH;
			// Aerodynamic force, density x drag value x speed squared / 2: e.g. 1.2 x 0.6 x 20 x
			// 20 / 2 = 144 N.
			float resistanceAero = (airDensity*drag*(float)Math.pow(speed, 2))/2.0f;
			
			// mass*slope is the force for the measured acceleration; with slope 0 the example
			// totals 291.1 N.
			float powerForward = mass*slope+(resistanceAero+resistanceRoll);
			
			// Clamped so a negative total never gives negative power.
			if (powerForward < 0) {
				powerForward = 0;
			}
			
			// Force times speed gives watts: 291.1 N x 20 m/s = 5822 W.
			float powerWatt = powerForward*speed;
			
			// Watts are divided by the factor for the chosen display units, then by the share of
			// power left after the losses percentage; with losses 15, metric gives 5822 / 735.4988
			// / 0.85 = 9.31, rounded to 9.
			if (Settings.getInstance().getDisplayUnits() == DisplayUnits.IMPERIAL) {
				power = Math.round((powerWatt/745.7f)/((100.0f-drivetrainLosses)/100.0f));
			}
			else {
				power = Math.round((powerWatt/735.4988f)/((100.0f-drivetrainLosses)/100.0f));
			}
			
			maxPower = Math.max(power, maxPower);
		}
	}
	
	final void setAirDensity(String s) {
		try {
			airDensity = Float.parseFloat(s);
			airDensitySet = true;
		}
		catch (NumberFormatException nfe) {
			airDensitySet = false;
		}
		
		updateStatus();
	}
	
	final void setDrivetrainLosses(String s) {
		try {
			drivetrainLosses = Float.parseFloat(s);
			drivetrainLossesSet = true;
		}
		catch (NumberFormatException nfe) {
			drivetrainLossesSet = false;
		}
		
		updateStatus();
	}
	
	/**
	 * Does nothing here; the maximum is cleared only by the reset button in onClick.
	 */
	@Override
	protected final void resetMeasurements() {
		
	}

	@Override
	public void onClick(View view) {
		// Each info icon opens its own help text; the reset button clears the maximum.
		if (view == carInfoIcon) {
			showInfoDialog(R.string.dynoCarInfo);
		}
		else if (view == massInfoIcon) {
			showInfoDialog(R.string.dynoMassInfo);
		}
		else if (view == dragInfoIcon) {
			showInfoDialog(R.string.dynoDragInfo);
		}
		else if (view == rollingInfoIcon) {
			showInfoDialog(R.string.dynoRollingInfo);
		}
		else if (view == airDensityInfoIcon) {
			showInfoDialog(R.string.dynoAirDensityInfo);
		}
		else if (view == drivetrainLossesInfoIcon) {
			showInfoDialog(R.string.dynoDrivetrainLossesInfo);
		}
		else if (view == resetButton) {
			// After clearing, computePower recalculates from the last speed, so maxPower becomes
			// the current power when all values are set, and otherwise stays 0.
			maxPower = 0;
			computePower();
			updatePowerText();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// statusText is looked up before the setters below run, because each setter calls
		// updateStatus, which writes to it.
		setContentView(R.layout.dyno);
		
		statusText = (TextView)findViewById(R.id.dynoStatus);
		resetButton = (Button)findViewById(R.id.dynoResetButton);
		resetButton.setOnClickListener(this);
		powerText = (TextView)findViewById(R.id.dynoPowerValue);
		powerUnitsText = (TextView)findViewById(R.id.dynoPowerUnits);
		
		if (Settings.getInstance().getDisplayUnits() == DisplayUnits.IMPERIAL) {
			powerUnitsText.setText(R.string.dynoPowerUnitsImperial);
		}
		else {
			powerUnitsText.setText(R.string.dynoPowerUnitsMetric);
		}

		carName = (EditText)findViewById(R.id.dynoCar);
		carInfoIcon = (ImageView)findViewById(R.id.dynoCarInfo);
		carInfoIcon.setOnClickListener(this);
		
		// Each field gets its handler for later edits, then its current layout text is parsed once
		// so the flags start out matching what is shown.
		massInput = (NotifyingEditText)findViewById(R.id.dynoMass);
		massInput.setNotifyingHandler(new MassHandler(this));
		setMass(massInput.getText().toString());
		massInfoIcon = (ImageView)findViewById(R.id.dynoMassInfo);
		massInfoIcon.setOnClickListener(this);
		
		dragInput = (NotifyingEditText)findViewById(R.id.dynoDrag);
		dragInput.setNotifyingHandler(new DragHandler(this));
		setDrag(dragInput.getText().toString());
		dragInfoIcon = (ImageView)findViewById(R.id.dynoDragInfo);
		dragInfoIcon.setOnClickListener(this);
		
		rollingInput = (NotifyingEditText)findViewById(R.id.dynoRolling);
		rollingInput.setNotifyingHandler(new RollingHandler(this));
		setRollingCoefficient(rollingInput.getText().toString());
		rollingInfoIcon = (ImageView)findViewById(R.id.dynoRollingInfo);
		rollingInfoIcon.setOnClickListener(this);
		
		airDensityInput = (NotifyingEditText)findViewById(R.id.dynoAirDensity);
		airDensityInput.setNotifyingHandler(new AirDensityHandler(this));
		setAirDensity(airDensityInput.getText().toString());
		airDensityInfoIcon = (ImageView)findViewById(R.id.dynoAirDensityInfo);
		airDensityInfoIcon.setOnClickListener(this);
		
		drivetrainLossesInput = (NotifyingEditText)findViewById(R.id.dynoDrivetrainLosses);
		drivetrainLossesInput.setNotifyingHandler(new DrivetrainLossesHandler(this));
		setDrivetrainLosses(drivetrainLossesInput.getText().toString());
		drivetrainLossesInfoIcon = (ImageView)findViewById(R.id.dynoDrivetrainLossesInfo);
		drivetrainLossesInfoIcon.setOnClickListener(this);
		
		// The general dyno information dialog is shown every time the activity is created.
		showInfoDialog(R.string.dynoInfo);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		// Item ids 21 and 20 are the ones onOptionsItemSelected matches for load and save.
		menu.add(0, 21, 0, R.string.dynoCarLoad);
		menu.add(0, 20, 0, R.string.dynoCarSave);
		
		return ret;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		
		// Each location fix drives the power update; besides reset, this is the only place the
		// power display is redrawn.
		speed = location.getSpeed();
		
		computePower();
		updatePowerText();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    if (item.getItemId() == 20) {
	    	// When Flags.enabled is true, saving is replaced by a notice that the feature is
	    	// disabled.
	    	if (Flags.enabled)  {
    			if (!isFinishing()) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    		builder.setMessage(R.string.liteFeatureDisabled)
    	    		       .setCancelable(true)
    	    		       .setPositiveButton(R.string.liteFeatureDisabledOk, new SaveLiteDisabledListener());
    	    		       AlertDialog alert = builder.create();
    	    		       alert.show();
    			}
	    	}
	    	else {
		    	String name = carName.getText().toString();
		    	
		    	// The five car values are stored in SensorRecord's file order, and CarLoadListener
		    	// reads them back the same way.
		    	SensorRecord record = new SensorRecord();
		        // Values are saved as they are, even for fields whose flag is false.
		        record.setMass(mass);
		        record.setDrag(drag);
		        record.setRollingCoefficient(rollingCoefficient);
		        record.setAirDensity(airDensity);
		        record.setDrivetrainLosses(drivetrainLosses);
		        
		        try {
		        	// The name is trimmed; an empty result is rejected with the invalid-name toast
		        	// before any file is opened.
		        	name = name.trim();
		        	
		        	if ((name == null) || ("".equals(name))) {
		        		throw new CarFileException();
		        	}
		        	
			        // open, writeRecord and close may throw StorageException, which shows the
			        // cannot-save toast.
			        RecordWriter writer = new RecordWriter();
					
			        writer.open(name);
			        
			        writer.writeRecord(record);
			        
			        writer.close();
			        
			        Toast.makeText(getApplicationContext(), R.string.dynoCarSaved, Toast.LENGTH_LONG).show();
	        	}
		        catch (StorageException se) {
		        	Toast.makeText(getApplicationContext(), R.string.dynoCarCantSave, Toast.LENGTH_LONG).show();
		        }
		        // store car invalid name
		        catch (CarFileException icne) {
		        	Toast.makeText(getApplicationContext(), R.string.dynoCarSaveInvalidCarName, Toast.LENGTH_LONG).show();
				}
	    	}
	    	
	        return true;
	    }
	    else if (item.getItemId() == 21) {
	    	// Loading is likewise replaced by the disabled notice when Flags.enabled is true.
	    	if (Flags.enabled) {
	    		if (!isFinishing()) {
	    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    			builder.setMessage(R.string.liteFeatureDisabled)
	    			       .setCancelable(true)
	    			       .setPositiveButton(R.string.liteFeatureDisabledOk, new LoadLiteDisabledListener());
	    			       AlertDialog alert = builder.create();
	    			       alert.show();
	    		}
	    	}
	    	else {
	    		// Saved car names come from AverageFilter.listCarNames; an empty list shows a
	    		// toast instead of a dialog.
	    		List<String> carNames = AverageFilter.listCarNames();
	    		
	    		if (carNames.size() == 0) {
	    			Toast.makeText(getApplicationContext(), R.string.dynoCarListEmpty, Toast.LENGTH_LONG).show();
	    		}
	    		else {
	    			if (!isFinishing()) {
	    				// The same array goes to the dialog and to CarLoadListener, so a clicked
	    				// index maps back to its name.
	    				CharSequence[] items = carNames.toArray(new CharSequence[carNames.size()]);
	    				
		    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    			builder.setTitle(R.string.dynoCarListDialogLabel);
		    			builder.setItems(items, new CarLoadListener(this, items));
		    			AlertDialog dialog = builder.create();
		    			dialog.show();
	    			}
	    		}
	    	}
	    	
	        return true;
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSensorChanged(SensorEvent se) {
		super.onSensorChanged(se);
		
		// Only accelerometer events are used, after the superclass has handled the event; the
		// value read is TrackManager's filtered acceleration, not the raw event.
		if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			slope = TrackManager.getInstance().getFilteredAcceleration().getY();
			
			// Negative acceleration is ignored, so braking adds no negative force to computePower.
			if (slope < 0) {
				slope = 0;
			}
		}
	}
}
