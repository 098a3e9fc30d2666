package cwork.android.autologgerlite.storage;

/**
 * Holds one accelerometer sample, an int timestamp and X, Y and Z floats, written and read in that
 * order as 16 bytes by AccWriter and AccReader.
 */
public final class AccRecord {

	private int timestamp;
	private float accX;
	private float accY;
	private float accZ;

	public int getTimestamp() {
		return timestamp;
	}

	public void setAccX(float accX) {
		this.accX = accX;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public float getAccX() {
		return accX;
	}

	public void setAccY(float accY) {
		this.accY = accY;
	}

	public float getAccY() {
		return accY;
	}

	public void setAccZ(float accZ) {
		this.accZ = accZ;
	}

	public float getAccZ() {
		return accZ;
	}

}
