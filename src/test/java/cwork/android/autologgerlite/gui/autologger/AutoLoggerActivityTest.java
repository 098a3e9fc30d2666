/*
 * Takes the main menu activity through a first run. The splash is dismissed, the disclaimer opens
 * once and is agreed to, each of the six buttons starts its screen, and the options menu opens the
 * change log and the help page. The steps depend on their order: the first dismissal launches the
 * disclaimer, and the preference that agreeing saves stops it from opening again.
 */
package cwork.android.autologgerlite.gui.autologger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.gui.datalogs.DataLogsActivity;
import cwork.android.autologgerlite.gui.dyno.DynoActivity;
import cwork.android.autologgerlite.gui.laptimer.LapTimerActivity;
import cwork.android.autologgerlite.gui.performancemeter.PerformanceMeterActivity;
import cwork.android.autologgerlite.gui.preferences.Preferences;
import cwork.android.autologgerlite.gui.speedtimer.SpeedTimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AutoLoggerActivityTest {

	@Test
	public void splashDisclaimerButtonsAndMenu() {
		AutoLoggerActivity activity = Robolectric.buildActivity(AutoLoggerActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		View splash = activity.findViewById(R.id.splash);
		assertTrue(splash.isShown());

		// While the splash shows, a tap on a button only dismisses it.
		splash.performClick();
		assertFalse(splash.isShown());
		// The first dismissal, with no disclaimer flag saved yet, is what starts the disclaimer
		// screen.
		Intent disclaimer = shadow.getNextStartedActivity();
		assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
		DisclaimerActivity disclaimerActivity = Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get();
		disclaimerActivity.findViewById(R.id.disclaimerAgree).performClick();
		assertTrue(disclaimerActivity.isFinishing());
		// Agreeing finishes the disclaimer and stores displayedDisclaimer in the SettingsFile
		// preferences, and the later dismissal relies on this flag.
		assertTrue(activity.getSharedPreferences("SettingsFile", 0).getBoolean("displayedDisclaimer", false));

		// A later dismissal (About shows the splash again) does not open the disclaimer again.
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(splash.isShown());
		splash.performClick();
		// Null means that this dismissal started no activity at all.
		assertNull(shadow.getNextStartedActivity());

		int[] buttons = {R.id.performanceMeterButton, R.id.dynoButton, R.id.speedTimerButton, R.id.dataLogsButton,
				R.id.lapTimerButton, R.id.preferencesButton};
		Class<?>[] targets = {PerformanceMeterActivity.class, DynoActivity.class, SpeedTimerActivity.class,
				DataLogsActivity.class, LapTimerActivity.class, Preferences.class};
		// buttons[i] must start targets[i]; the two arrays are paired by index and must keep the
		// same order and length.
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(targets[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}

		// Menu item 2 opens the change log and item 0, below, opens the help page; item 1, used
		// above, shows the splash.
		activity.onOptionsItemSelected(new RoboMenuItem(2));
		Intent changeLog = shadow.getNextStartedActivity();
		assertEquals(ChangeLogActivity.class.getName(), changeLog.getComponent().getClassName());
		ChangeLogActivity changeLogActivity = Robolectric.buildActivity(ChangeLogActivity.class, changeLog).setup().get();
		changeLogActivity.findViewById(R.id.changeLogOk).performClick();
		assertTrue(changeLogActivity.isFinishing());

		activity.onOptionsItemSelected(new RoboMenuItem(0));
		Intent help = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// Help is an ACTION_VIEW intent whose data is the URI parsed from the helpWww string.
		assertEquals(Uri.parse(activity.getString(R.string.helpWww)), help.getData());
	}
}
