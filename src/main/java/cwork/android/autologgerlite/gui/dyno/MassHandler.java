/*
 * Passes the mass field's text, carried in the message Bundle under "editTextValue", to
 * DynoActivity.setMass for parsing and a status refresh.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.os.Handler;
import android.os.Message;

final class MassHandler extends Handler {
	private DynoActivity activity;
	
	MassHandler(DynoActivity act) {
		super();
		
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		activity.setMass(message.getData().getString("editTextValue"));
	}
}
