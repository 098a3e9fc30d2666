package cwork.android.autologgerlite.gui.orientation;

/**
 * Written by each activity's onCreate: portrait in the display's natural rotation, otherwise
 * landscape.
 */
public final class OrientationHolder {
    public static int orientation;
}
