package cwork.android.autologgerlite.filter;

import cwork.android.autologgerlite.tracking.Vector3;

/**
 * Smooths position samples; TrackManager resets it after each waypoint change.
 */
public interface PositionFilter {

	void addSample(Vector3 sample);

	Vector3 getAverage();
	
	void reset();

}
