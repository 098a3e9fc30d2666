package cwork.android.autologgerlite.storage;

/**
 * One lap as stored in lap-*.bin. lapTime is an int, so it holds at most 2147483647 ms, about
 * 24.8 days.
 */
public final class LapRecord {

	private int timestamp;
	private int lapTime;
	private double latitude;
	private double longitude;

	public int getTimestamp() {
		return timestamp;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getLapTime() {
		return lapTime;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLapTime(int lapTime) {
		this.lapTime = lapTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
