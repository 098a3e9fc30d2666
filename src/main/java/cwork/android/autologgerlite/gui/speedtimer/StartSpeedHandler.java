package cwork.android.autologgerlite.gui.speedtimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the start-speed field's text and stores it in startSpeed. Direction is BRAKING when
 * the other field is lower, and the timer resets only once both fields hold numbers.
 */
final class StartSpeedHandler extends Handler {
	private SpeedTimerActivity activity;
	
	StartSpeedHandler(SpeedTimerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		String dataInString = data.getString("editTextValue");
		try {
			// An empty or non-integer entry throws NumberFormatException and puts the screen back
			// into WAITING.
			activity.startSpeed = Integer.parseInt(dataInString);
			activity.startSpeedSet = true;
			if (activity.targetSpeedSet) {
				activity.direction = activity.targetSpeed < activity.startSpeed ? SpeedDirection.BRAKING : SpeedDirection.ACCELERATING;
				activity.resetMeasurements();
			}
			else {
				activity.direction = SpeedDirection.NONE;
				activity.setState(TimerState.WAITING);
			}
			// Opens the three-second window in which speed and sensor updates are ignored.
			activity.lastSpeedChangeTime = System.currentTimeMillis();
		}
		catch (NumberFormatException ex) {
			activity.startSpeedSet = false;
			activity.direction = SpeedDirection.NONE;
			activity.setState(TimerState.WAITING);
		}
	}
}
