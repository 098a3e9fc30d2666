/*
 * Each message's "editTextValue" string is parsed as an integer. Once the start speed is also set,
 * the handler picks the direction and calls resetMeasurements; otherwise it shows WAITING. Text
 * that is not an integer clears targetSpeedSet and returns to WAITING.
 */
package cwork.android.autologgerlite.gui.speedtimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Counterpart of StartSpeedHandler for the target-speed field. Its value goes into targetSpeed, the
 * speed at which the timer stops.
 */
final class TargetSpeedHandler extends Handler {
	private SpeedTimerActivity activity;
	
	TargetSpeedHandler(SpeedTimerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		String dataInString = data.getString("editTextValue");
		try {
			activity.targetSpeed = Integer.parseInt(dataInString);
			activity.targetSpeedSet = true;
			if (activity.startSpeedSet) {
				activity.direction = activity.targetSpeed < activity.startSpeed ? SpeedDirection.BRAKING : SpeedDirection.ACCELERATING;
				activity.resetMeasurements();
			}
			else {
				activity.direction = SpeedDirection.NONE;
				activity.setState(TimerState.WAITING);
			}
			// Stamped only after a valid number, which starts the activity's 3 s pause on
			// readings.
			activity.lastSpeedChangeTime = System.currentTimeMillis();
		}
		catch (NumberFormatException ex) {
			activity.targetSpeedSet = false;
			activity.direction = SpeedDirection.NONE;
			activity.setState(TimerState.WAITING);
		}
	}
}
