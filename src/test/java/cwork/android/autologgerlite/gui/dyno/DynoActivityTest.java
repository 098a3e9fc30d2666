/*
 * Drives the dyno screen with synthetic accelerometer events and GPS fixes, and checks its status
 * line, power reading, peak, reset, info dialogs, lite-only menu items and the loading of a saved
 * car. start resets the settings and the shared tracking state and adds an accelerometer before
 * the activity is built, so the values sent by drive reach the power calculation unchanged. The
 * expected power comes from hp, which repeats the formula with the 1200, 0.7, 0.015 and 1.2 inputs
 * every test uses and a fixed speed of 20 m/s.
 */
package cwork.android.autologgerlite.gui.dyno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.SensorSetup;
import cwork.android.autologgerlite.core.car.AverageFilter;
import cwork.android.autologgerlite.core.car.RecordWriter;
import cwork.android.autologgerlite.core.car.SensorRecord;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynoActivityTest {
	private Sensor acc;
	private DynoActivity activity;

	private void start(DisplayUnits units) {
		Settings.getInstance().setDisplayUnits(units);
		Settings.getInstance().setPositionCalibration(false);
		SensorSetup.neutralTracking();
		acc = SensorSetup.addAccelerometer();
		activity = Robolectric.buildActivity(DynoActivity.class).setup().get();
	}

	private void type(String mass, String drag, String rolling, String air, String losses) {
		activity.massInput.setText(mass);
		activity.dragInput.setText(drag);
		activity.rollingInput.setText(rolling);
		activity.airDensityInput.setText(air);
		activity.drivetrainLossesInput.setText(losses);
	}

	/**
	 * Sends one accelerometer event with the given value on y and gravity on z, then a 20 m/s fix,
	 * and returns the power text, which shows the current value followed by the peak in brackets.
	 */
	private String drive(float accel) {
		activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(acc)
				.setValues(new float[] {0, accel, SensorManager.GRAVITY_EARTH}).setTimestamp(1).build());
		Location fix = new Location("gps");
		fix.setSpeed(20);
		fix.setAccuracy(5);
		activity.onLocationChanged(fix);
		return text(R.id.dynoPowerValue);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Wheel force (mass × a + aero + rolling) × 20 m/s, in hp, scaled up by 15 % losses.
	private static long hp(double accel, double wattsPerHp) {
		// For 1 m/s², 1200 N plus 168 N aero plus 176.5 N rolling is 1544.5 N; times 20 m/s that
		// is 30890 W, divided by 735.4988 it is 42.0, divided by 0.85 it is 49.4, and it rounds to
		// 49.
		return Math.round((1200 * accel + 1.2 * 0.7 * 20 * 20 / 2 + 0.015 * 1200 * 9.80665) * 20 / wattsPerHp / 0.85);
	}

	@Test
	public void statusPowerResetInfoAndLiteMenu() {
		start(DisplayUnits.IMPERIAL);
		type("1200", "0.7", "0.015", "1.2", "");
		// With the losses field empty the status asks for values, and typing 15 makes it ready, so
		// the status follows each field as its text is set.
		assertEquals(activity.getString(R.string.dynoStatusEnterValues), text(R.id.dynoStatus));
		activity.drivetrainLossesInput.setText("15");
		assertEquals(activity.getString(R.string.dynoStatusReady), text(R.id.dynoStatus));
		assertEquals("hp", text(R.id.dynoPowerUnits));

		// At 745.7 W per hp, 2 m/s² gives 87 and 0 gives 11; drive(-3) shows the 11, so braking
		// counts as zero acceleration, while the peak stays 87 until reset sets it to the current
		// value.
		long peak = hp(2, 745.7), coasting = hp(0, 745.7);
		assertEquals(peak + " (" + peak + ")", drive(2));
		assertEquals(coasting + " (" + peak + ")", drive(-3));
		activity.findViewById(R.id.dynoResetButton).performClick();
		assertEquals(coasting + " (" + coasting + ")", text(R.id.dynoPowerValue));

		activity.airDensityInput.setText("");
		assertEquals(activity.getString(R.string.dynoStatusEnterValues), text(R.id.dynoStatus));

		int[] icons = {R.id.dynoCarInfo, R.id.dynoMassInfo, R.id.dynoDragInfo, R.id.dynoRollingInfo,
				R.id.dynoAirDensityInfo, R.id.dynoDrivetrainLossesInfo};
		int[] texts = {R.string.dynoCarInfo, R.string.dynoMassInfo, R.string.dynoDragInfo, R.string.dynoRollingInfo,
				R.string.dynoAirDensityInfo, R.string.dynoDrivetrainLossesInfo};
		for (int i = 0; i < icons.length; i++) {
			activity.findViewById(icons[i]).performClick();
			assertEquals(activity.getString(texts[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// Items 20 and 21 are lite-only; the dialog shadow is reset first so that each check reads
		// a dialog this item opened.
		for (int id : new int[] {20, 21}) {
			ShadowAlertDialog.reset();
			activity.onOptionsItemSelected(new RoboMenuItem(id));
			assertEquals(activity.getString(R.string.liteFeatureDisabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void powerFollowsTheFormulaAndGrowsWithAcceleration() {
		start(DisplayUnits.METRIC);
		type("1200", "0.7", "0.015", "1.2", "15");
		assertEquals("metric hp", text(R.id.dynoPowerUnits));
		// The helper's own results are fixed as well, 49 and 88 metric hp, so a change to hp
		// cannot move both sides of the comparison together.
		assertEquals(49, hp(1, 735.4988));
		assertEquals("49 (49)", drive(1));
		assertEquals(88, hp(2, 735.4988));
		assertEquals("88 (88)", drive(2));
	}

	@Test
	public void savedCarIsListedAndLoaded() throws Exception {
		start(DisplayUnits.METRIC);
		SensorRecord record = new SensorRecord();
		record.setMass(1200);
		record.setDrag(0.7f);
		record.setRollingCoefficient(0.015f);
		record.setAirDensity(1.2f);
		record.setDrivetrainLosses(15);
		RecordWriter writer = new RecordWriter();
		writer.open("Sprint");
		writer.writeRecord(record);
		writer.close();

		// The saved name is found through AverageFilter.listCarNames, and its index in that list
		// is what the load listener receives.
		List<String> names = AverageFilter.listCarNames();
		assertTrue(names.contains("Sprint"));
		new CarLoadListener(activity, names.toArray(new CharSequence[0])).onClick(null, names.indexOf("Sprint"));
		assertEquals("Sprint", activity.carName.getText().toString());
		// Loaded numbers appear in float form, such as 1200.0 and 15.0, and they make the status
		// ready without any typing.
		assertEquals("1200.0 0.7 0.015 1.2 15.0", activity.massInput.getText() + " " + activity.dragInput.getText() + " "
				+ activity.rollingInput.getText() + " " + activity.airDensityInput.getText() + " " + activity.drivetrainLossesInput.getText());
		assertEquals(activity.getString(R.string.dynoStatusReady), text(R.id.dynoStatus));
		assertEquals(activity.getString(R.string.dynoCarLoaded), ShadowToast.getTextOfLatestToast());
		assertEquals("49 (49)", drive(1));

		// with storage that can't be written nothing is read: an error, and the form stays
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent"));
		new CarLoadListener(activity, new CharSequence[] {"Sprint"}).onClick(null, 0);
		assertEquals(activity.getString(R.string.dynoCarLoadError), ShadowToast.getTextOfLatestToast());
		assertEquals("1200.0", activity.massInput.getText().toString());
	}
}
