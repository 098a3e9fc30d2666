/*
 * Closes the dialog when its OK button is pressed; used by DynoActivity's information dialogs.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.content.DialogInterface;

final class InfoDialogListener implements DialogInterface.OnClickListener {
	InfoDialogListener() {
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
