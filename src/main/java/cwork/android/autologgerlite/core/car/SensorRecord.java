package cwork.android.autologgerlite.core.car;

/**
 * Holder for one record of five floats. RecordReader and RecordWriter move the fields in the order
 * timestamp, lateral, longitudinal, speed, heading, and that order is the file layout.
 */
public final class SensorRecord {

	private float timestamp;
	private float lateralAccel;
	private float longitudinalAccel;
	private float speed;
	private float heading;
	
	public final float getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(float timestamp) {
		this.timestamp = timestamp;
	}

	public final float getLateralAccel() {
		return lateralAccel;
	}

	public final void setLateralAccel(float lateral) {
		this.lateralAccel = lateral;
	}

	public final float getLongitudinalAccel() {
		return longitudinalAccel;
	}

	public final void setLongitudinalAccel(float longitudinal) {
		this.longitudinalAccel = longitudinal;
	}

	public final float getSpeed() {
		return speed;
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	public final float getHeading() {
		return heading;
	}

	public final void setHeading(float heading) {
		this.heading = heading;
	}
}
