/*
 * Holds one public static switch, true at start, that any class can read or change.
 */
package cwork.android.autologgerlite.debug;

public final class Flags {

    public static boolean enabled = true;
    
}
