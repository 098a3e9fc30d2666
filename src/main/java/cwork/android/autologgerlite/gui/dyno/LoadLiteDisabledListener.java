/*
 * Closes the load-disabled notice dialog when its OK button is pressed, with no other effect.
 */
package cwork.android.autologgerlite.gui.dyno;

import android.content.DialogInterface;

final class LoadLiteDisabledListener implements DialogInterface.OnClickListener {
	LoadLiteDisabledListener() {
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
