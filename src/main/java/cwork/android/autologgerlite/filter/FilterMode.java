package cwork.android.autologgerlite.filter;

/**
 * Available filter modes
 */
public enum FilterMode {
	/**
	 * TrackManager maps NONE to NoFilter and SIMPLE to SimpleAverageFilter.
	 */
	NONE,
	SIMPLE,
	MOVING_AVERAGE_1,
	MOVING_AVERAGE_2
}
