/*
 * Feeds a Spinner from a list of {key, label} pairs. The closed view and each drop-down row are
 * made by ArrayAdapter and then given the pair's second element as their text, so the screen shows
 * labels while the selection still yields the whole pair.
 */
package com.tallerix.gpsrenkei.neo.common;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter of {key, label} pairs: each row shows the label, getItem gives the pair.
 */
public class KeyValuePairAdapter extends ArrayAdapter<Pair<String, String>> {

	public KeyValuePairAdapter(Context context, int resource, List<Pair<String, String>> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showLabel(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showLabel(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * The row view must be a TextView or the cast throws. The label overwrites the text that
	 * ArrayAdapter set from the pair.
	 */
	private View showLabel(int position, View view) {
		((TextView) view).setText(getItem(position).second);
		return view;
	}
}
