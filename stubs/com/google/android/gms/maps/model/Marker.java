/*
 * Stand-in for Play services' Marker: a pin held by the map stand-in, not drawn.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private String title;
	private String snippet;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
