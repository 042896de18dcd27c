/*
 * Shows the third tab's fragment in the shared tab content area. The fragment is created only if
 * none is held, and the transaction replaces whatever the container showed. Exceptions are
 * printed, and destroyFragmentInfo() resets the fragment state.
 */
package com.tallerix.gpsrenkei.neo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.tallerix.gpsrenkei.neo.common.AbstractTabFragments;
import com.tallerix.gpsrenkei.neo.fragment.Tab3Fragment;

public class RegistActivity extends AbstractTabFragments {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			if (tab3Fragment == null){
				tab3Fragment = new Tab3Fragment();
			}

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.realtabcontent, tab3Fragment);
			transaction.commit();
		} catch (Exception ex) {
			System.out.println("エラー："+ex.getMessage());
			
			// 使用しているFragmentのインスタンスを初期化
			destroyFragmentInfo();
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Only the map tab uses the zoom button, so it is hidden here.
		ImageButton button = findViewById(R.id.zoom_button);
		button.setVisibility(View.GONE);
	}
}
