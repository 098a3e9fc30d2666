package cwork.android.autologgerlite.gui.laptimer;

/**
 * State of the lap timer's internal timer.
 */
enum TimerState {

  /**
   * Timer has been reset.
   */
  RESET,

  /**
   * Timer is currently running.
   */
  RUNNING,

  /**
   * Timer is paused.
   */
  PAUSED, 
  
  /**
   * Timer is unpaused but idle.
   */
  UNPAUSED;

}
