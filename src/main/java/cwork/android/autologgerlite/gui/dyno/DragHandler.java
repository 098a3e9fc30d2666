/*
 * Passes the drag field's text, carried in the message Bundle under "editTextValue", to
 * DynoActivity.setDrag for parsing and a status refresh.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.os.Handler;
import android.os.Message;

final class DragHandler extends Handler {
	private DynoActivity activity;
	
	DragHandler(DynoActivity act) {
		super();
		
		activity = act;
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		activity.setDrag(message.getData().getString("editTextValue"));
	}
}
