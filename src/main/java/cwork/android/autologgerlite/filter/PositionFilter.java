package cwork.android.autologgerlite.filter;

import cwork.android.autologgerlite.tracking.Vector3;

/**
 * Smooths acceleration samples; TrackManager resets it after each calibration.
 */
public interface PositionFilter {

	void addSample(Vector3 sample);

	Vector3 getAverage();
	
	void reset();

}
