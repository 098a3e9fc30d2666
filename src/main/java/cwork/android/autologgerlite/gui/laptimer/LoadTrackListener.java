package cwork.android.autologgerlite.gui.laptimer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.storage.StorageException;
import cwork.android.autologgerlite.core.display.TimeFormatter;
import cwork.android.autologgerlite.model.tracks.TrackReader;
import cwork.android.autologgerlite.model.tracks.TrackRecordPair;

/**
 * Listener class used to handle user input to the dialog asking which track to load.
 */
final class LoadTrackListener implements OnClickListener {

  /**
   * The activity this object works on.
   */
  private LapTimerActivity activity;

  /**
   * Names of the tracks the user is presented with as options.
   */
  private CharSequence[] trackNames;

  /**
   * Constructs a new LoadTrackListener to load the track supplied.
   * 
   * @param activity The activity to use this LoadTrackListener on.
   * @param trackNames List of track names the user must select from.
   */
  LoadTrackListener(LapTimerActivity activity, CharSequence[] trackNames) {
    this.activity = activity;
    this.trackNames = trackNames;
  }

  @Override
  public final void onClick(DialogInterface dialog, int item) {
    // The item index refers to the list the dialog was built from, so it indexes this same
    // trackNames array.
    String name = this.trackNames[item].toString();
    try {
      // try to load the track
      TrackReader trackReader = new TrackReader();
      trackReader.open(name);
      TrackRecordPair trackPair = trackReader.readPair();
      trackReader.close();
      // Without a start line nothing was read, so the track is not armed.
      if (trackPair.getStart() == null) {
        throw new StorageException();
      }
      // The lines are replaced only after the whole pair was read, so a failed open or read leaves
      // the previous lines in place.
      this.activity.startLine = trackPair.getStart();
      this.activity.endLine = trackPair.getEnd();
      this.activity.controlInteractionPanel.setVisibility(View.VISIBLE);
      this.activity.startControlPanel.setVisibility(View.GONE);
      this.activity.runningControlPanel.setVisibility(View.GONE);
      this.activity.pausedControlPanel.setVisibility(View.GONE);
      // UNPAUSED means armed but idle until the start line is crossed, which matches the status
      // text set below.
      this.activity.timerState = TimerState.UNPAUSED;
      this.activity.showTimerText(TimeFormatter.formatLapTime(0));
      this.activity.statusText.setText(R.string.lapTimerStatusWaitingToCrossStartLine);
      // A finished Java thread cannot be started again, so a fresh one is created. A live one is
      // kept so two timers never post to the display.
      if (this.activity.timerThread == null || !this.activity.timerThread.isAlive()) { 
        this.activity.timerThread = new TimerThread(new Handler(this.activity));
        this.activity.timerThread.start();
      }
      // display informational message to the user
      Toast.makeText(activity.getApplicationContext(), R.string.trackListTrackLoaded,
        Toast.LENGTH_LONG).show();
    } catch (StorageException e) {
      // cannot read the track
      Toast.makeText(activity.getApplicationContext(), R.string.trackListUnableToReadTrack,
        Toast.LENGTH_LONG).show();
    }

  }

}
