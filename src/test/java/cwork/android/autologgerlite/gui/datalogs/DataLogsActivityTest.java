/*
 * Exercises the data log list screen against real files. Before each test, two sessions, OLD and
 * NEW, are written, and the DataLogDescriptions singleton is cleared so descriptions are read
 * again from disk. Helpers start the activity and drain the main looper, fire context menu items
 * at a row, read a row's text, and set a description through its dialog. The tests cover ordering,
 * unreadable storage, saving and clearing descriptions, a malformed descriptions file, deleting
 * down to the empty view, and an export that completes or is cancelled.
 */
package cwork.android.autologgerlite.gui.datalogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.datalog.list.DataLogDescriptions;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.AccWriter;
import cwork.android.autologgerlite.storage.GpsWriter;
import cwork.android.autologgerlite.storage.LapWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DataLogsActivityTest {
	/**
	 * Log ids are start times in epoch milliseconds; NEW is later, so it is listed first, at
	 * position 0.
	 */
	private static final long OLD = 1300000000000L, NEW = 1400000000000L;
	/**
	 * Files checked below sit in this directory and are named prefix, id and .bin, for example
	 * acc-1400000000000.bin.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "clockwork_autologger");

	@Before
	public void setUp() throws Exception {
		restartDescriptions();
		for (long id : new long[] {OLD, NEW}) {
			AccWriter acc = new AccWriter();
			acc.open(id);
			// Only the acc file gets a record; the gps and lap files are left empty, and that is
			// still enough for the log to be listed and exported.
			acc.write(new AccRecord());
			acc.close();
			GpsWriter gps = new GpsWriter();
			gps.open(id);
			gps.close();
			LapWriter lap = new LapWriter();
			lap.open(id);
			lap.close();
		}
	}

	private static void restartDescriptions() throws Exception {
		// Sets the private static instance field to null through reflection, so the next
		// getInstance builds a fresh object; the tests use this to imitate an app restart.
		Field instance = DataLogDescriptions.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private DataLogsActivity start() {
		DataLogsActivity activity = Robolectric.buildActivity(DataLogsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void select(DataLogsActivity activity, int itemId, int position) {
		ListView list = activity.getListView();
		// The menu info carries the row view, its position and its adapter id, as a long press on
		// that row would, and the activity takes the selected log from it.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				list.getChildAt(position), position, list.getAdapter().getItemId(position));
		activity.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private String text(DataLogsActivity activity, int position, int viewId) {
		TextView view = activity.getListView().getChildAt(position).findViewById(viewId);
		// A hidden view reads as null; this is how the tests tell a row without a description from
		// one that shows text.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private void describe(DataLogsActivity activity, String description) {
		select(activity, R.id.changeDataLogDescription, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dataLogDescriptionDialogValue)).setText(description);
		dialog.findViewById(R.id.dataLogDescriptionDialogValueOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listsLogsNewestFirstOrToastsWhenUnreadable() {
		DataLogDescriptions.getInstance().setDescription(OLD, "Old run");
		DataLogsActivity activity = start();
		ListAdapter adapter = activity.getListAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals(NEW, adapter.getItemId(0));
		assertEquals(OLD, adapter.getItemId(1));
		Date old = new Date(OLD);
		assertEquals(DateFormat.getDateFormat(activity).format(old) + " - " + DateFormat.getTimeFormat(activity).format(old),
				text(activity, 1, R.id.dataLogListItem));
		assertEquals("Old run", text(activity, 1, R.id.dataLogListItemDescription));
		assertNull(text(activity, 0, R.id.dataLogListItemDescription));

		// Pointing external storage at a directory that does not exist makes the log folder
		// unreadable, and the screen then sets no adapter and shows a toast.
		ShadowEnvironment.setExternalStorageDirectory(new File(dir, "missing").toPath());
		activity = start();
		assertNull(activity.getListAdapter());
		assertEquals(activity.getString(R.string.dataLogsCannotBeRead), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void descriptionIsSavedShownAndRemovedWhenBlank() throws Exception {
		DataLogsActivity activity = start();
		describe(activity, "Track day");
		assertEquals("Track day", text(activity, 0, R.id.dataLogListItemDescription));
		restartDescriptions();
		assertEquals("Track day", DataLogDescriptions.getInstance().getDescription(NEW));
		// The descriptions file holds each entry as an id line followed by a text line, for
		// example 1400000000000, a newline, Track day and a newline.
		assertEquals(NEW + "\nTrack day\n", new String(Files.readAllBytes(new File(dir, "descriptions").toPath())));

		// A description of only spaces removes the entry, so the row hides its description and the
		// file ends up empty.
		describe(activity, "  ");
		assertNull(text(activity, 0, R.id.dataLogListItemDescription));
		assertEquals("", new String(Files.readAllBytes(new File(dir, "descriptions").toPath())));
	}

	@Test
	public void strayLineIsSkippedAndAnUnreadableStartLosesNoDescriptions() throws Exception {
		// The extra line after Old run sits where an id is expected; it is skipped, and NEW's
		// entry after it still loads.
		Files.write(new File(dir, "descriptions").toPath(), (OLD + "\nOld run\nsecond line\n" + NEW + "\nNew run\n").getBytes());
		DataLogsActivity activity = start();
		assertEquals("New run", text(activity, 0, R.id.dataLogListItemDescription));
		assertEquals("Old run", text(activity, 1, R.id.dataLogListItemDescription));

		// first used while storage can't be read, then described once it can
		restartDescriptions();
		File storage = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageDirectory(new File(dir, "missing").toPath());
		// While storage is unreadable, the fresh singleton loads nothing and returns the empty
		// string.
		assertEquals("", DataLogDescriptions.getInstance().getDescription(OLD));
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		// Describing NEW now writes the file, and the restart below checks that OLD's earlier
		// entry survived instead of being replaced by the empty set loaded while storage was
		// unreadable.
		describe(activity, "Track day");
		restartDescriptions();
		assertEquals("Old run", DataLogDescriptions.getInstance().getDescription(OLD));
		assertEquals("Track day", DataLogDescriptions.getInstance().getDescription(NEW));
	}

	@Test
	public void deleteRemovesFilesDescriptionAndRow() {
		DataLogDescriptions.getInstance().setDescription(NEW, "Gone");
		DataLogsActivity activity = start();
		select(activity, R.id.deleteDataLog, 0);
		// Confirming with the positive button removes NEW's three files and its description and
		// leaves OLD's files in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String prefix : new String[] {"acc-", "gps-", "lap-"}) {
			assertFalse(new File(dir, prefix + NEW + ".bin").exists());
			assertTrue(new File(dir, prefix + OLD + ".bin").exists());
		}
		assertEquals("", DataLogDescriptions.getInstance().getDescription(NEW));
		ListView list = activity.getListView();
		assertEquals(1, list.getChildCount());
		assertEquals(OLD, list.getItemIdAtPosition(0));

		select(activity, R.id.deleteDataLog, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildCount());
		assertTrue(activity.findViewById(android.R.id.empty).isShown());
	}

	@Test
	public void exportWritesCsvOrIsCancelled() throws Exception {
		DataLogsActivity activity = start();
		select(activity, R.id.exportDataLogAsCSV, 1);
		Dialog progress = ShadowDialog.getLatestDialog();
		awaitToast(activity, R.string.dataLogsExportComplete);
		assertFalse(progress.isShowing());
		File csv = new File(dir, "exported_csv_logs/" + DateFormat.format("yyyy-MM-dd kk-mm", new Date(OLD)) + ".csv");
		// Two lines: the header and the row for OLD's single acc record.
		assertEquals(2, Files.readAllLines(csv.toPath()).size());

		File acc = new File(dir, "acc-" + NEW + ".bin");
		acc.delete();
		// NEW's acc file is replaced by a named pipe, so the export blocks when it opens the file
		// for reading, because opening a FIFO to read waits until a writer opens it; the cancel
		// below is issued while the export is stuck there.
		assertEquals(0, new ProcessBuilder("mkfifo", acc.getPath()).start().waitFor());
		select(activity, R.id.exportDataLogAsCSV, 0);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the pipe for writing and writing one record lets the blocked export go on; it
		// then finds it was cancelled and shows the cancelled toast.
		AccWriter writer = new AccWriter();
		writer.open(NEW);
		writer.write(new AccRecord());
		writer.close();
		awaitToast(activity, R.string.dataLogsExportCancelled);
	}

	/**
	 * Clears earlier toasts, then polls up to 500 times at 10 ms, about 5 s, draining the main
	 * looper each time, because the export runs on another thread and posts its toast back.
	 */
	private void awaitToast(DataLogsActivity activity, int text) throws InterruptedException {
		ShadowToast.reset();
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
	}
}
