package cwork.android.autologgerlite.gui.datalogs;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.datalog.list.DataLogDescriptions;

/**
 * Listener for the okay button of the popup allowing the user to edit a log
 * description.
 */
final class SaveDescriptionListener implements View.OnClickListener {
	private DataLogsActivity activity;

	/**
	 * Listener constructor.
	 * 
	 * @param activity
	 *            the parent activity
	 */
	SaveDescriptionListener(DataLogsActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	public final void onClick(View view) {
		// This relies on descriptionDialog and selectedDataLogId having been set together when the
		// dialog was opened.
		EditText descriptionBox = 
			(EditText) activity.descriptionDialog.findViewById(R.id.dataLogDescriptionDialogValue);
		String description = descriptionBox.getText().toString();
		DataLogDescriptions.getInstance().setDescription(activity.selectedDataLogId, description);
		((BaseAdapter) activity.getListAdapter()).notifyDataSetChanged();
		activity.descriptionDialog.dismiss();
	}
}
