package cwork.android.autologgerlite.gui.performancemeter;

import android.os.Handler;
import android.os.Message;

/**
 * Stops logging when the delayed message 0 arrives, and stopLogging(false) reports it with a
 * dialog. Other message codes are ignored.
 */
final class LoggingTimeoutHandler extends Handler {

  /**
   * The activity this object works on.
   */
  private PerformanceActivity activity;

  /**
   * Constructs a new LoggingTimeoutHandler for the specified activity.
   * 
   * @param activity The activity to use this LoggingTimeoutHandler on.
   */
  LoggingTimeoutHandler(PerformanceActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    if (msg.what == 0) {
      super.handleMessage(msg);
      this.activity.stopLogging(false);
    }
  }

}
