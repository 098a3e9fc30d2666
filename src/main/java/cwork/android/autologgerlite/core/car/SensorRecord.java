package cwork.android.autologgerlite.core.car;

/**
 * Holder for one saved car's five values. RecordReader and RecordWriter move the fields in the order
 * mass, drag, rolling coefficient, air density, drivetrain losses, and that order is the file layout.
 */
public final class SensorRecord {

	private float mass;
	private float drag;
	private float rollingCoefficient;
	private float airDensity;
	private float drivetrainLosses;
	
	public final float getMass() {
		return mass;
	}

	public final void setMass(float mass) {
		this.mass = mass;
	}

	public final float getDrag() {
		return drag;
	}

	public final void setDrag(float drag) {
		this.drag = drag;
	}

	public final float getRollingCoefficient() {
		return rollingCoefficient;
	}

	public final void setRollingCoefficient(float rollingCoefficient) {
		this.rollingCoefficient = rollingCoefficient;
	}

	public final float getAirDensity() {
		return airDensity;
	}

	public final void setAirDensity(float airDensity) {
		this.airDensity = airDensity;
	}

	public final float getDrivetrainLosses() {
		return drivetrainLosses;
	}

	public final void setDrivetrainLosses(float drivetrainLosses) {
		this.drivetrainLosses = drivetrainLosses;
	}
}
