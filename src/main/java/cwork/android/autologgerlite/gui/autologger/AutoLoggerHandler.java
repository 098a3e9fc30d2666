/*
 * Carries the splash timeout: a message with what 0 calls the activity's dismissSplash, and every
 * message then goes on to the base handling.
 */
package cwork.android.autologgerlite.gui.autologger;

import android.os.Handler;
import android.os.Message;

final class AutoLoggerHandler extends Handler {
	private AutoLoggerActivity	activity;

	AutoLoggerHandler(AutoLoggerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0 :
				activity.dismissSplash();
				break;
		}
		super.handleMessage(msg);
	}
}
