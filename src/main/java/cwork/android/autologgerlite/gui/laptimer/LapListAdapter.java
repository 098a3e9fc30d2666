package cwork.android.autologgerlite.gui.laptimer;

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
 * List adapter for lap times that highlights the fastest lap. Laps stay in the order they were
 * added, and a row's position is its index.
 */
public final class LapListAdapter extends BaseAdapter {

  /**
   * Context used for inflating views.
   */
  private Context context;
  
  /**
   * List of lap times stored at specific index.
   */
  private List laps;
  
  /**
   * Best time recorded so far.
   */
  private Long bestTime;
  
  /**
   * Index of best time recorded so far.
   */
  private int bestIndex;

  /**
   * Creates new LapListAdapter using the provided context for inflating 
   * views.
   * 
   * @param context The context this adapter works on. 
   */ 
  public LapListAdapter(Context context) {
    this.context = context;
    this.laps = new ArrayList();
    // MAX_VALUE makes the first lap added always the best. An index of -1 matches no row, so
    // nothing is highlighted while empty.
    this.bestTime = Long.MAX_VALUE;
    this.bestIndex = -1;
  }

  /**
   * Removes all laps from the list.
   */
  public final void clear() {
    this.laps.clear();
    super.notifyDataSetChanged();
    this.bestTime = Long.MAX_VALUE;
    this.bestIndex = -1;
  }
  
  /**
   * Adds new lap time to the list.
   * 
   * @param lap Recorded lap time.
   */
  public final void addLap(Long lap) {
    // The comparison is strict, so on a tie the earlier lap stays best. For example, laps 62000,
    // 61000, 61000 give bestIndex 1.
    if (lap < this.bestTime) {
      this.bestTime = lap;
      // This is the index the lap takes once it is appended below.
      this.bestIndex = laps.size();
    }
    this.laps.add(lap);
    super.notifyDataSetChanged();
  }

  @Override
  public final int getCount() {
    return this.laps.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.laps.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) this.context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.laptimerlistitem, null);
    }
    Long lapTime = (Long) this.laps.get(position);
    if (lapTime != null) {
      TextView timeView = (TextView) view.findViewById(R.id.lapTimerListItemTime);
      if (timeView != null) {
        // Rows are numbered from 1. Position 0 shows "1 - " followed by the formatted time.
        timeView.setText((new StringBuffer()).append(position + 1).append(" - ").append(TimeFormatter.formatLapTime(lapTime.longValue())));
        // The background is set in both branches because a recycled convertView may still carry
        // the highlight from another row.
        if (position == this.bestIndex) {
          view.setBackgroundColor(Color.GREEN);
        } else {
          view.setBackgroundColor(Color.TRANSPARENT);
        }
      }
    }
    return view;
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
