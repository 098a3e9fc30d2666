/*
 * Passes the drivetrain losses text, carried in the message Bundle under "editTextValue", to
 * DynoActivity.setDrivetrainLosses, which parses it and refreshes the status.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.os.Handler;
import android.os.Message;

final class DrivetrainLossesHandler extends Handler {
	private DynoActivity activity;
	
	DrivetrainLossesHandler(DynoActivity act) {
		super();
		
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		activity.setDrivetrainLosses(message.getData().getString("editTextValue"));
	}
}
