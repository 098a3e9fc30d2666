/*
 * Mutable holder of three float components with getters, setters and a slash-separated text form;
 * the no-argument constructor gives the zero vector.
 */
package cwork.android.autologgerlite.tracking;

public final class Vector3 {
	private float x;
	private float y;
	private float z;

	public Vector3() {
		this(0.0f, 0.0f, 0.0f);
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final float getX() {
		return this.x;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final float getY() {
		return this.y;
	}

	public final void setY(float y) {
		this.y = y;
	}

	public final float getZ() {
		return this.z;
	}

	public final void setZ(float z) {
		this.z = z;
	}

	@Override
	public final String toString() {
		// For x=1, y=2, z=0 this yields (1.0/2.0/0.0).
		return new StringBuffer().append("(").append(this.x).append("/").append(this.y).append("/").append(this.z)
				.append(")").toString();
	}

}
