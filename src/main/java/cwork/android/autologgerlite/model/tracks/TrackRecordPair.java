package cwork.android.autologgerlite.model.tracks;

import cwork.android.autologgerlite.route.RouteSegment;

/**
 * Pair of track route segments
 * 
 */
public final class TrackRecordPair {

	/**
	 * Either segment may be null: TrackReader stores null on a failed read.
	 */
	private RouteSegment start;

	private RouteSegment end;

	/**
	 * @return the start
	 */
	public RouteSegment getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(RouteSegment start) {
		this.start = start;
	}

	/**
	 * @return the end
	 */
	public RouteSegment getEnd() {
		return end;
	}

	/**
	 * @param end
	 *            the end to set
	 */
	public void setEnd(RouteSegment end) {
		this.end = end;
	}

}
