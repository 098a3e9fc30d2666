/*
 * Robolectric tests for SpeedTimerActivity, whose status moves through WAITING, RESET, PRIMED,
 * RUNNING and STOPPED as the start and target speed fields are filled and as GPS speed fixes and
 * accelerometer y readings arrive. start sets the Settings first, then adds the accelerometer and
 * builds the activity, and only then fills in the two fields. Elapsed times are read from the
 * display after idling the main looper.
 */
package cwork.android.autologgerlite.gui.speedtimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.SensorSetup;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SpeedTimerActivityTest {
	private Sensor acc;
	private SpeedTimerActivity activity;

	private void start(String from, String to) {
		Settings s = Settings.getInstance();
		s.setDisplayUnits(DisplayUnits.METRIC);
		s.setPositionCalibration(false);
		// The GPS accuracy threshold of 100 lets the accuracy-5 fixes count, and both acceleration
		// thresholds are set to 0.1.
		s.setGpsThreshold(100);
		s.setGpsSpeedThreshold(1000);
		s.setGpsStopSpeedThreshold(0);
		s.setLaunchThreshold(0.1f);
		s.setStopThreshold(0.1f);
		SensorSetup.neutralTracking();
		acc = SensorSetup.addAccelerometer();
		activity = Robolectric.buildActivity(SpeedTimerActivity.class).setup().get();
		edit(R.id.speedTimerStartSpeed, from);
		edit(R.id.speedTimerTargetSpeed, to);
	}

	private void edit(int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/**
	 * Speed is in m/s: 20, 30 and 15 show as 72, 108 and 54 km/h.
	 */
	private void fix(float metresPerSecond) {
		Location fix = new Location("gps");
		fix.setSpeed(metresPerSecond);
		fix.setAccuracy(5);
		activity.onLocationChanged(fix);
	}

	/**
	 * z stays at gravity, so only the forward y value changes between readings.
	 */
	private void accel(float y) {
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(acc)
				.setValues(new float[] {0, y, SensorManager.GRAVITY_EARTH}).setTimestamp(1).build());
	}

	private void assertStatus(int status) {
		assertEquals(activity.getString(status), ((TextView) activity.findViewById(R.id.speedTimerStatus)).getText().toString());
	}

	/**
	 * Idles the main looper first so the latest time is on the display.
	 */
	private String time() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(R.id.speedTimerTime)).getText().toString();
	}

	@Test
	public void acceleratingFromZeroTo100() throws Exception {
		start("0", "100");
		assertStatus(R.string.speedTimerStatusRESET);
		fix(0);
		assertStatus(R.string.speedTimerStatusRESET);
		// A single zero fix leaves the timer in RESET; a zero fix more than three seconds later
		// primes it.
		Thread.sleep(3100);
		fix(0);
		assertStatus(R.string.speedTimerStatusPRIMED);
		// A y of 0.5 leaves it primed; 2 starts it running.
		accel(0.5f);
		assertStatus(R.string.speedTimerStatusPRIMED);
		accel(2f);
		assertStatus(R.string.speedTimerStatusRUNNING);
		fix(20);
		Thread.sleep(500);
		// 108 km/h after 72: 100 was crossed 7/9 of the way through the last second, 0.22 s ago.
		fix(30);
		assertStatus(R.string.speedTimerStatusSTOPPED);
		// The crossing came about 0.5 − 0.22 ≈ 0.28 s after the start, which the 0.101 tolerance
		// around 0.3 covers.
		assertEquals(0.3f, Float.parseFloat(time()), 0.101f);
		activity.findViewById(R.id.speedTimerResetButton).performClick();
		assertStatus(R.string.speedTimerStatusRESET);
		assertEquals("0.0", time());
	}

	@Test
	public void braking100ToZeroStopsOnLowDecelerationOrAtRest() throws Exception {
		start("100", "0");
		Thread.sleep(3100);
		// The first run stops on low deceleration and the second on a fix at rest; reset returns
		// the timer to PRIMED for the next run.
		for (int run = 0; run < 2; run++) {
			fix(30);
			assertStatus(R.string.speedTimerStatusPRIMED);
			// 54 km/h after 108: 100 was crossed 8/54 of the way through the last second.
			fix(15);
			assertStatus(R.string.speedTimerStatusRUNNING);
			accel(-3f);
			assertStatus(R.string.speedTimerStatusRUNNING);
			if (run == 0) accel(-0.5f);
			else fix(0);
			assertStatus(R.string.speedTimerStatusSTOPPED);
			// Running lasts 1 − 8/54 ≈ 0.85 s past the crossing, shown as "0.9".
			assertEquals("0.9", time());
			activity.findViewById(R.id.speedTimerResetButton).performClick();
		}
	}

	@Test
	public void fieldWithoutNumberWaits() {
		// An empty target keeps it WAITING, a number makes it RESET, text that is not a number
		// goes back to WAITING, and reset does not leave WAITING.
		start("0", "");
		assertStatus(R.string.speedTimerStatusWAITING);
		edit(R.id.speedTimerTargetSpeed, "100");
		assertStatus(R.string.speedTimerStatusRESET);
		edit(R.id.speedTimerStartSpeed, "fast");
		assertStatus(R.string.speedTimerStatusWAITING);
		activity.findViewById(R.id.speedTimerResetButton).performClick();
		assertStatus(R.string.speedTimerStatusWAITING);
	}
}
