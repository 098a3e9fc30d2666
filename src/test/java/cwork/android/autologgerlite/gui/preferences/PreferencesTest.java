/*
 * Checks that the Preferences screen shows the current values of the Settings singleton, that
 * changing a preference updates Settings at once and refuses an emptied number, and that the
 * changes are written to SettingsFile, from which a later load restores them.
 */
package cwork.android.autologgerlite.gui.preferences;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;
import android.preference.ListPreference;

import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void showsCurrentSettingsAndSavesChanges() {
		Settings settings = Settings.getInstance();
		settings.setDisplayUnits(DisplayUnits.IMPERIAL);
		settings.setGpsThreshold(25f);
		Preferences activity = Robolectric.buildActivity(Preferences.class).setup().get();
		assertEquals("IMPERIAL", ((ListPreference) activity.findPreference("displayUnits")).getValue());
		// The text is parsed rather than compared, so its formatting of 25 does not matter.
		assertEquals(25f, Float.parseFloat(((EditTextPreference) activity.findPreference("gpsThreshold")).getText()), 0f);

		((ListPreference) activity.findPreference("displayUnits")).setValue("METRIC");
		((EditTextPreference) activity.findPreference("gpsThreshold")).setText("35");
		// Settings changed as soon as the preference values were set, with no separate save.
		assertEquals(DisplayUnits.METRIC, settings.getDisplayUnits());
		assertEquals(35f, settings.getGpsThreshold(), 0f);
		// an emptied number is refused and the setting keeps its value
		((EditTextPreference) activity.findPreference("gpsThreshold")).setText("");
		assertEquals(35f, settings.getGpsThreshold(), 0f);

		// Overwriting the values in memory and then loading SettingsFile brings back METRIC and
		// 35, so both changes were stored and the emptied text was not.
		settings.setDisplayUnits(DisplayUnits.IMPERIAL);
		settings.setGpsThreshold(20f);
		settings.load(activity.getSharedPreferences("SettingsFile", 0));
		assertEquals(DisplayUnits.METRIC, settings.getDisplayUnits());
		assertEquals(35f, settings.getGpsThreshold(), 0f);
	}
}
