/*
 * Copies the values held by the Settings singleton into the preference screen's SharedPreferences
 * and shows the screen, then writes each later edit back into Settings. The copy is committed
 * before the layout is loaded and before this activity registers as a change listener, so the copy
 * never triggers the listener. Each handled change is parsed from its stored string, applied to
 * Settings, and then all settings are saved to the private "SettingsFile" store. The listener is
 * removed in onDestroy. Creation also records the screen orientation in OrientationHolder.
 */
package cwork.android.autologgerlite.gui.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Surface;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.filter.FilterMode;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

public class Preferences extends PreferenceActivity implements OnSharedPreferenceChangeListener{

	/**
	 * Called when the activity is first created
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//copy the current settings into the preference screen's SharedPreferences
		SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("displayUnits", Settings.getInstance().getDisplayUnits().name());
		editor.putString("dataSmoothingType", Settings.getInstance().getSmoothingType().name());
		
		// "%.0f" drops the fraction and rounds, so 20.4 is shown as "20" and 20.5 as "21". Saving
		// the field unedited leaves Settings as it was, because no change is reported.
		editor.putString("gpsThreshold", String.format("%.0f", Settings.getInstance().getGpsThreshold()));
		editor.putString("gpsSpeedThreshold", String.format("%.0f", Settings.getInstance().getGpsSpeedThreshold()));
		editor.putString("gpsStopSpeedThreshold", String.format("%.0f", Settings.getInstance().getGpsStopSpeedThreshold()));
		// Float.toString keeps the fraction, e.g. 0.1f becomes "0.1". SpeedTimerActivity compares
		// these two values against acceleration divided by gravity, so they are fractions of g.
		editor.putString("launchThreshold", Float.toString(Settings.getInstance().getLaunchThreshold()));
		editor.putString("stopThreshold", Float.toString(Settings.getInstance().getStopThreshold()));

		editor.putBoolean("showPositionCalibration", Settings.getInstance().isPositionCalibration());
		
		editor.commit();
		//set layout, after the copy so the preferences show the current values
		addPreferencesFromResource(R.xml.preferences);
		
		// Registering here, after the commit, keeps the copy from being parsed back into Settings
		// and saved again.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// Only ROTATION_0 counts as portrait. Every other rotation is stored as landscape.
		OrientationHolder.orientation = 
			(getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? 
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Text that is not a number, such as an emptied field, is refused: the setting keeps its
		// value and nothing is saved.
		try {
			// Keys match the ones written in onCreate. The default strings are used only when a
			// key is absent. A change to any other key matches no branch but still reaches the
			// save below.
			if ("displayUnits".equals(key))
				Settings.getInstance().setDisplayUnits(
						DisplayUnits.valueOf(sharedPreferences.getString(key, "METRIC")));
			else if ("dataSmoothingType".equals(key))
				Settings.getInstance().setSmoothingType(
						FilterMode.valueOf(sharedPreferences.getString(key, "SIMPLE")));
			else if ("gpsThreshold".equals(key))
				Settings.getInstance().setGpsThreshold(
						Float.valueOf(sharedPreferences.getString(key, String.valueOf(20f))));
			else if ("gpsSpeedThreshold".equals(key))
				Settings.getInstance().setGpsSpeedThreshold(
						Float.valueOf(sharedPreferences.getString(key, String.valueOf(126f))));
			else if ("gpsStopSpeedThreshold".equals(key))
				Settings.getInstance().setGpsStopSpeedThreshold(
						Float.valueOf(sharedPreferences.getString(key, String.valueOf(0f))));
			else if ("launchThreshold".equals(key))
				Settings.getInstance().setLaunchThreshold(
						Float.valueOf(sharedPreferences.getString(key, String.valueOf(0.1f))));
			else if ("stopThreshold".equals(key))
				Settings.getInstance().setStopThreshold(
						Float.valueOf(sharedPreferences.getString(key, String.valueOf(0.1f))));
			else if ("showPositionCalibration".equals(key))
				Settings.getInstance().setPositionCalibration(
						sharedPreferences.getBoolean(key, false));
		}
		catch (NumberFormatException nfe) {
			return;
		}
		// Runs for every key, so all settings are saved to "SettingsFile" (private) after
		// any single change.
		Settings.getInstance().save(getSharedPreferences("SettingsFile", MODE_PRIVATE));
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops change callbacks from reaching this activity
		// once it is gone.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
}
