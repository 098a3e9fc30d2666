/*
 * Handles the confirm button of the delete dialog by removing the acc-, gps- and lap- .bin files
 * for the chosen log id from the clockwork_autologger folder on external storage, dropping its
 * stored description and refreshing the list.
 */
package cwork.android.autologgerlite.gui.datalogs;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cwork.android.autologgerlite.datalog.list.DataLogDescriptions;

import java.io.File;

/**
 * Listener for the okay button of the popup allowing the user to remove a log
 * from storage.
 */
final class DeleteConfirmListener implements
		DialogInterface.OnClickListener {

	private DataLogsActivity activity;
	private AdapterView.AdapterContextMenuInfo menuInfo;

	/**
	 * Listener constructor.
	 * 
	 * @param activity
	 *            the parent activity
	 */
	DeleteConfirmListener(DataLogsActivity activity,
			AdapterView.AdapterContextMenuInfo menuInfo) {
		this.activity = activity;
		this.menuInfo = menuInfo;
	}

	/** {@inheritDoc} */
	public final void onClick(DialogInterface dialog, int item) {
		long id = menuInfo.id;
		File cardDir = Environment.getExternalStorageDirectory();
		// Nothing is deleted when external storage is not writable, but the list is refreshed
		// regardless.
		if (cardDir.canWrite()) {
			File dataStorage = new File(cardDir,
					"clockwork_autologger");
			if (dataStorage.exists()) {
				// For id 42 this targets acc-42.bin, gps-42.bin and lap-42.bin; delete results are
				// ignored, so a missing file is skipped silently.
				File accFile = new File(dataStorage, "acc-" + id + ".bin");
				accFile.delete();
				File gpsFile = new File(dataStorage, "gps-" + id + ".bin");
				gpsFile.delete();
				File lapFile = new File(dataStorage, "lap-" + id + ".bin");
				lapFile.delete();
			}
			// Runs even when the data folder is absent, as long as storage is writable.
			DataLogDescriptions.getInstance().removeDescription(id);
		}
		((BaseAdapter) activity.getListAdapter()).notifyDataSetChanged();
	}
}
