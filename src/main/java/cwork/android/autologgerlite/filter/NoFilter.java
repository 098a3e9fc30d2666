package cwork.android.autologgerlite.filter;

import cwork.android.autologgerlite.tracking.Vector3;

/**
 * Filter that returns the last sample unchanged
 */
public final class NoFilter implements PositionFilter {

	private Vector3 last;

	public NoFilter() {
		last = null;
	}

	@Override
	public final void addSample(Vector3 sample) {
		last = sample;
	}

	@Override
	public final Vector3 getAverage() {
		// Returns null until the first sample, and reset() keeps the last sample.
		return last;
	}

	@Override
	public final void reset() {
		// nothing to do here	
	}

}
