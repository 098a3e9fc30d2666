/*
 * Stages of one timed run, from missing speeds to stopped.
 */
package cwork.android.autologgerlite.gui.speedtimer;

enum TimerState {
	WAITING,
	RESET,
	PRIMED,
	RUNNING,
	STOPPED
}
