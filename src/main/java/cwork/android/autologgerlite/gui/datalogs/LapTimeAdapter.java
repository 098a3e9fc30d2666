/*
 * Holds lap times in arrival order and renders each as a numbered row, tracking the fastest lap as
 * laps are added so its row can be highlighted without rescanning the list.
 */
package cwork.android.autologgerlite.gui.datalogs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.core.display.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that holds lap times for display on the summary screen.
 */
public final class LapTimeAdapter extends BaseAdapter {

	private List lapTimes;
	/**
	 * Starts at Long.MAX_VALUE so the first lap added always becomes the fastest; fastestLapIndex
	 * stays -1 until then, matching no row.
	 */
	private Long fastestLapTime;
	private int fastestLapIndex;
	private Context context;

	public LapTimeAdapter(Context context) {
		this.context = context;
		lapTimes = new ArrayList();
		fastestLapTime = Long.MAX_VALUE;
		fastestLapIndex = -1;
	}

	// Public API

	public final void addLapTime(Long lapTime) {
		// Strict comparison keeps the earlier lap on a tie: for 65000, 62000, 62000 the fastest
		// index ends at 1.
		boolean lapTimeFastest = lapTime < fastestLapTime;
		if (lapTimeFastest) {
			fastestLapTime = lapTime;
			// The size before the add equals the new lap's index.
			fastestLapIndex = lapTimes.size();
		}
		lapTimes.add(lapTime);
		super.notifyDataSetChanged();
	}

	// Overridden methods

	@Override
	public final int getCount() {
		return lapTimes.size();
	}

	@Override
	public final Object getItem(int row) {
		return lapTimes.get(row);
	}

	@Override
	public final long getItemId(int row) {
		// The position doubles as the id.
		return row;
	}

	@Override
	public final View getView(int row, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.summarylaptimelistitem, null);
		} else {
			v = convertView;
		}
		Long lapTime = (Long) lapTimes.get(row);
		if (lapTime != null) {
			TextView laptimeView = (TextView) v
					.findViewById(R.id.lapTimeListItemTime);
			if (laptimeView != null) {
				StringBuffer buf = new StringBuffer();
				// Rows are numbered from 1, so row 2 shows "3 - " followed by the formatted time.
				buf.append(row + 1).append(" - ");
				buf.append(TimeFormatter.formatLapTime(lapTime.longValue()));
				laptimeView.setText(buf);
				// Both branches set the colour because recycled views may still carry the green of
				// an earlier fastest row.
				if (row == fastestLapIndex) {
					v.setBackgroundColor(Color.GREEN);
				} else {
					v.setBackgroundColor(Color.WHITE);
				}
			}
		}
		return v;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public final void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
}
