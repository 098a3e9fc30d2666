/*
 * Unit systems, stored by name under Settings' displayUnits key.
 */
package cwork.android.autologgerlite.settings;

public enum DisplayUnits {
    METRIC, IMPERIAL
}
