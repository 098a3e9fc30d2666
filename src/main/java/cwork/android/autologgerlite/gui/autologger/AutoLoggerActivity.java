/*
 * Main menu screen. On create it installs CrashReporter, loads the shared Settings from
 * "SettingsFile" and shows a splash view that goes away on a tap or on a 15-second delayed message
 * handled by AutoLoggerHandler. The first dismissal also opens DisclaimerActivity unless Settings
 * says it was already shown, and it saves that flag. Buttons start the matching feature activities
 * only once the splash is hidden. A full wake lock is held from onResume to onPause. The options
 * menu opens the help page, shows the splash again or opens the change log.
 */
package cwork.android.autologgerlite.gui.autologger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.Button;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.crash.CrashReporter;
import cwork.android.autologgerlite.gui.datalogs.DataLogsActivity;
import cwork.android.autologgerlite.gui.dyno.DynoActivity;
import cwork.android.autologgerlite.gui.laptimer.LapTimerActivity;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.gui.performancemeter.PerformanceMeterActivity;
import cwork.android.autologgerlite.gui.preferences.Preferences;
import cwork.android.autologgerlite.gui.speedtimer.SpeedTimerActivity;
import cwork.android.autologgerlite.settings.Settings;

public class AutoLoggerActivity extends Activity implements View.OnClickListener {
	private View					splashView;
	/**
	 * Static, so it outlives activity recreation such as rotation within the same process; once
	 * true, onCreate dismisses the splash at once instead of scheduling the timer.
	 */
	private static boolean			splashShown	= false;

	private Button					performanceMeterButton;

	private Button					dynoButton;

	private Button					speedTimerButton;

	private Button					preferencesButton;

	private PowerManager.WakeLock	wakeLock;

	private Button					dataLogsButton;

	private Button					lapTimerButton;

	/**
	 * Delivers the delayed what-0 message that calls dismissSplash on this activity.
	 */
	private Handler					handler		= new AutoLoggerHandler(this);

	/**
	 * Package-private so AutoLoggerHandler can call it. It can run more than once, for example on
	 * a tap and then when the timer fires. The disclaimer check stays false after its first pass
	 * because the flag is set and saved then.
	 */
	void dismissSplash() {
		splashView.setVisibility(View.GONE);
		splashShown = true;
		if (!Settings.getInstance().isDisplayedDisclaimer()) {
			startActivity(new Intent(this, DisclaimerActivity.class));
			Settings.getInstance().setDisclaimerDisplayed();
			// Uses the same preferences file that onCreate loads, so the disclaimer flag carries
			// over to later launches.
			Settings.getInstance().save(getSharedPreferences("SettingsFile", MODE_PRIVATE));
		}
	}

	@Override
	public void onClick(View v) {
		// While the splash is showing, any click only dismisses it.
		if (!splashView.isShown()) {
			if (v == performanceMeterButton) {
				startActivity(new Intent(this, PerformanceMeterActivity.class));
			} else if (v == dynoButton) {
				startActivity(new Intent(this, DynoActivity.class));
			} else if (v == speedTimerButton) {
				startActivity(new Intent(this, SpeedTimerActivity.class));
			} else if (v == dataLogsButton) {
				startActivity(new Intent(this, DataLogsActivity.class));
			} else if (v == lapTimerButton) {
				startActivity(new Intent(this, LapTimerActivity.class));
			} else if (v == preferencesButton) {
				startActivity(new Intent(this, Preferences.class));
			}
		} else {
			dismissSplash();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new reporter is built on every onCreate, and each one captures whatever default
		// handler is set at that moment.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(getApplicationContext()));
		setContentView(R.layout.autologger);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen fully on; it is acquired in onResume and released in onPause, so it is
		// held only while this screen is in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		SharedPreferences settings = getSharedPreferences("SettingsFile", MODE_PRIVATE);
		// Must come before the dismissSplash call below, which reads the disclaimer flag from
		// Settings.
		Settings.getInstance().load(settings);
		splashView = findViewById(R.id.splash);
		splashView.setOnClickListener(this);
		if (splashShown) {
			dismissSplash();
		} else {
			Message msg = new Message();
			msg.what = 0;
			// 15000 ms, that is 15 seconds; what 0 matches the only case AutoLoggerHandler acts
			// on.
			handler.sendMessageDelayed(msg, 15000);
		}
		performanceMeterButton = (Button) findViewById(R.id.performanceMeterButton);
		performanceMeterButton.setOnClickListener(this);
		dynoButton = (Button) findViewById(R.id.dynoButton);
		dynoButton.setOnClickListener(this);
		speedTimerButton = (Button) findViewById(R.id.speedTimerButton);
		speedTimerButton.setOnClickListener(this);
		preferencesButton = (Button) findViewById(R.id.preferencesButton);
		preferencesButton.setOnClickListener(this);
		dataLogsButton = (Button) findViewById(R.id.dataLogsButton);
		dataLogsButton.setOnClickListener(this);
		lapTimerButton = (Button) findViewById(R.id.lapTimerButton);
		lapTimerButton.setOnClickListener(this);
		// portrait when the display is in its natural rotation, otherwise landscape
		OrientationHolder.orientation = (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.help);
		menu.add(0, 1, 0, R.string.about);
		menu.add(0, 2, 0, R.string.changeLog);
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case 0 :
				// Opens the help address from a string resource with a view intent.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.getResources().getString(
						R.string.helpWww))));
				result = true;
				break;
			case 1 :
				// Shows the splash again and schedules the same 15-second dismissal; by then the
				// disclaimer flag is already true, so no disclaimer follows.
				splashView.setVisibility(View.VISIBLE);
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessageDelayed(msg, 15000);
				result = true;
				break;
			case 2 :
				startActivity(new Intent(this, ChangeLogActivity.class));
				result = true;
				break;
			default :
				// Any id other than 0, 1 or 2 goes to the superclass.
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}
}
