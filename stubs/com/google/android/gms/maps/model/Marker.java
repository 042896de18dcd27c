/*
 * Stand-in for Play services' Marker: a pin held by the map stand-in, not drawn.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final BitmapDescriptor icon;
	private String title;
	private String snippet;

	public Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
