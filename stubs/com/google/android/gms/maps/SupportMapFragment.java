/*
 * Stand-in for Play services' SupportMapFragment (a renderer, not served here): its view is a
 * plain blank map surface, and a tap on it reaches the map's OnMapClickListener.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View surface = new View(getActivity());
		surface.setBackgroundColor(Color.rgb(232, 228, 216));
		map = new GoogleMap(surface);
		surface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					map.tap(event.getX(), event.getY());
				}
				return true;
			}
		});
		return surface;
	}

	public GoogleMap getMap() {
		return map;
	}
}
