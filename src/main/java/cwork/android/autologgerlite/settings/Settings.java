/*
 * Process-wide singleton holding user settings in memory. Fields start at defaults, load replaces
 * every field from SharedPreferences, and save writes every field back under the same keys and
 * commits. Setters change only the in-memory values, which persist only when save is called, as
 * AutoLoggerActivity.dismissSplash does with "SettingsFile". Enum fields are stored as their
 * name() strings and read back with valueOf.
 */
package cwork.android.autologgerlite.settings;

import android.content.SharedPreferences;

import cwork.android.autologgerlite.filter.FilterMode;

public final class Settings {
    /**
     * This default and the smoothing default match the fallbacks used in load, so an unloaded
     * instance and an empty preferences file agree.
     */
    private DisplayUnits                displayUnits      = DisplayUnits.IMPERIAL;
    private FilterMode                  smoothingType     = FilterMode.SIMPLE;
    private boolean                     displayedDisclaimer;

    /**
     * These initial thresholds match the fallback values in load.
     */
    private float                       gpsThreshold          = 20.0F;
    private float                       gpsSpeedThreshold     = 126.0F;
    private float                       gpsStopSpeedThreshold = 0.0F;

    private float                       launchThreshold       = 0.1F;
    private float                       stopThreshold         = 0.1F;

    /**
     * Starts false here, but load falls back to true, so on an empty preferences file the value
     * changes once load runs.
     */
    private boolean		                positionCalibration;

    private float angle;

    private float xCorrection;

    private float yCorrection;

    private float zCorrection;

    private static Settings             instance          = null;

    private Settings() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance; nothing ever
     * resets it.
     */
    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    public void setXCorrection(float xCorrection) {
        this.xCorrection = xCorrection;
    }

    public void setYCorrection(float yCorrection) {
        this.yCorrection = yCorrection;
    }

    public void setZCorrection(float zCorrection) {
        this.zCorrection = zCorrection;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Reads all 13 keys that save writes, each with a fallback for a missing key.
     */
    public void load(SharedPreferences settings) {
        this.xCorrection = settings.getFloat("xCorrection", 0.0F);
        this.yCorrection = settings.getFloat("yCorrection", 0.0F);
        this.zCorrection = settings.getFloat("zCorrection", 0.0F);
        this.angle = settings.getFloat("angle", 0.0F);
        // valueOf needs the exact, case-sensitive constant name; any other stored string throws
        // IllegalArgumentException here. For example "METRIC" loads, but "metric" throws.
        this.displayUnits = DisplayUnits.valueOf(settings.getString("displayUnits",
                DisplayUnits.IMPERIAL.name()));
        this.smoothingType = FilterMode.valueOf(settings.getString("dataSmoothingType",
                FilterMode.SIMPLE.name()));
        this.displayedDisclaimer = settings.getBoolean("displayedDisclaimer", false);
        this.gpsThreshold = settings.getFloat("gpsThreshold", 20.0F);
        this.gpsSpeedThreshold = settings.getFloat("gpsSpeedThreshold", 126.0F);
        this.gpsStopSpeedThreshold = settings.getFloat("gpsStopSpeedThreshold", 0.0F);
        this.launchThreshold = settings.getFloat("launchThreshold", 0.1F);
        this.stopThreshold = settings.getFloat("stopThreshold", 0.1F);
        // The key name differs from the field name, and the fallback is true.
        this.positionCalibration = settings.getBoolean("showPositionCalibration", true);
    }

    /**
     * Writes the same 13 keys that load reads; commit writes synchronously before returning.
     */
    public void save(SharedPreferences settings) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("xCorrection", this.xCorrection);
        editor.putFloat("yCorrection", this.yCorrection);
        editor.putFloat("zCorrection", this.zCorrection);
        editor.putFloat("angle", this.angle);
        // name() produces exactly the strings that valueOf in load accepts.
        editor.putString("displayUnits", this.displayUnits.name());
        editor.putString("dataSmoothingType", this.smoothingType.name());
        editor.putBoolean("displayedDisclaimer", this.displayedDisclaimer);
        editor.putFloat("gpsThreshold", this.gpsThreshold);
        editor.putFloat("gpsSpeedThreshold", this.gpsSpeedThreshold);
        editor.putFloat("gpsStopSpeedThreshold", this.gpsStopSpeedThreshold);
        editor.putFloat("launchThreshold", this.launchThreshold);
        editor.putFloat("stopThreshold", this.stopThreshold);
        editor.putBoolean("showPositionCalibration", this.positionCalibration);
        editor.commit();
    }

    public FilterMode getSmoothingType() {
        return smoothingType;
    }

    /**
     * A null value here makes save throw NullPointerException when it calls name().
     */
    public void setSmoothingType(FilterMode smoothingType) {
        this.smoothingType = smoothingType;
    }

    public void setDisplayUnits(DisplayUnits displayUnits) {
        this.displayUnits = displayUnits;
    }

    public DisplayUnits getDisplayUnits() {
        return displayUnits;
    }

    public float getXCorrection() {
        return xCorrection;
    }

    public float getYCorrection() {
        return yCorrection;
    }

    public float getZCorrection() {
        return zCorrection;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isDisplayedDisclaimer() {
        return displayedDisclaimer;
    }

    /**
     * One-way in memory: no method sets the flag back to false, only load from preferences that
     * hold false.
     */
    public void setDisclaimerDisplayed() {
        this.displayedDisclaimer = true;
    }

    public float getGpsThreshold() {
        return gpsThreshold;
    }

    public void setGpsThreshold(float gpsThreshold) {
        this.gpsThreshold = gpsThreshold;
    }

    public float getGpsSpeedThreshold() {
        return gpsSpeedThreshold;
    }

    public void setGpsSpeedThreshold(float gpsSpeedThreshold) {
        this.gpsSpeedThreshold = gpsSpeedThreshold;
    }

    public float getGpsStopSpeedThreshold() {
        return gpsStopSpeedThreshold;
    }

    public void setGpsStopSpeedThreshold(float gpsStopSpeedThreshold) {
        this.gpsStopSpeedThreshold = gpsStopSpeedThreshold;
    }

    public float getLaunchThreshold() {
        return launchThreshold;
    }

    public void setLaunchThreshold(float launchThreshold) {
        this.launchThreshold = launchThreshold;
    }

    public float getStopThreshold() {
        return stopThreshold;
    }

    public void setStopThreshold(float stopThreshold) {
        this.stopThreshold = stopThreshold;
    }

    public boolean isPositionCalibration() {
        return positionCalibration;
    }

    public void setPositionCalibration(boolean positionCalibration) {
        this.positionCalibration = positionCalibration;
    }
}
