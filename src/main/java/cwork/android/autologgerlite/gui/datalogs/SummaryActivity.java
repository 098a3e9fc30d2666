/*
 * Shows summary figures for one data log: maximum speed, acceleration, braking, left and right
 * values, plus a list of lap times with the fastest highlighted. onCreate fills each field with a
 * pending placeholder and hands the log id and a Handler to a StatsLoader; results then arrive as
 * messages to handleMessage, whose code selects the view to update, and code 6 hides the loading
 * label. The log id comes from the "id" extra and the screen orientation from the value
 * DataLogsActivity stored in OrientationHolder.
 */
package cwork.android.autologgerlite.gui.datalogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.core.playback.StatsLoader;
import cwork.android.autologgerlite.core.display.SpeedMarker;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

public class SummaryActivity 
		extends Activity
		implements Handler.Callback {

	private ListView lapTimeList;
	private LapTimeAdapter lapTimeAdapter;
	private TextView loadingView;
	private TextView maxSpeedUnitsView;
	private TextView maxSpeedView;
	private TextView maxAccelView;
	private TextView maxBrakingView;
	private TextView maxLeftView;
	private TextView maxRightView;

	@Override
	public boolean handleMessage(Message msg) {
		// The value is made non-negative once here.
		float s = Math.abs(msg.getData().getFloat("value"));
		// Message codes as sent by the stats loader
		if (msg.what == 0) {
			// Speed is converted for display before rounding to a whole number.
			int speedInt = Math.round(SpeedMarker.toDisplaySpeed(s));
			maxSpeedView.setText(String.valueOf(speedInt));
		} else if (msg.what == 1) {
			// The value is rounded to an integer and then divided by ten, so 12.34 shows as "1.2";
			// the next three branches do the same for their views.
			int rounded = Math.round(s);
			maxAccelView.setText(String.valueOf(rounded / 10.0f));
		} else if (msg.what == 2) {
			int rounded = Math.round(s);
			maxBrakingView.setText(String.valueOf(rounded / 10.0f));
		} else if (msg.what == 3) {
			int rounded = Math.round(s);
			maxLeftView.setText(String.valueOf(rounded / 10.0f));
		} else if (msg.what == 4) {
			int rounded = Math.round(s);
			maxRightView.setText(String.valueOf(rounded / 10.0f));
		} else if (msg.what == 5) {
			// The cast truncates the fraction, e.g. 61234.7 becomes 61234, before the adapter
			// records it and refreshes the list.
			long lapTime = (long) s;
			lapTimeAdapter.addLapTime(lapTime);
		} else if (msg.what == 6) {
			loadingView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					R.string.dataLogSummaryCompleted, Toast.LENGTH_LONG)
					.show();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView, using the orientation last recorded by DataLogsActivity.
		this.setRequestedOrientation(OrientationHolder.orientation);
		setContentView(R.layout.summary);
		loadingView = (TextView) this.findViewById(R.id.summaryLoading);
		maxSpeedUnitsView = (TextView) this
				.findViewById(R.id.summaryMaxSpeedUnits);
		maxSpeedView = (TextView) this.findViewById(R.id.summaryMaxSpeed);
		maxAccelView = (TextView) this.findViewById(R.id.summaryMaxAccel);
		maxBrakingView = (TextView) this.findViewById(R.id.summaryMaxBraking);
		maxLeftView = (TextView) this.findViewById(R.id.summaryMaxLeft);
		maxRightView = (TextView) this.findViewById(R.id.summaryMaxRight);
		lapTimeList = (ListView) this.findViewById(R.id.summaryLapTimeList);
		lapTimeAdapter = new LapTimeAdapter(this.getApplicationContext());
		// Keeps the list scrolled to the bottom so each newly added lap stays visible.
		lapTimeList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lapTimeList.setAdapter(lapTimeAdapter);
		// Only the unit label is chosen here; the speed value itself is converted in
		// handleMessage.
		maxSpeedUnitsView
				.setText(Settings.getInstance().getDisplayUnits() == DisplayUnits.IMPERIAL ? R.string.speedUnitsImperial
						: R.string.speedUnitsMetric);
		// Placeholders stay until the matching message arrives, so a value the loader never
		// reports keeps showing as pending.
		maxSpeedView.setText(R.string.dataLogSummaryValuePending);
		maxAccelView.setText(R.string.dataLogSummaryValuePending);
		maxBrakingView.setText(R.string.dataLogSummaryValuePending);
		maxLeftView.setText(R.string.dataLogSummaryValuePending);
		maxRightView.setText(R.string.dataLogSummaryValuePending);
		// Reads the "id" long put there by DataLogsActivity's summary menu item.
		long id = this.getIntent().getExtras().getLong("id");
		// The loader is not kept in a field; its only link back to this screen is the Handler,
		// which routes results to handleMessage.
		new StatsLoader(id, new Handler(this));
	}
}
