/*
 * Tests the lap timer screen by feeding it synthetic GPS fixes and pressing its panel buttons.
 * Each test starts a fresh activity with fixed GPS settings and an accelerometer. drive sends
 * northbound fixes on longitude 7 one second apart, so each lap time follows from where a latitude
 * line falls between two fixes. The first test covers lap timing from a start line,
 * start-to-finish timing with a separate finish line, best-lap highlighting and reset; the second
 * covers the panel changes, the lite notices and the stopwatch thread ending when the screen is
 * destroyed.
 */
package cwork.android.autologgerlite.gui.laptimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.settings.Settings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LapTimerActivityTest {

	private ActivityController<LapTimerActivity> screen;
	private LapTimerActivity activity;

	static ActivityController<LapTimerActivity> startLapTimer() {
		Settings.getInstance().setGpsThreshold(20f);
		Settings.getInstance().setGpsSpeedThreshold(126f);
		// The screen is built only after an accelerometer exists in the shadow sensor manager.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(LapTimerActivity.class).setup();
	}

	// a northbound fix on longitude 7
	static Location fix(long time, double lat) {
		Location l = new Location("gps");
		l.setTime(time);
		l.setLatitude(lat);
		l.setLongitude(7.0);
		l.setBearing(0f);
		l.setSpeed(20f);
		l.setAccuracy(5f);
		return l;
	}

	@Before
	public void setUp() {
		screen = startLapTimer();
		activity = screen.get();
	}

	@After
	public void tearDown() {
		// The stopwatch thread is interrupted after each test so that it does not keep running
		// into the next one.
		if (activity.timerThread != null) {
			activity.timerThread.interrupt();
		}
	}

	// fixes one second apart from the given GPS time
	private void drive(long time, double... lats) {
		for (double lat : lats) {
			activity.onLocationChanged(fix(time, lat));
			time += 1000;
		}
	}

	private void click(int id) {
		// Asserting visibility first means that every tap also checks the right control panel is
		// on screen.
		assertTrue(activity.findViewById(id).isShown());
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Row backgrounds are read as ColorDrawable: 0 for an ordinary lap and opaque green 0xff00ff00
	 * for the best one.
	 */
	private static int color(ListAdapter laps, int row) {
		return ((ColorDrawable) laps.getView(row, null, null).getBackground()).getColor();
	}

	@Test
	public void startLineTimesLapsThenFinishLineTimesStartToFinish() {
		ListAdapter laps = ((ListView) activity.findViewById(R.id.lapTimerList)).getAdapter();
		drive(1000, 45.0000, 45.0001);
		// Start takes the line through the latest fix, 45.0001 at 2000 ms, and times from that
		// fix.
		click(R.id.lapTimerStartButton);
		// line at 45.0001; each loop runs far north, returns far south, then re-crosses it
		drive(3000, 45.0002, 45.0030, 44.9970, 45.0000, 45.0002, 45.0030, 44.9970, 45.0000, 45.0004);
		// Crossings are interpolated between fixes: 45.0000 at 6000 to 45.0002 at 7000 crosses
		// 45.0001 at 6500, so the first lap is 6500 - 2000 = 4500, and 45.0000 at 10000 to 45.0004
		// at 11000 crosses at 10250, so the second is 3750; southbound passes add no lap.
		assertEquals(Arrays.asList(4500L, 3750L), Arrays.asList(laps.getItem(0), laps.getItem(1)));
		assertEquals(0, color(laps, 0));
		assertEquals(0xff00ff00, color(laps, 1));
		// End at 11000 times its lap from the last crossing, at 10250
		click(R.id.controlInteractionPanel);
		click(R.id.lapTimerEndButton);
		drive(12000, 45.0006);
		assertEquals(750L, laps.getItem(2));

		click(R.id.controlInteractionPanel);
		click(R.id.lapTimerPauseButton);
		click(R.id.lapTimerResetButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, laps.getCount());

		drive(12000, 45.0000, 45.0001);
		click(R.id.lapTimerStartButton);
		drive(14000, 45.0005);
		click(R.id.controlInteractionPanel);
		click(R.id.lapTimerEndButton);
		// finish line at 45.0005, 1 s after the start; then start crossed at 18500, finish at 19750
		drive(15000, 45.0008, 45.0030, 44.9970, 45.0000, 45.0002, 45.0006);
		shadowOf(Looper.getMainLooper()).idle();
		// 1000 is 14000 minus the 13000 start; 1250 runs from 18500, halfway from 45.0000 to
		// 45.0002, to 19750, three quarters of the way from 45.0002 to 45.0006.
		assertEquals(Arrays.asList(1000L, 1250L), Arrays.asList(laps.getItem(0), laps.getItem(1)));
		assertEquals(0xff00ff00, color(laps, 0));
		assertEquals(0, color(laps, 1));
		// After a start-to-finish run the stopwatch shows zero and waits for the start line again.
		assertEquals("0:00:00.0", text(R.id.lapTimerTime));
		assertEquals(activity.getString(R.string.lapTimerStatusWaitingToCrossStartLine), text(R.id.lapTimerStatus));
	}

	@Test
	public void panelsSwitchAndLiteFeaturesShowTheNotice() throws Exception {
		click(R.id.lapTimerStartButton);
		// Start pressed before any fix only shows the GPS accuracy toast and leaves the start
		// panel up, which the later start click needs.
		assertEquals(activity.getString(R.string.lapTimerGPSAccuracy), ShadowToast.getTextOfLatestToast());
		AlertDialog previous = null;
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				click(R.id.lapTimerLoadTrackButton);
			} else {
				// Menu items FIRST + 9 and FIRST + 10 are lite-only, and each must open a new
				// notice rather than leave the previous dialog as the latest.
				assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 8 + i)));
			}
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(previous, notice);
			assertEquals(activity.getString(R.string.liteFeatureDisabled), shadowOf(notice).getMessage());
			previous = notice;
		}

		drive(1000, 45.0);
		click(R.id.lapTimerStartButton);
		assertFalse(activity.findViewById(R.id.startControlPanel).isShown());
		click(R.id.controlInteractionPanel);
		assertFalse(activity.findViewById(R.id.controlInteractionPanel).isShown());
		// Within 25 s of looper time the running panel hides itself after the tap that showed it,
		// and the interaction panel comes back for the next tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertFalse(activity.findViewById(R.id.runningControlPanel).isShown());
		click(R.id.controlInteractionPanel);
		click(R.id.lapTimerPauseButton);
		assertEquals(activity.getString(R.string.lapTimerPaused), text(R.id.lapTimerTime));
		click(R.id.lapTimerBrowseButton);
		assertFalse(activity.findViewById(R.id.pausedControlPanel).isShown());
		click(R.id.lapTimerHideBrowseButton);
		assertFalse(activity.findViewById(R.id.browsePanel).isShown());
		click(R.id.lapTimerResumeButton);
		assertTrue(activity.findViewById(R.id.controlInteractionPanel).isShown());
		assertFalse(activity.findViewById(R.id.pausedControlPanel).isShown());
		assertEquals(activity.getString(R.string.lapTimerStatusWaitingToCrossStartLine), text(R.id.lapTimerStatus));

		// closing the screen ends its stopwatch thread
		TimerThread stopwatch = activity.timerThread;
		assertTrue(stopwatch.isAlive());
		screen.destroy();
		stopwatch.join(3000);
		assertFalse(stopwatch.isAlive());
	}
}
