/*
 * Shows the stored data logs in a list and acts on them: tapping a row opens playback, while the
 * long-press context menu edits a description, confirms a deletion, starts a CSV export or opens
 * the summary screen. The description and delete dialogs hand their work to listener classes in
 * this package, which read selectedDataLogId and descriptionDialog back from this activity. An
 * export runs on a CsvExportThread that reports back through a Handler to handleMessage, with a
 * progress dialog up until then; cancelling that dialog, pausing or destroying the activity
 * cancels the thread.
 */
package cwork.android.autologgerlite.gui.datalogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.datalog.export.CsvExportThread;
import cwork.android.autologgerlite.datalog.list.DataLogDescriptions;
import cwork.android.autologgerlite.datalog.list.DataLogListAdapter;
import cwork.android.autologgerlite.datalog.list.StorageUnavailableException;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.gui.playback.PlaybackActivity;

/**
 * The GUI activity for the logged data browser screen.
 */
public class DataLogsActivity 
		extends ListActivity
		implements DialogInterface.OnCancelListener, Handler.Callback, AdapterView.OnItemClickListener {

	long selectedDataLogId;
	Dialog descriptionDialog;

	/**
	 * Non-null only between starting an export and handleMessage clearing it; onPause and
	 * onDestroy check it before cancelling.
	 */
	private CsvExportThread exportTask = null;
	private ProgressDialog progressDialog = null;

	@Override
	public boolean handleMessage(Message msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Dismissal is skipped if the dialog is already gone, but the field is cleared either way
		// so the next export creates its own dialog.
		progressDialog = null;
		// A message code of 0 signals a completed export
		if (msg != null && msg.what == 0) {
			Toast.makeText(getApplicationContext(), R.string.dataLogsExportComplete, Toast.LENGTH_LONG).show();
		} else {
			// Any other outcome, including a null message, is reported as cancelled.
			Toast.makeText(getApplicationContext(), R.string.dataLogsExportCancelled, Toast.LENGTH_LONG).show();
		}
		exportTask = null;
		return true;
	}

	public void onCancel(DialogInterface dialog) {
		// Runs when the user cancels the progress dialog, which is cancelable and has this
		// activity as its cancel listener.
		exportTask.cancel();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) 
				item.getMenuInfo();
		boolean selectionHandled = true;
		switch (item.getItemId()) {
		case R.id.changeDataLogDescription:
			// The id and the dialog are kept in fields because SaveDescriptionListener and
			// CancelDescriptionListener read them back from this activity.
			// No dialog is shown once the activity is finishing, because its window is going away.
			if (!isFinishing()) {
				selectedDataLogId = info.id;
				descriptionDialog = new Dialog(
						this);
				descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				descriptionDialog.setContentView(R.layout.datalogdescriptiondialog);
				descriptionDialog.setCancelable(true);
				EditText descriptionBox = 
					(EditText) descriptionDialog.findViewById(R.id.dataLogDescriptionDialogValue);
				descriptionBox.setText(DataLogDescriptions.getInstance().getDescription(info.id));
				Button okButton = 
					(Button) descriptionDialog.findViewById(R.id.dataLogDescriptionDialogValueOk);
				okButton.setOnClickListener(new SaveDescriptionListener(this));
				Button cancelButton = 
					(Button) descriptionDialog.findViewById(R.id.dataLogDescriptionDialogValueCancel);
				cancelButton.setOnClickListener(new CancelDescriptionListener(this));
				descriptionDialog.show();
			}
			break;
		case R.id.deleteDataLog:
			if (!isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DataLogsActivity.this);
				AlertDialog messageDialog;
				builder.setMessage(R.string.deleteDataLogConfirm)
					.setCancelable(false)
					.setPositiveButton(R.string.deleteDataLogConfirmYes,
							new DeleteConfirmListener(this, info))
					.setNegativeButton(R.string.deleteDataLogConfirmNo,
							new CancelListener());
				messageDialog = builder.create();
				messageDialog.show();
			}
			break;
		case R.id.exportDataLogAsCSV:
			// The Handler is created here on the UI thread, so messages sent through it are
			// delivered to handleMessage on that thread.
			exportTask = new CsvExportThread(info.id, new Handler(this));
			// Indeterminate and cancelable with an empty title; it is shown and given its cancel
			// listener before the thread starts, so the dialog is in place before any result can
			// arrive.
			progressDialog = ProgressDialog.show(DataLogsActivity.this, 
			"", getString(R.string.dataLogsExporting), true, true);
			progressDialog.setOnCancelListener(this);
			exportTask.start();
			break;
		case R.id.showDataLogSummary:
			Intent intent = new Intent(this, SummaryActivity.class);
			// SummaryActivity reads this extra back with getLong("id").
			intent.putExtra("id", info.id);
			this.startActivity(intent);
			break;
		default:
			// Items not in the inflated menu fall through to the default handling.
			selectionHandled = super.onContextItemSelected(item);
			break;
		}
		return selectionHandled;
	}

	/** Called when the screen is first initialised. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datalogs);
		try {
			// If storage cannot be read, no adapter is set and only a toast is shown; the list
			// view and context menu are still wired up below.
			setListAdapter(new DataLogListAdapter(getApplicationContext()));
		} catch (StorageUnavailableException e) {
			Toast.makeText(getApplicationContext(), R.string.dataLogsCannotBeRead, Toast.LENGTH_LONG).show();
		}
		ListView view = getListView();
		view.setOnItemClickListener(this);
		registerForContextMenu(view);
		// Stores the orientation in a shared static that SummaryActivity applies on creation:
		// rotation 0 maps to portrait, any other rotation to landscape.
		OrientationHolder.orientation = getWindowManager().
			getDefaultDisplay().getOrientation() == 
				Surface.ROTATION_0 ?
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.datalogscontextmenu, menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exportTask != null) {
			exportTask.cancel();
		}
	}

	public void onItemClick(AdapterView adapterView, View view, int row,
			long rowId) {
		Intent intent = new Intent(this, PlaybackActivity.class);
		// The list's row id, not its position, identifies the log to play back.
		intent.putExtra("id", rowId);
		this.startActivity(intent);
	}

	// We implicitly cancel if we move into the background
	@Override
	protected void onPause() {
		super.onPause();
		if (exportTask != null) {
			exportTask.cancel();
		}
	}
}
