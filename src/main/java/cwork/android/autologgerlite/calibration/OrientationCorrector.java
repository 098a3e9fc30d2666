/*
 * Corrects raw three-axis readings by adding per-axis offsets and then rotating y and z about the
 * x axis by a stored angle. The constructor loads the offsets and angle from the Settings
 * singleton. updateOffsets and updateAngle derive new values from one raw sample, keep them in the
 * fields and write them back to Settings. transform applies the current fields and returns a new
 * Vector3, leaving its input untouched.
 */
package cwork.android.autologgerlite.calibration;

import android.hardware.SensorManager;

import cwork.android.autologgerlite.tracking.Vector3;
import cwork.android.autologgerlite.settings.Settings;

public final class OrientationCorrector {

	/**
	 * Angle in radians; exactly 0 means no rotation, and then cosAngle and sinAngle are not used.
	 */
	private float angle;
	private float cosAngle;
	private float sinAngle;
	private float offsetX;
	private float offsetY;
	private float offsetZ;
	
	public OrientationCorrector() {
		this.angle = 0f;
		this.cosAngle = 0f;
		this.sinAngle = 0f;
		this.offsetX = 0f;
		this.offsetY = 0f;
		this.offsetZ = 0f;
		
		Settings settings = Settings.getInstance();
		
		this.offsetX = settings.getXCorrection();
		this.offsetY = settings.getYCorrection();
		this.offsetZ = settings.getZCorrection();
		
		this.angle = settings.getAngle();
		
		// Rotation values are computed only for a non-zero angle; at 0 they stay 0 because
		// transform skips the rotation.
		if ( this.angle != 0f ) {
			this.cosAngle = (float) Math.cos( this.angle );
			this.sinAngle = (float) Math.sin( this.angle );
		}
	}
	
	public final void updateOffsets( Vector3 rawData ) {
		this.offsetX = 0f - rawData.getX();
		this.offsetY = 0f - rawData.getY();
		// Makes the sample read as (0, 0, g) after correction: raw (0.3, -0.2, 9.5) gives offsets
		// (-0.3, 0.2, about 0.307).
		this.offsetZ = SensorManager.GRAVITY_EARTH - rawData.getZ();
		
		Settings settings = Settings.getInstance();
		
		settings.setXCorrection( this.offsetX );
		settings.setYCorrection( this.offsetY );
		settings.setZCorrection( this.offsetZ );
	}
	
	public final void updateAngle( Vector3 rawData ) {
		// Uses the raw sample without offsets. For y = 3, z = 4 the angle is atan2(3, 4), about
		// 0.644, and rotating that (y, z) alone gives (0, 5), so all y-z magnitude lands on z.
		this.angle = (float) Math.atan2( rawData.getY(), rawData.getZ() );
		this.cosAngle = (float) Math.cos( this.angle );
		this.sinAngle = (float) Math.sin( this.angle );
		
		Settings.getInstance().setAngle( this.angle );
	}
	
	public final Vector3 transform( Vector3 rawData ) {
		Vector3 transformed = new Vector3();
		
		float xVal = rawData.getX() + this.offsetX;
		float yVal = rawData.getY() + this.offsetY;
		float zVal = rawData.getZ() + this.offsetZ;
		
		transformed.setX( xVal );
		
		// rotate y and z around the x axis by the calibrated angle
		if ( this.angle != 0f ) {
			// Standard 2D rotation; with y = 3, z = 4 and the angle above this gives y = 0, z = 5.
			transformed.setY( yVal * this.cosAngle - zVal * this.sinAngle );
			transformed.setZ( yVal * this.sinAngle + zVal * this.cosAngle );
		} else {
			transformed.setY( yVal );
			transformed.setZ( zVal );
		}
		
		return transformed;
	}
}
