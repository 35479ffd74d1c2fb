/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which no registry serves.
 * No map is drawn: the map keeps where its camera was moved and its fragment's placeholder names
 * that place.
 */
package com.google.android.gms.maps;

public final class GoogleMap {
	private final SupportMapFragment fragment;
	private CameraUpdate camera;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		fragment.showCamera();
	}

	/** What the placeholder shows: "Map" before any camera move, then the target and zoom. */
	String describe() {
		if (camera == null) {
			return "Map";
		}
		return "Map: " + camera.target.latitude + ", " + camera.target.longitude
				+ " (zoom " + camera.zoom + ")";
	}
}
