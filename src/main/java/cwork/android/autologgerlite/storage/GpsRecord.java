package cwork.android.autologgerlite.storage;

/**
 * One GPS fix as stored in gps-*.bin. Accuracy is a short because the file holds it in two
 * bytes, so metres above 32767 don't fit.
 */
public final class GpsRecord {

	private int timestamp;
	private short accuracy;
	private float speed;
	private float bearing;
	private double latitude;
	private double longitude;
	private float altitude;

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

	public void setAccuracy(short accuracy) {
		this.accuracy = accuracy;
	}

	public short getAccuracy() {
		return accuracy;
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

	public void setAltitude(float altitude) {
		this.altitude = altitude;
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

	public float getAltitude() {
		return altitude;
	}

}
