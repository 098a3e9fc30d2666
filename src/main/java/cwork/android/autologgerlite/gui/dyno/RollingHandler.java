/*
 * Passes the rolling coefficient text, carried in the message Bundle under "editTextValue", to
 * DynoActivity.setRollingCoefficient, which parses it and refreshes the status.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.os.Handler;
import android.os.Message;

final class RollingHandler extends Handler {
	private DynoActivity activity;
	
	RollingHandler(DynoActivity act) {
		super();
		
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		activity.setRollingCoefficient(message.getData().getString("editTextValue"));
	}
}
