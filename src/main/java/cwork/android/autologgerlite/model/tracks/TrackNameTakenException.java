package cwork.android.autologgerlite.model.tracks;

/**
 * Notifies that desired track name is already used
 */
public final class TrackNameTakenException extends Exception {

}
