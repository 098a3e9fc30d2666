/*
 * Robolectric tests for saved track definitions: names go through TrackFiles into storage, are
 * listed, renamed and deleted through the TrackDefinitionsActivity context menu and its dialogs,
 * and a saved track is loaded into LapTimerActivity through LoadTrackListener and used to time a
 * lap. Saved tracks persist in storage between the calls of a test, so the list and the adapter
 * are checked against each other after every change. GPS fixes come from fix in
 * LapTimerActivityTest.
 */
package cwork.android.autologgerlite.gui.laptimer;

import static cwork.android.autologgerlite.gui.laptimer.LapTimerActivityTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.model.tracks.TrackFiles;
import cwork.android.autologgerlite.model.tracks.TrackIOException;
import cwork.android.autologgerlite.model.tracks.TrackNameTakenException;
import cwork.android.autologgerlite.model.tracks.TrackRecordPair;
import cwork.android.autologgerlite.route.RouteSegment;

import java.nio.file.Paths;
import java.util.Arrays;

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
public class TrackDefinitionsActivityTest {

	// start line at 45.0001 and finish line at 45.0009, both set heading due north
	private static TrackRecordPair northTrack() {
		TrackRecordPair pair = new TrackRecordPair();
		// Interpolating at 1500, halfway between the two fixes' times, is what puts each line
		// halfway between their latitudes.
		pair.setStart(RouteSegment.interpolate(1500, fix(1000, 45.0000), fix(2000, 45.0002)));
		pair.setEnd(RouteSegment.interpolate(1500, fix(1000, 45.0008), fix(2000, 45.0010)));
		return pair;
	}

	/**
	 * Builds a menu item whose menu info reports the given row as both position and id, with no
	 * target view, so onContextItemSelected treats it as a long-press on that list row.
	 */
	private static RoboMenuItem contextItem(int id, int row) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, row, row);
			}
		};
	}

	@Test
	public void savedTracksAreListedRenamedAndDeletedAndBadNamesRefused() throws Exception {
		TrackRecordPair pair = northTrack();
		// "Beta " is listed as "Beta" and comes after "Alpha" though saved first, so names are
		// trimmed and the list is sorted.
		TrackFiles.saveTrack("Beta ", pair);
		TrackFiles.saveTrack("Alpha", pair);
		assertEquals(Arrays.asList("Alpha", "Beta"), TrackFiles.listTracks());
		// A name of only spaces is refused, and " Alpha" clashes with the saved "Alpha" once
		// trimmed.
		assertThrows(TrackIOException.class, () -> TrackFiles.saveTrack("  ", pair));
		assertThrows(TrackNameTakenException.class, () -> TrackFiles.saveTrack(" Alpha", pair));

		TrackDefinitionsActivity activity = Robolectric.buildActivity(TrackDefinitionsActivity.class).setup().get();
		ListAdapter list = activity.getListAdapter();
		assertEquals(2, list.getCount());
		// Row 0 is "Alpha", because the adapter keeps the same sorted order as listTracks, and the
		// rename dialog opens with the current name filled in.
		assertTrue(activity.onContextItemSelected(contextItem(R.id.trackChangeName, 0)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.trackNameDialogValue);
		assertEquals("Alpha", name.getText().toString());
		name.setText("Gamma");
		dialog.findViewById(R.id.trackNameDialogValueOk).performClick();
		// The renamed track is re-sorted, so "Gamma" now follows "Beta" both on disk and at
		// adapter position 1.
		assertEquals(Arrays.asList("Beta", "Gamma"), TrackFiles.listTracks());
		assertEquals("Gamma", list.getItem(1));

		// the list view reads the count when notified, so it must already be the new one
		int[] notifiedCount = {0};
		list.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifiedCount[0] = list.getCount();
			}
		});
		// Row 0 is now "Beta"; the delete only happens once the confirmation's positive button is
		// clicked and the main looper has run the posted work.
		assertTrue(activity.onContextItemSelected(contextItem(R.id.trackDelete, 0)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Gamma"), TrackFiles.listTracks());
		assertEquals(1, list.getCount());
		// A count of 1 seen inside onChanged proves the adapter's data was updated before
		// observers were told.
		assertEquals(1, notifiedCount[0]);
	}

	@Test
	public void loadedNorthTrackStartsTheClockAndTimesALap() throws Exception {
		TrackFiles.saveTrack("North", northTrack());
		LapTimerActivity activity = LapTimerActivityTest.startLapTimer().get();
		// Index 0 picks "North" from the names array; the dialog argument is unused here and
		// passed as null.
		new LoadTrackListener(activity, new CharSequence[] {"North"}).onClick(null, 0);
		assertEquals(activity.getString(R.string.trackListTrackLoaded), ShadowToast.getTextOfLatestToast());
		// GPS time follows the real clock here, as the stopwatch display expects
		activity.onLocationChanged(fix(System.currentTimeMillis(), 45.0000));
		activity.onLocationChanged(fix(System.currentTimeMillis(), 45.0002));
		// The 300 ms wait gives the stopwatch display a nonzero time and sets the lower bound of
		// the lap checked below.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		TextView time = activity.findViewById(R.id.lapTimerTime);
		assertNotEquals("0:00:00.0", time.getText().toString());

		// The fixes at 45.0006 and 45.0010 straddle the finish at 45.0009, which records exactly
		// one lap.
		activity.onLocationChanged(fix(System.currentTimeMillis(), 45.0006));
		activity.onLocationChanged(fix(System.currentTimeMillis(), 45.0010));
		ListAdapter laps = ((ListView) activity.findViewById(R.id.lapTimerList)).getAdapter();
		assertEquals(1, laps.getCount());
		long lap = (Long) laps.getItem(0);
		// The lap is real elapsed time, so it is at least the 300 ms slept and bounded loosely
		// above.
		assertTrue(lap >= 300 && lap < 3000);
		activity.timerThread.interrupt();

		// with storage that can't be written, nothing is read and the loaded lines stay
		RouteSegment start = activity.startLine;
		// External storage now points at a path that does not exist.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent"));
		new LoadTrackListener(activity, new CharSequence[] {"North"}).onClick(null, 0);
		assertEquals(activity.getString(R.string.trackListUnableToReadTrack), ShadowToast.getTextOfLatestToast());
		// assertSame shows the start line object was not replaced by the failed load.
		assertSame(start, activity.startLine);
	}
}
