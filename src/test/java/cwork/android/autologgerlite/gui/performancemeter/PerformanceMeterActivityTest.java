/*
 * Robolectric tests for PerformanceMeterActivity: GPS fixes drive the speed, maximum speed and
 * background that marks GPS quality; accelerometer events add gauge dots, which a click pauses and
 * a long click resets; menu items calibrate, set the mounting position and start or stop logging.
 * The Settings and TrackManager singletons outlive each test, so setUp fixes the thresholds and
 * stops any session, and both setUp and the teardown neutralise tracking corrections. Logged
 * sessions are found by the millisecond number in their file names and read back through
 * AccReader, GpsReader and LapReader.
 */
package cwork.android.autologgerlite.gui.performancemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.SensorSetup;
import cwork.android.autologgerlite.gui.gauge.GaugeView;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;
import cwork.android.autologgerlite.storage.AccReader;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.GpsReader;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.LapReader;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.tracking.TrackManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerformanceMeterActivityTest {
	/**
	 * Set by start() and used by sense(); sense must not be called before start.
	 */
	private Sensor acc;

	@Before
	public void setUp() {
		Settings s = Settings.getInstance();
		// Metric units make speeds read in km/h; the assertions below were written against these
		// thresholds, with fix accuracies of 5 and 50 falling on either side of the 20 set here.
		s.setDisplayUnits(DisplayUnits.METRIC);
		s.setGpsThreshold(20f);
		s.setGpsSpeedThreshold(126f);
		s.setGpsStopSpeedThreshold(0f);
		s.setPositionCalibration(false);
		// Stops any logging session left running by an earlier test.
		TrackManager.getInstance().stopSession();
		SensorSetup.neutralTracking();
	}

	// zero offsets and heading, so no other test inherits them
	@After
	public void zeroCorrections() {
		SensorSetup.neutralTracking();
	}

	private PerformanceMeterActivity start() {
		// The accelerometer is added before the activity is built, so it already exists when
		// setup() runs the activity's startup.
		acc = SensorSetup.addAccelerometer();
		return Robolectric.buildActivity(PerformanceMeterActivity.class).setup().get();
	}

	private void sense(PerformanceMeterActivity activity, float x, float y, float z) {
		// The event is stamped with System.nanoTime so timestamps keep increasing across the
		// sleeps between samples.
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[]{x, y, z})
				.setTimestamp(System.nanoTime()).build());
	}

	/**
	 * Speed is in metres per second; the fixed coordinates are the ones the logging test reads
	 * back from the GPS file.
	 */
	private static Location fix(float speed, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setSpeed(speed);
		l.setAccuracy(accuracy);
		l.setLatitude(60.25);
		l.setLongitude(24.5);
		return l;
	}

	/**
	 * Reads GaugeView's private dots list by reflection, so tests can count the plotted points.
	 */
	private static List<?> dots(PerformanceMeterActivity activity) throws Exception {
		Field f = GaugeView.class.getDeclaredField("dots");
		f.setAccessible(true);
		return (List<?>) f.get(activity.findViewById(R.id.gaugeView));
	}

	private static String text(PerformanceMeterActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the current background drawable was created from, to tell which
	 * drawable is shown.
	 */
	private static int background(PerformanceMeterActivity activity) {
		return shadowOf(activity.findViewById(R.id.performanceBackground).getBackground()).getCreatedFromResId();
	}

	/**
	 * Idling the main looper after the click runs any work the dialog's handler posted before the
	 * caller asserts.
	 */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Strips every non-digit from each file name to get its number, e.g. "gps-123.bin" gives 123,
	 * and keeps names in [from, to]; a missing directory yields an empty list, and sorting puts
	 * acc, gps and lap in that order.
	 */
	private static List<String> filesBetween(long from, long to) {
		List<String> found = new ArrayList<>();
		String[] names = new File(Environment.getExternalStorageDirectory(), "clockwork_autologger").list();
		for (String name : names == null ? new String[0] : names) {
			long ms = Long.parseLong(name.replaceAll("\\D", ""));
			if (ms >= from && ms <= to) {
				found.add(name);
			}
		}
		Collections.sort(found);
		return found;
	}

	@Test
	public void showsSpeedGaugeDotsPauseAndGpsQuality() throws Exception {
		PerformanceMeterActivity activity = start();
		View gauge = activity.findViewById(R.id.gaugeView);
		// 20 m/s × 3.6 = 72 km/h, and accuracy 5 gives the light background.
		activity.onLocationChanged(fix(20f, 5f));
		assertEquals("72", text(activity, R.id.speed));
		assertEquals(R.drawable.background_light, background(activity));
		// 10 m/s shows 36 km/h while the maximum stays at 72, and accuracy 50 switches to the
		// bad-GPS background.
		activity.onLocationChanged(fix(10f, 50f));
		assertEquals("36", text(activity, R.id.speed));
		assertEquals("72", text(activity, R.id.maxSpeed));
		assertEquals("km/h", text(activity, R.id.speedUnitsLabel));
		assertEquals(R.drawable.background_bad_gps, background(activity));

		// One sample brings the dot count to 2.
		sense(activity, 2f, 3f, 9f);
		assertEquals(2, dots(activity).size());
		// The click pauses, and a sample taken while paused adds no dot; a second click unpauses
		// and the next sample adds the third.
		gauge.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseView).getVisibility());
		Thread.sleep(110);
		sense(activity, 2f, 3f, 9f);
		assertEquals(2, dots(activity).size());
		gauge.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.pauseView).getVisibility());
		Thread.sleep(110);
		sense(activity, 2f, 3f, 9f);
		assertEquals(3, dots(activity).size());

		// A long click resets the maximum to the current 36 km/h and clears the dots back to one.
		gauge.performLongClick();
		assertEquals("36", text(activity, R.id.maxSpeed));
		assertEquals(1, dots(activity).size());
	}

	@Test
	public void warnsWithoutAccelerometer() {
		// Android refuses a listener for the missing (null) sensor; Robolectric's manager only does when told to
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.setForceListenersToFail(true);
		PerformanceMeterActivity activity = Robolectric.buildActivity(PerformanceMeterActivity.class).setup().get();
		// With no accelerometer available, the activity shows the noAcc message in an alert.
		assertEquals(activity.getString(R.string.noAcc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void calibrateAndSetPositionStoreCorrections() throws Exception {
		Settings settings = Settings.getInstance();
		// Position calibration enabled makes the set-position dialog appear as soon as the
		// activity starts.
		settings.setPositionCalibration(true);
		PerformanceMeterActivity activity = start();
		assertEquals(activity.getString(R.string.setPositionDialogText),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		SharedPreferences file = activity.getSharedPreferences("SettingsFile", 0);

		// For the sample (0, 3, 4), menu item 2 confirmed stores atan2(3, 4) ≈ 0.6435 as the
		// angle, in Settings and under "angle" in SettingsFile, and clears the dots to one.
		sense(activity, 0f, 3f, 4f);
		assertEquals(2, dots(activity).size());
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		float angle = (float) Math.atan2(3, 4);
		assertEquals(angle, settings.getAngle(), 1e-6f);
		assertEquals(angle, file.getFloat("angle", 0f), 1e-6f);
		assertEquals(1, dots(activity).size());

		// For the sample (1, 2, 9), calibrating through menu item 1 stores the corrections 1, -2
		// and 9.80665 − 9 ≈ 0.807.
		sense(activity, 1f, 2f, 9f);
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(activity.getString(R.string.calibrateDialogText),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		float[] expected = {1f, -2f, SensorManager.GRAVITY_EARTH - 9f};
		float[] stored = {settings.getXCorrection(), settings.getYCorrection(), settings.getZCorrection(),
				file.getFloat("xCorrection", 0f), file.getFloat("yCorrection", 0f), file.getFloat("zCorrection", 0f)};
		// Entries 0–2 come from Settings and 3–5 from SettingsFile; i % 3 checks both copies
		// against the same expected triple.
		for (int i = 0; i < stored.length; i++) {
			assertEquals(expected[i % 3], stored[i], 1e-5f);
		}
	}

	@Test
	public void loggingWritesSessionFiles() throws Exception {
		PerformanceMeterActivity activity = start();
		// before and after bracket the start, so the session number in the new file names falls
		// inside that window.
		long before = System.currentTimeMillis();
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		long after = System.currentTimeMillis();
		assertEquals(activity.getString(R.string.startedLogging), ShadowToast.getTextOfLatestToast());
		// The logged x reads back as -1.5, with y and z unchanged.
		sense(activity, 1.5f, -0.25f, 9.75f);
		activity.onLocationChanged(fix(12.34f, 5f));
		// The lap is recorded straight on TrackManager, at its own coordinates, so the lap file
		// holds values distinct from the GPS fix.
		TrackManager.getInstance().recordLap(1234L, 60.5, 24.75);
		Thread.sleep(5000);
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertFalse(TrackManager.getInstance().isRecording());

		List<String> files = filesBetween(before, after);
		assertEquals(3, files.size());
		long id = Long.parseLong(files.get(0).replaceAll("\\D", ""));
		// All three files share the number of the first, so one session wrote an acc, a gps and a
		// lap file.
		assertEquals(List.of("acc-" + id + ".bin", "gps-" + id + ".bin", "lap-" + id + ".bin"), files);
		AccReader accReader = new AccReader();
		accReader.open(id);
		AccRecord a = accReader.readRecord();
		assertEquals(-1.5f, a.getAccX(), 0f);
		assertEquals(-0.25f, a.getAccY(), 0f);
		assertEquals(9.75f, a.getAccZ(), 0f);
		assertNull(accReader.readRecord());
		GpsReader gpsReader = new GpsReader();
		gpsReader.open(id);
		GpsRecord g = gpsReader.readRecord();
		// 12.34 m/s reads back as 12.3, so the stored speed keeps one decimal.
		assertEquals(12.3f, g.getSpeed(), 1e-5f);
		assertEquals(60.25, g.getLatitude(), 0);
		assertEquals(24.5, g.getLongitude(), 0);
		assertNull(gpsReader.readRecord());
		LapReader lapReader = new LapReader();
		lapReader.open(id);
		LapRecord l = lapReader.readRecord();
		assertEquals(1234, l.getLapTime());
		assertEquals(60.5, l.getLatitude(), 0);
		assertEquals(24.75, l.getLongitude(), 0);
	}

	@Test
	public void shortSessionLeavesNoFilesAndEachSessionTimesOutAfterItsOwnMinute() {
		PerformanceMeterActivity activity = start();
		long before = System.currentTimeMillis();
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		long after = System.currentTimeMillis();
		// Starting a session creates its three files at once.
		assertEquals(3, filesBetween(before, after).size());
		// Ten seconds of looper time and then a stop: the files are deleted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		assertTrue(filesBetween(before, after).isEmpty());
		// a second session, started 10 s after the first
		activity.onOptionsItemSelected(new RoboMenuItem(3));
		// After 59 s of looper time the second session still records and at 60 s it has stopped,
		// so the minute is counted from its own start, not from the first session's, which would
		// have ended 10 s earlier.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(TrackManager.getInstance().isRecording());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(TrackManager.getInstance().isRecording());
		assertEquals(activity.getString(R.string.stoppingLogging),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(filesBetween(before, after).isEmpty());
	}
}
