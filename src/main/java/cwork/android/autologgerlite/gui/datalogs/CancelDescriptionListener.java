package cwork.android.autologgerlite.gui.datalogs;

import android.view.View;

/**
 * Listener for the cancel button of the popup allowing the user to edit a log
 * description.
 */
final class CancelDescriptionListener implements View.OnClickListener {
	private DataLogsActivity activity;

	/**
	 * Listener constructor.
	 * 
	 * @param activity
	 *            the parent activity
	 */
	CancelDescriptionListener(DataLogsActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	public final void onClick(View view) {
		// Closes the dialog stored on the activity and leaves the description unchanged.
		activity.descriptionDialog.cancel();
	}
}
