/*
 * Direction of a timed run: speed rising, falling, or not yet known.
 */
package cwork.android.autologgerlite.gui.speedtimer;

enum SpeedDirection {
	NONE,
	BRAKING,
	ACCELERATING
}
