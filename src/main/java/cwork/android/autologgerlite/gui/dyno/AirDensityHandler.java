/*
 * Forwards edits of the air density field to DynoActivity: each message's Bundle carries the text
 * under "editTextValue", which setAirDensity parses.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.os.Handler;
import android.os.Message;

final class AirDensityHandler extends Handler {
	private DynoActivity activity;
	
	AirDensityHandler(DynoActivity act) {
		super();
		
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		activity.setAirDensity(message.getData().getString("editTextValue"));
	}
}
