/*
 * Parcelable.Creator for PlaybackPoint, reached through PlaybackPoint.CREATOR, that rebuilds
 * points from their packed string.
 */
package cwork.android.autologgerlite.core.playback;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaybackPointCreator implements Parcelable.Creator {

	public final Object createFromParcel( Parcel dataRef ) {
		return new PlaybackPoint( dataRef );
	}

	public final Object[] newArray( int size ) {
		return new PlaybackPoint[ size ];
	}
}
