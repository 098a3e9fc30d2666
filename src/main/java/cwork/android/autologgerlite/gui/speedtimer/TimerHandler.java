/*
 * Takes the "TimerText" string from each TimerThread message and passes it to setTimerText, on the
 * thread where the handler was created.
 */
package cwork.android.autologgerlite.gui.speedtimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class TimerHandler extends Handler {
	private SpeedTimerActivity activity;
	
	TimerHandler(SpeedTimerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		activity.setTimerText(data.getString("TimerText"));
	}
}
