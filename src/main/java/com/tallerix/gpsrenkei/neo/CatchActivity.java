/*
 * Shows the second tab's fragment in the shared tab content area and refreshes it about ten times
 * a second while that tab is current. A timer thread posts each tick to a main-thread Handler, so
 * update() and all view work run on the UI thread. Ticks stop themselves once
 * Calcurate.getTabIndex() is no longer 1. Any failure while creating or refreshing cancels the
 * timer and calls destroyFragmentInfo(). onStart hides the zoom button that the map tab shows.
 */
package com.tallerix.gpsrenkei.neo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.tallerix.gpsrenkei.neo.common.AbstractTabFragments;
import com.tallerix.gpsrenkei.neo.common.Calcurate;
import com.tallerix.gpsrenkei.neo.fragment.Tab2Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class CatchActivity extends AbstractTabFragments {
	/**
	 * Created while the activity is being constructed on the main thread, so runnables posted to
	 * it run on the UI thread.
	 */
	Handler handler = new Handler(); 
	Timer timer = null;
	private static final int  TIMER_PERIOD = 100;		// 一秒間に10回。描画間隔100ミリ秒 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			if(tab2Fragment == null){
				tab2Fragment = new Tab2Fragment();
			}
			
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.realtabcontent, tab2Fragment);
			transaction.commit();
			
			// Only one timer per instance: the first tick comes after 50 ms, then one every
			// TIMER_PERIOD ms, on a non-daemon thread.
			if(timer == null){
				// スレッド作成
		        timer = new Timer(false);
		
		        // タイマースレッド作成
		        timer.schedule(new TimerTask() {
		            public void run() {
		            	// The timer thread must not touch views, so each tick is handed to the
		            	// main thread.
		            	handler.post(new Runnable() {
		                    public void run() {
		                    	update();
		                    }
		                });
		            }
		        }, 50, TIMER_PERIOD);
			}
		}catch(Exception ex){
			System.out.println("エラー："+ex.getMessage());
			
			if(timer != null) timer.cancel();
            timer = null;
            
			// 使用しているFragmentのインスタンスを初期化
			destroyFragmentInfo();
		}
	}
	
	/**
	 * ラベルなどを定期更新する
	 */
	private void update(){
		/**
		 * アクティビティチェック
		 */
		if(Calcurate.getTabIndex() != 1){
			// Drops the fragment and stops the timer, so no further replace transactions run once
			// the tab index differs from 1.
			tab2Fragment = null;
			
			if(timer != null) timer.cancel();
            timer = null;
			
            return;
		}
		
		/** ここからする処理**/
        if(tab2Fragment != null){
			try{
				// The display is refreshed first, and the fragment is then re-attached to the
				// container on every tick.
				tab2Fragment.updateViewDisplay();
				
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.realtabcontent, tab2Fragment);
				// The timer keeps ticking while the app is in the background, after its state is saved.
				transaction.commitAllowingStateLoss();
			}catch(Exception ex){
				// A failed refresh stops all further ticks instead of retrying.
				if(timer != null) timer.cancel();
	            timer = null;
				
				// 使用しているFragmentのインスタンスを初期化
				destroyFragmentInfo();
			}
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		ImageButton button = findViewById(R.id.zoom_button);
		button.setVisibility(View.GONE);
	}
}
