package cwork.android.autologgerlite.tracking;

import cwork.android.autologgerlite.settings.Settings;

/**
 * Checks a speed against the configured GPS speed threshold
 */
public final class SpeedFilter {

	/**
	 * A speed equal to the threshold passes, and NaN passes too because the comparison is negated.
	 */
	public static boolean isWithinSpeedLimit(float gpsSpeed) {
		Settings settings = Settings.getInstance();
		return !(gpsSpeed > settings.getGpsSpeedThreshold());
	}

}
