package cwork.android.autologgerlite.model.tracks;

/**
 * Notifies that the desired track name is empty
 */
public final class TrackIOException extends Exception {

}
