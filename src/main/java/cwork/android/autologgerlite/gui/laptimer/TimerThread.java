package cwork.android.autologgerlite.gui.laptimer;

import android.os.Handler;
import android.os.Message;

import cwork.android.autologgerlite.core.display.TimeFormatter;

/**
 * Background ticker that posts the elapsed time to the handler about every 100 ms. Each post is
 * message what=1 with the formatted time under key "TimerText".
 */
final class TimerThread extends Thread {

  /**
   * Timestamp used when counting.
   */
  private long startTime = 0;

  /**
   * Difference between the value of the timer and the actual current system time (in milliseconds).
   */
  private long offset = 0;

  /**
   * Flag signaling that the thread should stop executing.
   */
  private boolean stopped;

  /**
   * Handler used to communicate with GUI components.
   */
  private Handler handler;

  /**
   * Constructs a new TimerThread handling communication with the provided
   * handler object.
   * 
   * @param handler Handler used to communicate with GUI components.
   */
  public TimerThread(Handler handler) {
    this.handler = handler;
  }
  
  /**
   * Sets the starting time and offset of the internal timing.
   * 
   * @param startTime Timestamp used when counting in ms.
   * @param offset Difference between the value of the timer and the actual
   * current system time (in milliseconds).
   */
  public final void setTiming(long startTime, long offset) {
    this.startTime = startTime;
    this.offset = offset;
  }
  
  /**
   * Sets the starting time and offset of the internal timing, and starts the 
   * thread operation.
   * 
   * @param startTime Timestamp used when counting in ms.
   * @param offset Difference between the value of the timer and the actual
   * current system time (in milliseconds).
   * 
   * @see #start() 
   */
  public final void startTiming(long startTime, long offset) {
    this.startTime = startTime;
    this.offset = offset;
    this.start();
  }

  @Override
  public final void run() {
    this.stopped = false;
    // Zero means no start time was given, so counting begins now, shifted by offset.
    if (this.startTime == 0) {
      this.startTime = System.currentTimeMillis() + this.offset;
    }
    Message message;
    while (!this.stopped) {
      // For example, offset 0, startTime 10000 and now 12500 give 2500 ms elapsed.
      long elapsedTime = (System.currentTimeMillis() + this.offset) - this.startTime;
      message = new Message();
      message.what = 1;
      message.getData().putString("TimerText", TimeFormatter.formatLapTime(elapsedTime));
      this.handler.sendMessage(message);
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // An interrupt ends the loop after the current tick.
        this.stopped = true;
      }
    }
    try {
      // sleep before thread stops entirely
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      ; // do nothing here
    }
  }

}
