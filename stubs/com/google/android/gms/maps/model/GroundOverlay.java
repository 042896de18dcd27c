/*
 * Stand-in for Play services' GroundOverlay: an image laid on the map, held by the map stand-in
 * until removed, not drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {
	private final Collection<Object> onMap;
	private final GroundOverlayOptions options;

	public GroundOverlay(Collection<Object> onMap, GroundOverlayOptions options) {
		this.onMap = onMap;
		this.options = options;
	}

	public void remove() {
		onMap.remove(this);
	}

	public BitmapDescriptor getImage() {
		return options.image;
	}

	public LatLng getPosition() {
		return options.position;
	}
}
