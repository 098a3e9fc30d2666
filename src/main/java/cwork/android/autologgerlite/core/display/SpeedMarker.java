/*
 * Holds the position and paint of one on-screen speed marker, whose alpha fades by a quarter on
 * each fadeOut call. It also converts raw speeds in m/s into the display unit chosen in Settings.
 */
package cwork.android.autologgerlite.core.display;

import android.graphics.Paint;

import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

public final class SpeedMarker {

	private int posX;
	private int posY;
	private Paint paint;

	/**
	 * Leaves paint null.
	 */
	public SpeedMarker() {
		
	}
	
	public SpeedMarker(int x, int y, int color) {
		this.posX = x;
		this.posY = y;
		
		Paint paint = new Paint();
		paint.setColor(color);
		
		this.paint = paint;
	}

	/**
	 * Speeds under the stop threshold show as 0. Otherwise 10 m/s shows as 36 km/h in metric or
	 * about 22.37 MPH.
	 */
	public static float toDisplaySpeed(float rawSpeed) {
	    if (rawSpeed < Settings.getInstance().getGpsStopSpeedThreshold()) {
	        return 0.0f;
	    }
	    else {
    		if (Settings.getInstance().getDisplayUnits() == DisplayUnits.METRIC) {
    		    // convert m/s to km/h
    			return rawSpeed * 3.6f;
    		}
    		else {
    		    // convert m/s to MPH
    			return rawSpeed * 2.2369363f;
    		}
	    }
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final Paint getPaint() {
		return paint;
	}

	/**
	 * Truncates to an int: 255 becomes 191, then 143, and small values reach 0 (1 times 0.75
	 * truncates to 0) and stay there.
	 */
	public final void fadeOut() {
		int oldAlpha = paint.getAlpha();
		int newAlpha = (int) (oldAlpha * 0.75);
		
		paint.setAlpha(newAlpha);		
	}
}
