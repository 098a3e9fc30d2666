package cwork.android.autologgerlite.gui.orientation;

/**
 * Written by each activity's onCreate: 1 in the display's natural rotation, otherwise 0.
 */
public final class OrientationHolder {
    public static int orientation;
}
