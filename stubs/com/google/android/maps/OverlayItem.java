/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), which no registry here
 * serves. It renders no map: it only keeps the state the playback screen sets.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	/**
	 * No getters for title or snippet here, unlike the add-on.
	 */
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
