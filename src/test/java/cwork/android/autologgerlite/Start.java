/*
 * Command-line entry that runs the app's launcher activity inside Robolectric and prints the
 * splash texts and the main menu buttons to standard output. main hands the nested Host class to
 * JUnitCore because Robolectric builds its simulated Android environment only under its own test
 * runner. Host resolves the launcher from the package manager, takes the activity through its
 * lifecycle, prints the splash, taps it away and lists each menu button.
 */
package cwork.android.autologgerlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, the Android host here: it launches the activity that the
 * manifest names as launcher and prints what the main screen shows.
 */
public final class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		// Failure traces go to standard error first, and the exit status is 0 only when the run
		// had no failures, so a script can check it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static final class Host {
		@Test
		public void launch() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			View splash = activity.findViewById(R.id.splash);
			System.out.println("Splash (tap to dismiss):");
			printTexts(splash);
			splash.performClick();
			System.out.println("Main menu:");
			for (int id : new int[] {R.id.performanceMeterButton, R.id.dynoButton, R.id.speedTimerButton,
					R.id.dataLogsButton, R.id.lapTimerButton, R.id.preferencesButton}) {
				Button button = activity.findViewById(id);
				System.out.println("  [" + button.getText() + "]" + (button.isShown() ? "" : " (hidden)"));
			}
		}

		/**
		 * Walks the view tree depth first in child order and prints every TextView, buttons
		 * included because Button extends TextView; leaf views of other kinds print nothing.
		 */
		private static void printTexts(View view) {
			if (view instanceof TextView) {
				System.out.println("  " + ((TextView) view).getText());
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					printTexts(group.getChildAt(i));
				}
			}
		}
	}
}
