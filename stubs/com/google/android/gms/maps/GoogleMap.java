/*
 * Stand-in for Play services' GoogleMap (a renderer, not served here): it holds the camera and
 * the markers, circles and ground overlays added to it, and draws nothing. A tap on the map view
 * reaches the OnMapClickListener with the position under it.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final View view;
	private final List<Object> onMap = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMapClickListener clickListener;

	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker();
		onMap.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(onMap, options);
		onMap.add(circle);
		return circle;
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(onMap, options);
		onMap.add(overlay);
		return overlay;
	}

	/** The markers, circles and ground overlays now on the map. */
	public List<Object> getShapes() {
		return new ArrayList<>(onMap);
	}

	public void clear() {
		onMap.clear();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.change.apply(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	void tap(float x, float y) {
		if (clickListener != null) {
			clickListener.onMapClick(getProjection().fromScreenLocation(x, y));
		}
	}
}
