/*
 * Times how long the vehicle takes to go from a user-entered start speed to a target speed. Two
 * edit-field handlers set startSpeed, targetSpeed and direction, and move the state to RESET once
 * both hold numbers. GPS speed updates then drive RESET to PRIMED to RUNNING to STOPPED.
 * Accelerometer readings decide standing starts from 0 and stops at 0. A TimerThread posts
 * elapsed-time text through TimerHandler to timeText. Start and stop moments taken from GPS are
 * interpolated between the last two speed samples. The reset button stops the thread and returns
 * to RESET or WAITING.
 */
package cwork.android.autologgerlite.gui.speedtimer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.gui.components.NotifyingEditText;
import cwork.android.autologgerlite.gui.performancemeter.PerformanceActivity;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

public class SpeedTimerActivity extends PerformanceActivity implements OnClickListener {
	/**
	 * Written by the edit handlers: BRAKING when target is below start, otherwise ACCELERATING, so
	 * equal speeds count as accelerating.
	 */
	SpeedDirection direction = SpeedDirection.NONE;
	boolean startSpeedSet = false;
	boolean targetSpeedSet = false;
	/**
	 * Last GPS speed sample, used as the earlier point when interpolating a crossing time.
	 */
	private float previousSpeed = 0;

	private TimerThread timerThread = null;
	/**
	 * A Thread can be started only once, so each run needs a new TimerThread. While one is still
	 * alive, this call does nothing.
	 */
	private void startTimer(long startTime) {
		if (timerThread == null ||
				(!timerThread.isAlive()) ) {
			timerThread = new TimerThread(timerHandler);
			timerThread.startFrom(startTime);
		}
	}
	
	private TimerState state = TimerState.WAITING;
	void setState(TimerState state) {
		int resId;
		switch (state) {
		case RESET:
			resId = R.string.speedTimerStatusRESET;
			break;
		case PRIMED:
			resId = R.string.speedTimerStatusPRIMED;
			break;
		case RUNNING:
			resId = R.string.speedTimerStatusRUNNING;
			break;
		case STOPPED:
			resId = R.string.speedTimerStatusSTOPPED;
			break;
		default:
			resId = R.string.speedTimerStatusWAITING;
		}
		// The null check covers calls made before onCreate has looked up the status view.
		if (statusText != null)
			statusText.setText(getResources().getText(resId));
		this.state = state;
	}
	
	@Override
	protected final void resetMeasurements() {
		if (timerThread != null)
			timerThread.stopTimer(0L);
		if (startSpeedSet && targetSpeedSet)
			setState(TimerState.RESET);
		else
			setState(TimerState.WAITING);
	}
	
	private TextView speedText;
	private TextView speedUnits;
	private TextView timeText;
	private TextView startSpeedUnits;
	private TextView targetSpeedUnits;
	private TextView statusText;
	private NotifyingEditText startSpeedEdit;
	private NotifyingEditText targetSpeedEdit;
	private Button resetButton;
	
	/* controller part */
	int startSpeed;
	int targetSpeed = 0;
	/**
	 * Time of the last valid speed edit. Sensor and GPS updates are ignored for 3000 ms after it.
	 */
	long lastSpeedChangeTime = 0;
	
	private Handler timerHandler;
	protected final void setTimerText(String text) {
		if (text != null) {
			timeText.setText(text);
			timeText.invalidate();
		}
	}
	
	@Override
	public void onClick(View v) {
		resetMeasurements();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedtimer);
		
		startSpeedUnits = (TextView) findViewById(R.id.speedTimerStartSpeedUnits);
		targetSpeedUnits = (TextView) findViewById(R.id.speedTimerTargetSpeedUnits);
		speedText = (TextView) findViewById(R.id.speedTimerSpeed);
		speedUnits = (TextView) findViewById(R.id.speedTimerSpeedUnits);
		timeText = (TextView) findViewById(R.id.speedTimerTime);
		statusText = (TextView) findViewById(R.id.speedTimerStatus);
		startSpeedEdit = (NotifyingEditText) findViewById(R.id.speedTimerStartSpeed);
		startSpeedEdit.setNotifyingHandler(new StartSpeedHandler(this));
		targetSpeedEdit = (NotifyingEditText) findViewById(R.id.speedTimerTargetSpeed);
		targetSpeedEdit.setNotifyingHandler(new TargetSpeedHandler(this));
		speedText.setText("0");
		// Units are read once here, so a later units change shows only after the activity is
		// created again.
		int id = R.string.speedUnitsMetric;
		if (Settings.getInstance().getDisplayUnits() == DisplayUnits.IMPERIAL)
			id = R.string.speedUnitsImperial;
		speedUnits.setText(id);
		startSpeedUnits.setText(id);
		targetSpeedUnits.setText(id);
		timeText.setText("0.0");
		direction = SpeedDirection.NONE;
		startSpeedSet = false;
		targetSpeedSet = false;
		lastSpeedChangeTime = 0;

		resetButton = (Button) findViewById(R.id.speedTimerResetButton);
		resetButton.setOnClickListener(this);
		
		// Created on the UI thread, so TimerThread's messages are handled there and may update
		// timeText.
		timerHandler = new TimerHandler(this);
	}
	
    @Override
    public void onLocationChanged(Location location) {
    	super.onLocationChanged(location);
    	// Speed comes from TrackManager, not from the location argument.
    	float speed = TrackManager.getInstance().getSpeed();
		long timeStamp = 0;
		// ignore updates for three seconds after a speed value was edited
    	if (state != TimerState.WAITING && 
    			System.currentTimeMillis() - lastSpeedChangeTime >= 3000) {
    		if (state == TimerState.RESET) {
	    		// Example: accelerating with start 50 and current speed 30 primes the run. A
	    		// standing start needs both the speed and the start speed at 0.
	    		boolean canPrepare = (direction == SpeedDirection.ACCELERATING && 
	    				(speed < startSpeed || (speed == 0 && startSpeed == 0))) ||
	    				(direction == SpeedDirection.BRAKING && speed > startSpeed);
	    				
	    		if (canPrepare)
	    			previousSpeed = speed;
	    		if (canPrepare)
	    			setState(TimerState.PRIMED);
    		}
    		else if (state == TimerState.PRIMED) {
    			// startSpeed 0 is excluded here because standing starts are started from the
    			// accelerometer in onSensorChanged.
    			boolean canStart = (direction == SpeedDirection.ACCELERATING &&
    					startSpeed != 0 && speed >= startSpeed) || 
    					(direction == SpeedDirection.BRAKING &&
    					speed <= startSpeed);
    			if (canStart) {
    				timeStamp = System.currentTimeMillis();
    				// Assumes samples about 1000 ms apart and places the crossing linearly.
    				// Example: previous 40, start 50, current 60 gives a fraction of 0.5, so the
    				// start is stamped 500 ms before now.
    				if (speed != startSpeed)
    					// compute timeStamp from measured elapsed time
    					timeStamp = timeStamp - 1000  + 
		    				Math.round((startSpeed - previousSpeed) /(speed - previousSpeed) * 1000);
    			}
    			// Updated on every PRIMED sample, so the next interpolation uses the latest
    			// reading.
    			previousSpeed = speed;    			
	    		// timeStamp is still 0 when the start condition failed, so the state stays PRIMED.
	    		if (timeStamp != 0) {
		    		setState(TimerState.RUNNING);
			    	startTimer(timeStamp);
	    		}
    		}
    		else if (state == TimerState.RUNNING) {
    			boolean checkStop = (direction == SpeedDirection.ACCELERATING &&
    					speed >= targetSpeed) || 
    					(direction == SpeedDirection.BRAKING &&
        					speed <= targetSpeed);
    			// The stop moment is interpolated toward targetSpeed the same way. Example:
    			// previous 95, target 100, current 105 stamps the stop 500 ms before now.
    			if (checkStop) {
        			timeStamp = System.currentTimeMillis();
    				if (speed != startSpeed)
    					// compute timeStamp from measured elapsed time
    					timeStamp = timeStamp - 1000  + 
		    				Math.round((targetSpeed - previousSpeed) /(speed - previousSpeed) * 1000);
    			}
    			else {
	    			previousSpeed = speed;    			
    			}
	    		if (timeStamp != 0) {
		    		setState(TimerState.STOPPED);
		    		if (timerThread != null)
			    		timerThread.stopTimer(timeStamp);
	    		}
    		}
    	}
    	// The speed display is refreshed on every update, including the 3 s lockout and the
    	// WAITING state.
    	int roundedSpeed = TrackManager.getInstance().getRoundedSpeed();
		speedText.setText(String.valueOf(roundedSpeed));
		speedText.invalidate();
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
    	super.onSensorChanged(event);
    	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
    		long timeStamp = 0;
        	// Uses TrackManager's filtered Y acceleration rather than the raw event values.
        	float acceleration = TrackManager.getInstance().getFilteredAcceleration().getY();
            // ignore updates for three seconds after a speed value was edited
        	if (state != TimerState.WAITING && 
        			System.currentTimeMillis() - lastSpeedChangeTime >= 3000) {
        		if (state == TimerState.PRIMED) {
        			// Standing start: with a launch threshold of 0.1, the timer starts once the
        			// acceleration reaches about 0.98 m/s². The start is stamped now, with no
        			// interpolation.
        			boolean canStart = direction == SpeedDirection.ACCELERATING &&
        					startSpeed == 0 && 
        					Math.abs(acceleration)/ SensorManager.GRAVITY_EARTH >= 
        							Settings.getInstance().getLaunchThreshold();
        			if (canStart)
        				previousSpeed = 0;
	        		if (canStart) {
	    	    		setState(TimerState.RUNNING);
	    	    		timeStamp = System.currentTimeMillis();
	    	    		startTimer(timeStamp);
	        		}
        		}
        		else if (state == TimerState.RUNNING) {
    				// A stop at 0 while braking is detected when the acceleration falls below the
    				// stop threshold times g.
    				boolean checkStop = direction == SpeedDirection.BRAKING && 
    						targetSpeed == 0 && 
    						Math.abs(acceleration)/ SensorManager.GRAVITY_EARTH <
    		        				Settings.getInstance().getStopThreshold();  
	        		if (checkStop) {
	    	    		setState(TimerState.STOPPED);
	    	    		timeStamp = System.currentTimeMillis();
	    	    		if (timerThread != null)
	    	    			timerThread.stopTimer(timeStamp);
	        		}
        		}
        	}
    	}
    }
}
