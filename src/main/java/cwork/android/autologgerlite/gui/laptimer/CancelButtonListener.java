package cwork.android.autologgerlite.gui.laptimer;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * View click handler for the track name dialog. It only cancels that dialog and leaves the
 * activity's lines and timer untouched.
 */
final class CancelButtonListener implements OnClickListener {

  /**
   * The activity this object works on.
   */
  private LapTimerActivity activity;

  /**
   * Constructs a new CancelButtonListener for the specified activity.
   * 
   * @param activity The activity to use this CancelButtonListener on.
   */
  CancelButtonListener(LapTimerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.trackNameDialog.cancel();
  }

}
