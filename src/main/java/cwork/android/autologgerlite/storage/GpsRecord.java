package cwork.android.autologgerlite.storage;

/**
 * One GPS fix as stored in gps-*.bin. Satellites is a short because the file holds it in two
 * bytes, so counts above 32767 don't fit.
 */
public final class GpsRecord {

	private int timestamp;
	private short satellites;
	private float speed;
	private float bearing;
	private double latitude;
	private double longitude;
	private float accuracy;

	public int getTimestamp() {
		return timestamp;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setSatellites(short satellites) {
		this.satellites = satellites;
	}

	public short getSatellites() {
		return satellites;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getSpeed() {
		return speed;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public float getBearing() {
		return bearing;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

}
