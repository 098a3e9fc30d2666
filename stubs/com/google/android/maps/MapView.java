/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), which no registry here
 * serves. It renders no map: it only keeps the state the playback screen sets.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays, centre, zoom and map type; draws nothing of a map. */
public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;
	private boolean satellite;
	private boolean builtInZoomControls;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Only the flag is recorded and no zoom controls appear, unlike the add-on, which shows them.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
}
