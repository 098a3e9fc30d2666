/*
 * Collects up to 100 acceleration samples, dropping the oldest once full, and on each getAverage
 * call returns the mean X and Y with Z set to zero, then empties the buffer so the next average
 * uses only newer samples.
 */
package cwork.android.autologgerlite.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cwork.android.autologgerlite.tracking.Vector3;

/**
 * Weights all samples equally
 */
public final class SimpleAverageFilter implements PositionFilter {

	private List samples;

	private float count;

	public SimpleAverageFilter() {
		samples = new ArrayList();
		samples.clear();
		count = 0.0f;
	}

	@Override
	public final void addSample(Vector3 sample) {
		samples.add(sample);
		count++;
		// Adding the 101st sample removes the first one, so the list never holds more than 100.
		if (count > 100) {
			samples.remove(0);
			count--;
		}
	}

	@Override
	public final Vector3 getAverage() {
		float sumX = 0.0f;
		float sumY = 0.0f;

		Iterator i = samples.iterator();

		Vector3 sample;

		while (i.hasNext()) {
			sample = (Vector3) i.next();
			sumX += sample.getX();
			sumY += sample.getY();
		}

		// With no samples since the last call or reset, both sums and count are 0, so each average
		// comes out NaN.
		float avgX = sumX / count;
		float avgY = sumY / count;

		Vector3 average = new Vector3(avgX, avgY, 0.0f);

		samples.clear();
		count = 0.0f;

		return average;
	}

	@Override
	public final void reset() {
		samples.clear();
		count = 0.0f;
	}

}
