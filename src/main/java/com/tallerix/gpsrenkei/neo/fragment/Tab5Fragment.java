/*
 * Lets the user choose the distance unit with two radio buttons, and keeps the choice both in the
 * database and in Global.mDistanceType, where 1 matches radiobutton_1 and 0 matches radiobutton_0.
 * onStart loads the stored value, checks the matching button and only then attaches the listener.
 * Each change replaces the stored setting and reads it back into Global.
 */
package com.tallerix.gpsrenkei.neo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.tallerix.gpsrenkei.neo.R;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;
import com.tallerix.gpsrenkei.view.CatchView;

//設定画面
public class Tab5Fragment extends Fragment {
	private View updateView = null;

	public Tab5Fragment(){}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		updateView = inflater.inflate(R.layout.tab5_fragment, container, false);
		Global.mContext = getActivity();
		return updateView;

	}

	public void updateViewDisplay()
	{
		if ( updateView != null )
		{
			CatchView v = (CatchView)updateView;
			v.invalidate();
		}
	}

	public void getDistanceType()
	{
		if ( Global.adapter == null)
			Global.adapter = new DbAdapter(Global.mContext);
		boolean closeFlg = false;
		try {
			Global.adapter.open();
			closeFlg = true;
			DbAdapter.db_result_setting res = Global.adapter.getDistanceSetting();
			// If opening or reading fails, the catch leaves Global.mDistanceType unchanged.
			Global.mDistanceType = res.distanceType;
			Global.adapter.close();
		} catch (Exception e) {
			if (closeFlg) {
				Global.adapter.close();
			}
		}
	}

	private void setDistanceType(int distType) {
		if ( Global.adapter == null)
			Global.adapter = new DbAdapter(Global.mContext);
		boolean closeFlg = false;
		try {
			Global.adapter.open();
			closeFlg = true;
			// The delete runs before the save within a single open, so if the save throws, the
			// delete has already taken effect.
			Global.adapter.deleteDistanceSetting();
			Global.adapter.saveDistanceType(distType);
			Global.adapter.close();
		} catch (Exception e) {
			if (closeFlg) {
				Global.adapter.close();
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getDistanceType();

	    final RadioGroup group = getActivity().findViewById(R.id.setting_radiogroup);
	    // Any stored value other than 1 selects radiobutton_0.
	    if ( Global.mDistanceType == 1 )
        	group.check(R.id.radiobutton_1);
        else
        	group.check(R.id.radiobutton_0);

        // The listener is attached after check, so restoring the saved choice does not write it
        // back to the database.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
	            if (radioGroup == group) {
	                switch (checkedId) {
	                    case R.id.radiobutton_0:
	                    	setDistanceType(0);
	                        break;
	                    case R.id.radiobutton_1:
	                    	setDistanceType(1);
	                        break;
	                }
	            }
	            // The value is read back after every change, so Global.mDistanceType, which Tab4
	            // uses for its distance labels, matches what was stored.
	            getDistanceType();

	        }

	    });


	}
}
