package cwork.android.autologgerlite.gui.laptimer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener class used to handle user input to a dialog. This class has no knowledge of the GUI
 * itself - instead it calls back to the activity where it was created to perform the required
 * actions.
 */
final class ResetLapTimerListener implements OnClickListener {

  /**
   * The activity this object works on.
   */
  private LapTimerActivity activity;

  /**
   * Constructs a new ResetLapTimerListener for the specified activity.
   * 
   * @param activity The activity to use this ResetLapTimerListener on.
   */
  ResetLapTimerListener(LapTimerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    activity.resetLapTimer();
  }
}
