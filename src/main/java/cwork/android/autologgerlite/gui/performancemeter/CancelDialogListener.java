/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button was pressed.
 */
package cwork.android.autologgerlite.gui.performancemeter;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelDialogListener implements OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
