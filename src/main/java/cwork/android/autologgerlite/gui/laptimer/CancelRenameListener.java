package cwork.android.autologgerlite.gui.laptimer;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listener class used when user cancels rename operation.
 */
final class CancelRenameListener implements OnClickListener {
  
  /**
   * The activity this object works on.
   */
  private TrackDefinitionsActivity activity;
  
  /**
   * Constructs a new CancelRenameListener for the specified activity.
   * 
   * @param activity The activity to use this CancelRenameListener on.
   */
  CancelRenameListener(TrackDefinitionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Cancels the rename dialog. The track keeps its current name, and the list is not refreshed.
    this.activity.trackNameDialog.cancel();
  }
  
}
