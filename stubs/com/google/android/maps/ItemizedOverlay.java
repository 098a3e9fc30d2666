/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), which no registry here
 * serves. It renders no map: it only keeps the state the playback screen sets.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A layer of markers, each drawn with the default marker at its item's point. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/**
	 * The marker is kept but never drawn in this stub, unlike the add-on, which draws it at each
	 * item's point.
	 */
	private final Drawable defaultMarker;
	private final List<Item> populated = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Centres the marker's bounds on its point. */
	protected static Drawable boundCenter(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(i). */
	protected final void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return populated.get(position);
	}
}
