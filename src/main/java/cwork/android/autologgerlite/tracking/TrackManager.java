package cwork.android.autologgerlite.tracking;

import android.location.Location;

import cwork.android.autologgerlite.calibration.OrientationCorrector;
import cwork.android.autologgerlite.core.car.AverageFilter;
import cwork.android.autologgerlite.core.display.SpeedMarker;
import cwork.android.autologgerlite.filter.FilterMode;
import cwork.android.autologgerlite.filter.NoFilter;
import cwork.android.autologgerlite.filter.PositionFilter;
import cwork.android.autologgerlite.filter.SimpleAverageFilter;
import cwork.android.autologgerlite.settings.Settings;

/**
 * Track manager is a singleton class to retrieve sensor latest values
 */
public final class TrackManager {

	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls build only
	 * one instance.
	 */
	private static TrackManager instance = null;

	private float currentSpeed;

	private Vector3 lastAcceleration;

	private OrientationCorrector converter;

	private TrackSession session;

	private PositionFilter filter;

	private boolean paused;

	/**
	 * Hidden constructor
	 */
	private TrackManager() {
		currentSpeed = 0.0f;
		paused = false;
		converter = new OrientationCorrector();
		session = new TrackSession();
		// The smoothing type is read only once, when the singleton is built, so later settings
		// changes do not swap the filter.
		FilterMode mode = Settings.getInstance().getSmoothingType();
		switch (mode) {
			case NONE:
				filter = new NoFilter();
				break;
			case SIMPLE:
				// linear
				filter = new SimpleAverageFilter();
				break;
			case MOVING_AVERAGE_1:
				// moving average
				filter = new AverageFilter(20);
				break;
			case MOVING_AVERAGE_2:
				// moving average
				filter = new AverageFilter(40);
				break;
		}
		// Must run after the filter is chosen, because reset() calls filter.reset().
		reset();
	}

	/**
	 * Retrieves the singleton object
	 * 
	 * @return singleton reading manager object
	 */
	public static synchronized TrackManager getInstance() {
		if (instance == null) {
			instance = new TrackManager();
		}
		return instance;
	}

	/**
	 * Stores the latest sample and, unless paused, passes the transformed
	 * sample to the filter and the session
	 * 
	 * @param acceleration
	 */
	public void setAcceleration(Vector3 acceleration) {
		// The raw sample is kept even while paused, so calibrate and setZeroPosition always use
		// the latest untransformed reading.
		lastAcceleration = acceleration;

		if (!paused) {
			Vector3 normalisedAcceleration = converter.transform(acceleration);
			filter.addSample(normalisedAcceleration);
			session.recordAcceleration(normalisedAcceleration);
		}
	}

	/**
	 * Passes a lap mark to the session unless paused
	 * 
	 * @param lapTime
	 * @param latitude
	 * @param longitude
	 * @return always true
	 */
	public boolean recordLap(long lapTime, double latitude, double longitude) {
		if (!paused) {
			session.recordLap(lapTime, latitude, longitude);
		}
		return true;
	}

	/**
	 * Logs a location and checks it against the GPS thresholds
	 * 
	 * @param location
	 * @return true if the location is within the thresholds or paused
	 */
	public boolean recordLocation(Location location) {
		boolean withinLimit;
		if (!paused) {
			Settings settings = Settings.getInstance();
			// The negated comparison lets values equal to the threshold pass, and a NaN accuracy
			// also passes.
			withinLimit = !(location.getAccuracy() > settings.getGpsThreshold());
			withinLimit = withinLimit && !(location.getSpeed() > settings.getGpsSpeedThreshold());

			if (location.hasSpeed()) {
				if (withinLimit) {
					// always use location gps speed if possible
					currentSpeed = location.getSpeed();
				} else if (SpeedFilter.isWithinSpeedLimit(location.getSpeed())) {
					currentSpeed = location.getSpeed();
				}
			}

			// The location is logged whether or not it passed the thresholds.
			session.recordLocation(location);
		} else {
			// locations are always accepted while paused
			return true;
		}
		return withinLimit;
	}

	/**
	 * If a track session is started, stops it
	 */
	public void stopSession() {
		session.stop();
	}

	/**
	 * If not yet started begins a track session
	 * 
	 * @return true if track session has started
	 */
	public boolean startSession() {
		return session.start();
	}

	/**
	 * Indicates whether a session is currently started
	 * 
	 * @return true if a session is started
	 */
	public boolean isRecording() {
		return session.isRecording();
	}

	public Vector3 getFilteredAcceleration() {
		return filter.getAverage();
	}

	public int getRoundedSpeed() {
		// currentSpeed holds the Location speed in m/s; conversion for display happens only on
		// read.
		return Math.round(SpeedMarker.toDisplaySpeed(currentSpeed));
	}

	public float getSpeed() {
		return SpeedMarker.toDisplaySpeed(currentSpeed);
	}

	public void calibrate() {
		// Recalibrates from the last raw sample, then reset drops the filter history so averages
		// do not mix samples from before and after the change.
		converter.updateOffsets(lastAcceleration);
		reset();
	}

	public void setZeroPosition() {
		converter.updateAngle(lastAcceleration);
		reset();
	}

	public void reset() {
		lastAcceleration = new Vector3();
		filter.reset();
	}

	/**
	 * @return the paused
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Switches the paused state
	 */
	public void togglePaused() {
		// Pausing leaves the session running; incoming samples are just skipped.
		paused = !paused;
	}

}
