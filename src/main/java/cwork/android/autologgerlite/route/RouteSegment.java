/*
 * Models a timing line across a route. interpolate places a point between two timed fixes and
 * stores the line through it, perpendicular to the travel bearing, as lon = slope * lat +
 * intercept in raw degrees, with slope 0 and the vertical flag marking the two axis-aligned cases.
 * findCrossing tests a pair of fixes, prev then curr, against that line and returns the crossing's
 * interpolated time. isNearby separately checks whether a fix pair is close to the point and
 * heading roughly the same way.
 */
package cwork.android.autologgerlite.route;

import android.location.Location;

public final class RouteSegment {

	/**
	 * Point on the line, also the reference for distance and bearing in isNearby.
	 */
	private Location location;
	/**
	 * Degrees of longitude per degree of latitude along the line; 0 means a line of constant
	 * longitude, NaN a line of constant latitude.
	 */
	private double slope;
	/**
	 * Kept in step with slope by setSlope, so it is true exactly when slope is NaN; set slope only
	 * through setSlope.
	 */
	private boolean vertical;
	/**
	 * Longitude where the line meets latitude 0; only set and used when slope is neither 0 nor
	 * NaN.
	 */
	private double intercept;

	// position, bearing and altitude interpolated linearly at lapTimeMs, the bearing the short way
	// round, so 350 and 10 give 0, with the line through it perpendicular to the bearing
	public static RouteSegment interpolate(final long lapTimeMs, final Location startLoc, final Location endLoc) {
		// The cast makes this floating-point division, so 1500 ms into a 2000 ms gap gives 0.75;
		// the two fix times must differ, and a time outside the pair extrapolates.
		float f = (float) (lapTimeMs - startLoc.getTime()) / (endLoc.getTime() - startLoc.getTime());
		RouteSegment s = new RouteSegment();
		Location l = new Location(startLoc);
		l.setLatitude(startLoc.getLatitude() + ((endLoc.getLatitude() - startLoc.getLatitude()) * f));
		l.setLongitude(startLoc.getLongitude() + ((endLoc.getLongitude() - startLoc.getLongitude()) * f));
		l.setBearing(startLoc.getBearing() + (((endLoc.getBearing() - startLoc.getBearing() + 540f) % 360f - 180f) * f));
		l.setAltitude(startLoc.getAltitude() + ((endLoc.getAltitude() - startLoc.getAltitude()) * f));
		s.setLocation(l);
		// Bearing 0 or 180 gives an east-west line of constant latitude, which has no finite slope
		// in these terms, so NaN marks it.
		if (s.getLocation().getBearing() % 180f == 0) {
			s.setSlope(Double.NaN);
		} else if (s.getLocation().getBearing() % 180f == 90) {
			s.setSlope(0f);
		} else {
			// Bearing turned a quarter turn: for 45 this is tan(135 degrees) = -1, so the line is
			// lon = -lat + intercept, with the intercept making it pass through the point.
			s.setSlope(Math.tan(Math.toRadians((l.getBearing() + 90) % 360)));
			s.setIntercept(l.getLongitude() - (s.getSlope() * l.getLatitude()));
		}
		return s;
	}

	public Location getLocation() {
		return location;
	}

	public Crossing findCrossing(long currentTimeMs, final Location prev, final Location curr) {

		// fraction of the way from prev to curr at which the line is crossed, -1 if it isn't
		double f = -1.0;

		// A point exactly on the line counts only as curr, never as prev, so a crossing that falls
		// exactly on a fix is reported for one pair, not both pairs sharing that fix. A NaN slope
		// is unequal to 0 and falls through to the vertical branch.
		if (slope == 0) {
			if ((curr.getLongitude() >= location.getLongitude() && prev.getLongitude() < location.getLongitude())
					|| (curr.getLongitude() <= location.getLongitude() && prev.getLongitude() > location.getLongitude())) {
				f = (location.getLongitude() - prev.getLongitude())
						/ (curr.getLongitude() - prev.getLongitude());
			}
		} else if (vertical) {
			if ((curr.getLatitude() >= location.getLatitude() && prev.getLatitude() < location.getLatitude())
					|| (curr.getLatitude() <= location.getLatitude() && prev.getLatitude() > location.getLatitude())) {
				f = (location.getLatitude() - prev.getLatitude())
						/ (curr.getLatitude() - prev.getLatitude());
			}
		} else {

			// The line's longitude at each fix's latitude; a crossing is when the fixes lie on
			// opposite sides of it.
			double currpred = (slope * curr.getLatitude()) + intercept;
			double prevpred = (slope * prev.getLatitude()) + intercept;

			if ((currpred <= curr.getLongitude() && prevpred > prev.getLongitude())
					|| (currpred >= curr.getLongitude() && prevpred < prev.getLongitude())) {

				double x = prev.getLatitude(), y = prev.getLongitude(), z = curr.getLatitude(), w = curr.getLongitude();

				// Two points on the line, (x, q) and (z, r), at the fixes' latitudes, so the
				// standard two-line intersection formula applies to them and the fix pair.
				double q = (slope * x) + intercept;
				double r = (slope * z) + intercept;

				// intersection of the prev-curr segment with the line, measured along the larger coordinate change
				double px, py;
				// Dividing by the larger change keeps the denominator away from zero: for a nearly
				// east-west move z - x is tiny, so w - y is used.
				if (Math.abs(x - z) > Math.abs(y - w)) {
					px = ((x * w - y * z) * (x - z) - (x - z) * (x * r - q * z)) / ((x - z) * (q - r) - (x - z) * (y - w));
					f = (px - x) / (z - x);
				} else {
					py = ((x * w - y * z) * (q - r) - (y - w) * (x * r - q * z)) / ((x - z) * (q - r) - (x - z) * (y - w));
					f = (py - y) / (w - y);
				}

			}

		}

		if (f != -1.0) {
			// Example: prev at 1000 ms, curr at 2000 ms and f = 0.25 give 1250 ms; with
			// currentTimeMs 2100 the offset is -850.
			final long crossingTimeMs = Math.round((curr.getTime() - prev.getTime()) * f) + prev.getTime();
			Crossing c = new Crossing();
			c.setOffsetMs(crossingTimeMs - currentTimeMs);
			c.setTimeMs(crossingTimeMs);
			return c;
		} else {
			return null;
		}

	}

	public void setSlope(double slope) {
		this.slope = slope;
		this.vertical = Double.isNaN(slope);
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * True when either fix is within 100 m of the point (distanceTo is in metres) and the start
	 * fix's bearing is within 50 degrees of the point's bearing; the end fix's bearing is not
	 * checked.
	 */
	public boolean isNearby(final Location startLoc, final Location endLoc) {
		boolean nearby = false;
		if (startLoc.distanceTo(location) <= 100f || endLoc.distanceTo(location) <= 100f) {
			nearby = true;
		}
		if (nearby) {
			// start bearing must lie within 50 degrees of the segment's bearing
			float b = location.getBearing();
			float min = b - 50f;
			float max = b + 50f;
			float sb = startLoc.getBearing();
			// The window and the bearing are shifted together, so the window no longer crosses north.
			float shift = 0f;
			if (min < 0f) {
				shift = -min;
			} else if (max > 360f) {
				shift = 360f - max;
			}
			// Example: b = 20 gives window -30..70 and shift 30, so the window becomes 0..100, and
			// a start bearing of 350 maps to (350 + 30 + 360) % 360 = 20, inside it. Adding 360
			// keeps a negative shift from giving a negative value.
			sb = (sb + shift + 360f) % 360f;
			nearby = sb >= min + shift && sb <= max + shift;
		}
		return nearby;
	}

	public double getSlope() {
		return slope;
	}

	public void setIntercept(double intercept) {
		this.intercept = intercept;
	}

	public double getIntercept() {
		return intercept;
	}

}
