package cwork.android.autologgerlite.gui.performancemeter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;

import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.settings.Settings;

/**
 * Dialog button handler that calibrates through the track manager, then writes the current
 * settings to the private "SettingsFile" preferences.
 */
final class ResetStatsListener implements OnClickListener {

	private PerformanceActivity activity;

	ResetStatsListener(PerformanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		TrackManager.getInstance().calibrate();
		SharedPreferences preferences = this.activity
				.getSharedPreferences("SettingsFile",
						Activity.MODE_PRIVATE);
		Settings.getInstance().save(preferences);
	}
}
