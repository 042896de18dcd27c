/*
 * Shows a CatchView built in code as this tab's content, and keeps a reference to it so that
 * updateViewDisplay can ask it to redraw.
 */
package com.tallerix.gpsrenkei.neo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tallerix.gpsrenkei.view.CatchView;

public class Tab2Fragment extends Fragment {
	private CatchView updateView = null;

	public Tab2Fragment(){}
	@Override
	public CatchView onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		updateView = new CatchView(getActivity());

		return updateView;
	}
	public void updateViewDisplay()
	{
		// Before onCreateView runs the field is still null, so a call made that early does
		// nothing.
		if ( updateView != null )
		{
			updateView.invalidate();
		}
	}
}
