package cwork.android.autologgerlite.gui.laptimer;

import android.os.Handler;
import android.os.Message;

/**
 * Subclass to allow re-instruction of GUI after user has seen the 'run' controls.
 */
final class LapTimerHandler extends Handler {
  
  private LapTimerActivity activity;

  /**
   * Constructor.
   * @param activity the host Activity
   */
  LapTimerHandler(LapTimerActivity activity) {
    // Holds the activity so the delayed callback can reach its panels.
    this.activity = activity;
  }
    
  /** (non-Javadoc)
   * @param message Event message
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public final void handleMessage(Message message) {
    
    // respond to 'return to run controls' event
    if(message.what == 0) {
      super.handleMessage(message);
      activity.showRunningControls();
    }
  }
}
