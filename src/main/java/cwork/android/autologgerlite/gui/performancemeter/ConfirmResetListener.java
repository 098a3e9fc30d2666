package cwork.android.autologgerlite.gui.performancemeter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;

import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.settings.Settings;

/**
 * Confirm handler that sets the zero position, saves settings to the private "SettingsFile"
 * preferences, and then clears the activity's measurements.
 */
final class ConfirmResetListener implements OnClickListener {

	private PerformanceActivity activity;

	ConfirmResetListener(PerformanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		TrackManager.getInstance().setZeroPosition();
		SharedPreferences preferences = this.activity
				.getSharedPreferences("SettingsFile",
						Activity.MODE_PRIVATE);
		Settings.getInstance().save(preferences);
		// This runs last, so the settings are already stored when the measurements are reset.
		this.activity.resetMeasurements();
	}
}
