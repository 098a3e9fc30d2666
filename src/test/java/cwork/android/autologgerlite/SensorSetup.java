/*
 * Test helper that puts the orientation holder and the TrackManager singleton into a known neutral
 * state, and registers a shadow accelerometer with Robolectric's sensor manager. Tests call
 * neutralTracking before building an activity, so sensor values they inject reach the code
 * unchanged, and they keep the Sensor from addAccelerometer to build events for it.
 */
package cwork.android.autologgerlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.tracking.Vector3;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** Puts the shared tracking state back to neutral and gives the host an accelerometer. */
public final class SensorSetup {

	/** Portrait, unpaused, with zero offsets and heading, so readings pass through unchanged. */
	public static void neutralTracking() {
		OrientationHolder.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		TrackManager tm = TrackManager.getInstance();
		// togglePaused flips the state, so it is called only when paused; an unconditional call
		// would pause a running manager.
		if (tm.isPaused()) {
			tm.togglePaused();
		}
		// The acceleration is set before calibrate and setZeroPosition so that both take pure
		// gravity on z as their reference.
		tm.setAcceleration(new Vector3(0f, 0f, SensorManager.GRAVITY_EARTH));
		tm.calibrate();
		tm.setZeroPosition();
	}

	public static Sensor addAccelerometer() {
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(acc);
		return acc;
	}
}
