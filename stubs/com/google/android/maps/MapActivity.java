/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), which no registry here
 * serves. It renders no map: it only keeps the state the playback screen sets.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
