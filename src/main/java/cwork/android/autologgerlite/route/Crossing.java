/*
 * Holds when a line was crossed and how far that time lies from a given current time, both in
 * milliseconds.
 */
package cwork.android.autologgerlite.route;

public final class Crossing {

	private long offsetMs;
	private long timeMs;

	public long getOffsetMs() {
		return offsetMs;
	}

	public void setOffsetMs(long offsetMs) {
		this.offsetMs = offsetMs;
	}

	public long getTimeMs() {
		return timeMs;
	}

	public void setTimeMs(long timeMs) {
		this.timeMs = timeMs;
	}

}
