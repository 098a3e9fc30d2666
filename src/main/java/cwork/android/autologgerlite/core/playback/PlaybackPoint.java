/*
 * Holds one step of track playback: time, speed, heading, position, averaged g-forces, list index
 * and percent progress. TrackLoader builds these from GPS records and later fills the g-forces. It
 * sends them to the listener inside a Bundle, which is why the class is Parcelable. clone creates
 * the evenly spaced points TrackLoader inserts between recorded ones.
 */
package cwork.android.autologgerlite.core.playback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled as one comma-joined string. writeToParcel and the Parcel constructor must use the same
 * field order: progress, timeMs, speed, lateralG, longitudinalG, heading, latitude, longitude,
 * index.
 */
public final class PlaybackPoint implements Parcelable, Cloneable {

	/**
	 * Android finds Parcelable creators through this static field; it builds points through the
	 * package-private Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new PlaybackPointCreator();

	/**
	 * Compared against record timestamps when TrackLoader and PlaybackController line points up
	 * with samples and laps.
	 */
	private int timeMs;

	private float speed;
	private float lateralG;
	private float longitudinalG;
	private float heading;

	private double latitude;
	private double longitude;

	/**
	 * Position within TrackLoader's point list, set just before the point is sent.
	 */
	private int index;
	
	/**
	 * Percent of the way through the point list, 1 to 100, set by TrackLoader.assignProgress.
	 */
	private short progress;
	
	public PlaybackPoint() {

	}

	/**
	 * Java's number-to-string output uses '.' and never ',', so splitting on commas returns the
	 * nine fields, and the parses recover the same values. Fewer fields throw
	 * ArrayIndexOutOfBoundsException.
	 */
	PlaybackPoint( Parcel dataRef ) {
		String unpacked = dataRef.readString();
		String[] split = unpacked.split( "," );
		this.progress = Short.parseShort( split[ 0 ]);
		this.timeMs = Integer.parseInt( split[ 1 ]);
		this.speed = Float.parseFloat( split[ 2 ]);
		this.lateralG = Float.parseFloat( split[ 3 ]);
		this.longitudinalG = Float.parseFloat( split[ 4 ]);
		this.heading = Float.parseFloat( split[ 5 ]);
		this.latitude = Double.parseDouble( split[ 6 ]);
		this.longitude = Double.parseDouble( split[ 7 ]);
		this.index = Integer.parseInt( split[ 8 ]);
	}

	/**
	 * Returns 0 because the parcel holds only a string, no file descriptors.
	 */
	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel( Parcel dataRef, int flags ) {
		StringBuffer buffer = new StringBuffer();
		buffer.append( this.progress );
		buffer.append( "," );
		buffer.append( this.timeMs );
		buffer.append( "," );
		buffer.append( this.speed );
		buffer.append( "," );
		buffer.append( this.lateralG );
		buffer.append( "," );
		buffer.append( this.longitudinalG );
		buffer.append( "," );
		buffer.append( this.heading );
		buffer.append( "," );
		buffer.append( this.latitude );
		buffer.append( "," );
		buffer.append( this.longitude );
		buffer.append( "," );
		buffer.append( this.index );
		String packed = buffer.toString();
		dataRef.writeString( packed );
	}

	public final void setLatitude( double value ) {
		this.latitude = value;
	}

	public final void setSpeed( float value ) {
		this.speed = value;
	}

	public final short getProgress() {
		return this.progress;
	}
	
	public final void setProgress(short progress) {
		this.progress = progress;
	}

	public final int getTimeMs() {
		return this.timeMs;
	}
	
	public final void setTimeMs( int value ) {
		this.timeMs = value;
	}

	public final void setLongitude( double value ) {
		this.longitude = value;
	}

	public final void setLateralG( float value ) {
		this.lateralG = value;
	}

	public final void setIndex( int position ) {
		this.index = position;
	}

	public final float getSpeed() {
		return this.speed;
	}
	
	public final void setLongitudinalG( float value ) {
		this.longitudinalG = value;
	}

	public final float getLateralG() {
		return this.lateralG;
	}

	public final void setHeading( float value ) {
		this.heading = value;
	}

	/**
	 * Copies every field but progress, which stays 0; TrackLoader sets it after interpolation. It
	 * does not call super.clone, so no CloneNotSupportedException can arise.
	 */
	public final PlaybackPoint clone() {
		PlaybackPoint point = new PlaybackPoint();

		point.timeMs = this.timeMs;
		point.speed = this.speed;
		point.lateralG = this.lateralG;
		point.longitudinalG = this.longitudinalG;
		point.heading = this.heading;
		point.latitude = this.latitude;
		point.longitude = this.longitude;
		point.index = this.index;

		return point;
	}

	public final float getLongitudinalG() {
		return this.longitudinalG;
	}

	public final double getLatitude() {
		return this.latitude;
	}

	public final double getLongitude() {
		return this.longitude;
	}
}
