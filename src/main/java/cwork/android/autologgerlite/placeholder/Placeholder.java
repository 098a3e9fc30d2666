package cwork.android.autologgerlite.placeholder;

/**
 * Has no members; TrackManager creates one and keeps no reference to it.
 */
public final class Placeholder {

}
