/*
 * Stand-in for Play services' Circle: held by the map stand-in until removed, not drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
	private final Collection<Object> onMap;
	private final CircleOptions options;

	public Circle(Collection<Object> onMap, CircleOptions options) {
		this.onMap = onMap;
		this.options = options;
	}

	public void remove() {
		onMap.remove(this);
	}

	public int getFillColor() {
		return options.fillColor;
	}
}
