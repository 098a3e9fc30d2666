/*
 * Writes one session's gps, acc and lap files by hand, opens its summary through the data log
 * list's context menu, and checks the speed, g-force and lap figures that the summary screen
 * shows. Metric units and both speed thresholds are set first because the expected numbers depend
 * on them. The summary loads in the background, so the test drains the main looper until the
 * loading view is gone.
 */
package cwork.android.autologgerlite.gui.datalogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.AccWriter;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.GpsWriter;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.storage.LapWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

	@Test
	public void summaryOfLoggedSession() throws Exception {
		Settings.getInstance().setDisplayUnits(DisplayUnits.METRIC);
		Settings.getInstance().setGpsSpeedThreshold(126f);
		Settings.getInstance().setGpsStopSpeedThreshold(0f);
		long id = 1300000000000L;
		GpsWriter gps = new GpsWriter();
		gps.open(id);
		// Speeds are in m/s: 25.4 m/s is 91.44 km/h, shown as 91, and the expected 91 shows that
		// 200, which is above the 126 threshold, is not counted.
		for (float speed : new float[] {10f, 25.4f, 200f}) {
			GpsRecord r = new GpsRecord();
			r.setSpeed(speed);
			gps.write(r);
		}
		gps.close();
		AccWriter acc = new AccWriter();
		acc.open(id);
		// Positive y counts as acceleration, negative y as braking, positive x as left and
		// negative x as right: 23.6 gives the 2.4, -14.4 the 1.4, 7.6 the 0.8 and -12.5 the 1.3,
		// while the last pair is smaller on both axes and changes no maximum.
		float[][] xy = {{7.6f, 23.6f}, {-12.5f, -14.4f}, {3f, 5f}};
		for (float[] v : xy) {
			AccRecord r = new AccRecord();
			r.setAccX(v[0]);
			r.setAccY(v[1]);
			acc.write(r);
		}
		acc.close();
		LapWriter laps = new LapWriter();
		laps.open(id);
		// The first value, 0, is not listed as a lap; each later value is that lap's time in ms,
		// so 75300 shows as 0:01:15.3.
		for (int elapsed : new int[] {0, 75300, 65000, 65000}) {
			LapRecord r = new LapRecord();
			r.setLapTime(elapsed);
			laps.write(r);
		}
		laps.close();

		DataLogsActivity logs = Robolectric.buildActivity(DataLogsActivity.class).setup().get();
		ListView list = logs.getListView();
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				list, 0, list.getAdapter().getItemId(0));
		logs.onContextItemSelected(new RoboMenuItem(R.id.showDataLogSummary) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Choosing the summary item starts SummaryActivity with the log id as the long extra named
		// id.
		Intent intent = shadowOf(logs).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("id", 0));

		SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
		View loading = activity.findViewById(R.id.summaryLoading);
		// Polls for up to 5 s, draining the main looper every 5 ms, until the background work
		// hides the loading view.
		for (long end = System.currentTimeMillis() + 5000; loading.getVisibility() != View.GONE
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(activity.getString(R.string.dataLogSummaryCompleted), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.speedUnitsMetric), text(activity.findViewById(R.id.summaryMaxSpeedUnits)));
		assertEquals("91", text(activity.findViewById(R.id.summaryMaxSpeed)));
		assertEquals("2.4", text(activity.findViewById(R.id.summaryMaxAccel)));
		assertEquals("1.4", text(activity.findViewById(R.id.summaryMaxBraking)));
		assertEquals("0.8", text(activity.findViewById(R.id.summaryMaxLeft)));
		assertEquals("1.3", text(activity.findViewById(R.id.summaryMaxRight)));

		ListView lapList = activity.findViewById(R.id.summaryLapTimeList);
		ListAdapter adapter = lapList.getAdapter();
		assertEquals(3, adapter.getCount());
		String[] rows = {"1 - 0:01:15.3", "2 - 0:01:05.0", "3 - 0:01:05.0"};
		// Only the first fastest lap is green: laps 2 and 3 both take 65000 ms, yet lap 3 stays
		// white.
		int[] colors = {Color.WHITE, Color.GREEN, Color.WHITE};
		for (int i = 0; i < rows.length; i++) {
			View row = adapter.getView(i, null, lapList);
			assertEquals(rows[i], text(row.findViewById(R.id.lapTimeListItemTime)));
			assertEquals(colors[i], ((ColorDrawable) row.getBackground()).getColor());
		}
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
