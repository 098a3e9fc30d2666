/*
 * Plain stand-in for the Google Maps add-on (com.google.android.maps), which no registry here
 * serves. It renders no map: it only keeps the state the playback screen sets.
 */
package com.google.android.maps;

/** A layer drawn over the map. */
public abstract class Overlay {
}
