package cwork.android.autologgerlite.storage;

/**
 * One lap as stored in lap-*.bin. elapsedMs is an int, so it holds at most 2147483647 ms, about
 * 24.8 days.
 */
public final class LapRecord {

	private int lapNumber;
	private int elapsedMs;
	private double latitude;
	private double longitude;

	public int getLapNumber() {
		return lapNumber;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLapNumber(int lapNumber) {
		this.lapNumber = lapNumber;
	}

	public int getElapsedMs() {
		return elapsedMs;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setElapsedMs(int elapsedMs) {
		this.elapsedMs = elapsedMs;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
