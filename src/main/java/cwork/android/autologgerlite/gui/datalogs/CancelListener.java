package cwork.android.autologgerlite.gui.datalogs;

import android.content.DialogInterface;

/** Simple listener that dismisses the instigating popup */
final class CancelListener implements DialogInterface.OnClickListener {
	/** {@inheritDoc} */
	public final void onClick(DialogInterface dialog, int item) {
		// cancel is used instead of dismiss so that any cancel listener on the dialog also runs.
		dialog.cancel();
	}
}
