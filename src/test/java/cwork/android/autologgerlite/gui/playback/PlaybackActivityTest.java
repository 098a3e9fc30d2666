/*
 * Robolectric tests for PlaybackActivity: one test writes a small session (three GPS points a
 * second apart, accelerometer samples every 100 ms and two lap records) through the writers, opens
 * it from the DataLogsActivity list and plays it, checking map centre, speed, gauge labels, route
 * overlays, seeking, pausing, the playback speed cycle and the map mode. The other opens a log
 * with no GPS data and expects an alert that closes the activity. Playback time advances only when
 * the main looper is idled, so each step is a fixed amount of looper time.
 */
package cwork.android.autologgerlite.gui.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.gui.datalogs.DataLogsActivity;
import cwork.android.autologgerlite.gui.gauge.GaugeView;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.AccWriter;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.GpsWriter;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.storage.LapWriter;
import cwork.android.autologgerlite.tracking.TrackManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

	/**
	 * Set by each test before the view helpers below read from it.
	 */
	private PlaybackActivity activity;

	@Test
	public void playsLoggedSession() throws Exception {
		// The Settings and TrackManager singletons keep state between tests, so units and
		// thresholds are fixed and a paused TrackManager is unpaused first.
		Settings.getInstance().setDisplayUnits(DisplayUnits.METRIC);
		Settings.getInstance().setGpsSpeedThreshold(126f);
		Settings.getInstance().setGpsStopSpeedThreshold(0f);
		if (TrackManager.getInstance().isPaused()) {
			TrackManager.getInstance().togglePaused();
		}
		// The same id names all three files, so DataLogsActivity lists them as one session.
		long id = 1300000000000L;
		GpsWriter gps = new GpsWriter();
		gps.open(id);
		for (int i = 0; i < 3; i++) {
			GpsRecord r = new GpsRecord();
			// Timestamps 0, 1000 and 2000 ms with speeds 10, 20 and 30 m/s show as 36, 72 and 108
			// km/h; the 0.0078125 step is 1/128, so 51.5078125 and -0.1171875 become 51507812 and
			// -117187 in microdegrees.
			r.setTimestamp(i * 1000);
			r.setSpeed(10 * (i + 1));
			r.setLatitude(51.5 + i * 0.0078125);
			r.setLongitude(-0.125 + i * 0.0078125);
			gps.write(r);
		}
		gps.close();
		AccWriter acc = new AccWriter();
		acc.open(id);
		// 22 samples from 0 to 2100 ms; x is half of 9.80665, shown as "0.5", and 2.94 / 9.80665 ≈
		// 0.2998 shows as "0.3".
		for (int t = 0; t <= 2100; t += 100) {
			AccRecord r = new AccRecord();
			r.setTimestamp(t);
			r.setAccX(4.903325f);
			r.setAccY(-2.94f);
			acc.write(r);
		}
		acc.close();
		LapWriter laps = new LapWriter();
		laps.open(id);
		// Pairs of {timestamp, lap time}; 75300 ms is the "0:01:15.3" the toast shows after
		// seeking past timestamp 1500.
		int[][] lapRecords = {{100, 0}, {1500, 75300}};
		for (int[] l : lapRecords) {
			LapRecord r = new LapRecord();
			r.setTimestamp(l[0]);
			r.setLapTime(l[1]);
			r.setLatitude(51.5);
			r.setLongitude(-0.125);
			laps.write(r);
		}
		laps.close();

		DataLogsActivity logs = Robolectric.buildActivity(DataLogsActivity.class).setup().get();
		ListView list = logs.getListView();
		// Clicking row 0 starts playback; the captured intent carries the session to the
		// PlaybackActivity built next.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Intent intent = shadowOf(logs).getNextStartedActivity();
		assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls every 5 ms for up to five real seconds, idling the main looper each time, until
		// the loading progress dialog closes.
		for (long end = System.currentTimeMillis() + 5000; progress.isShowing() && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
			idle(0);
		}
		assertFalse(progress.isShowing());
		MapView map = activity.findViewById(R.id.playbackMap);
		List<?> overlays = map.getOverlays();
		SeekBar bar = activity.findViewById(R.id.progressBar);
		// Playback opens on the first point at 36 km/h.
		assertCentre(map, 51500000, -125000);
		assertEquals("36", text(R.id.playbackSpeed));

		click(R.id.play);
		assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
		// One second of looper time moves playback to the second point, at 72 km/h.
		idle(1000);
		assertCentre(map, 51507812, -117187);
		assertEquals("72", text(R.id.playbackSpeed));
		GaugeView gauge = activity.findViewById(R.id.playbackGaugeView);
		assertEquals("0.5", ReflectionHelpers.getField(gauge, "lastXText"));
		assertEquals("0.3", ReflectionHelpers.getField(gauge, "lastYText"));
		assertEquals(1, ((RouteOverlay) overlays.get(0)).size());
		assertEquals(0, ((RouteOverlay) overlays.get(1)).size());

		// a tap on the seek bar while playing: seek to 50% (point 5); play resumes there, one point per 200 ms
		activity.onStartTrackingTouch(bar);
		activity.onProgressChanged(bar, 50, true);
		activity.onStopTrackingTouch(bar);
		idle(800);
		// Playing went on from the seek point, and the pause button is still shown.
		assertEquals(82, bar.getProgress());
		assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
		assertEquals(1, ((RouteOverlay) overlays.get(0)).size());
		assertEquals(1, ((RouteOverlay) overlays.get(1)).size());
		assertEquals(1, ((RouteOverlay) overlays.get(2)).size());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.playbackToastText);
		assertEquals("0:01:15.3", toast.getText().toString());

		click(R.id.pause);
		idle(1000);
		// While paused, a second of looper time leaves the progress unchanged.
		assertEquals(82, bar.getProgress());
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());

		// Each speed button shows the next one in the cycle one, two, four, one.
		click(R.id.one);
		assertSpeedShown(R.id.two);
		click(R.id.two);
		assertSpeedShown(R.id.four);
		// At four times speed 50 ms is enough to reach the end: progress 100, the last point's 108
		// km/h, and play shown again because playback stopped.
		click(R.id.play);
		idle(50);
		assertEquals(100, bar.getProgress());
		assertEquals("108", text(R.id.playbackSpeed));
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
		click(R.id.four);
		assertSpeedShown(R.id.one);

		// Menu item 2 switches the map to satellite view and item 1 back.
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		assertTrue(map.isSatellite());
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertFalse(map.isSatellite());
	}

	@Test
	public void logWithoutGpsDataShowsAlertThatCloses() throws Exception {
		// Only an accelerometer file with one default record is written, and the intent carries
		// the id directly instead of coming from DataLogsActivity.
		long id = 1200000000000L;
		AccWriter acc = new AccWriter();
		acc.open(id);
		acc.write(new AccRecord());
		acc.close();
		activity = Robolectric.buildActivity(PlaybackActivity.class, new Intent().putExtra("id", id)).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dataLogNoGPSData), shadowOf(alert).getMessage().toString());
		// Confirming the alert finishes the activity once the looper has run.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Advances the main looper clock by ms and runs what falls due; 0 runs only what is ready now.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Exactly one of the three speed buttons may be visible, the one passed in.
	 */
	private void assertSpeedShown(int shown) {
		for (int id : new int[] {R.id.one, R.id.two, R.id.four}) {
			assertEquals(id == shown, view(id).getVisibility() == View.VISIBLE);
		}
	}

	/**
	 * Compares the map centre in microdegrees, as GeoPoint stores it.
	 */
	private static void assertCentre(MapView map, int latE6, int longE6) {
		GeoPoint centre = map.getMapCenter();
		assertEquals(latE6, centre.getLatitudeE6());
		assertEquals(longE6, centre.getLongitudeE6());
	}
}
