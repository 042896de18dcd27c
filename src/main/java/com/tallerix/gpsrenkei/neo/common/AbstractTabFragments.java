/*
 * Builds a five-tab bottom bar, loads a button sound, a tab sound and a banner ad, and turns each
 * tab press into a move to a separate activity. Every tab holds the same blank placeholder
 * fragment, and the real screens are the activities that onTabChanged starts, each rebuilding this
 * bar in its own onCreate. Global.mLastTabId carries the chosen tab across that hand-off.
 * onTabChanged stores the id before starting the next activity, and the next onCreate reads it
 * back through Calcurate.getTabIndex to select the same tab.
 */
package com.tallerix.gpsrenkei.neo.common;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.SupportMapFragment;
import com.tallerix.gpsrenkei.neo.CatchActivity;
import com.tallerix.gpsrenkei.neo.GPS_DrawActivity;
import com.tallerix.gpsrenkei.neo.R;
import com.tallerix.gpsrenkei.neo.RegistActivity;
import com.tallerix.gpsrenkei.neo.SearchKankouActivity;
import com.tallerix.gpsrenkei.neo.SettingActivity;
import com.tallerix.gpsrenkei.neo.fragment.Tab2Fragment;
import com.tallerix.gpsrenkei.neo.fragment.Tab3Fragment;
import com.tallerix.gpsrenkei.neo.fragment.Tab4Fragment;
import com.tallerix.gpsrenkei.neo.fragment.Tab5Fragment;

public class AbstractTabFragments extends FragmentActivity implements TabHost.OnTabChangeListener {

    //■■■クラスで使用する変数をセットする
    public static FragmentTabHost mTabHost = null;
    /**
     * Turns true as soon as either sound finishes loading, whatever the load status is;
     * onTabChanged plays nothing until then.
     */
    public boolean soundOkFlg = false;
    protected SupportMapFragment mMapFragment = null;
    public SoundPool mSoundPool;
    public int mSoundIdButton;
    public int mSoundIdTab;

    protected Tab2Fragment tab2Fragment = null;
    protected Tab3Fragment tab3Fragment = null;
    protected Tab4Fragment tab4Fragment = null;
    protected Tab5Fragment tab5Fragment = null;

    //広告
    private  AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that a DbAdapter first built through Global.load_targets from here on gets
        // this activity as its context.
        Global.mContext = this;

        setContentView(R.layout.mapdraw_main); //XMLの割り当て

        soundOkFlg = false;

        //音声ファイルの読み込み
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The pool plays one stream at a time, and the listener is attached before the loads begin
        // so that no completion is missed.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status){
                soundOkFlg = true;
            }
        });

        // load returns the ids that play needs later; the button id is public so that other
        // screens can play that sound.
        mSoundIdButton = mSoundPool.load(this, R.raw.button_sound, 1);
        mSoundIdTab = mSoundPool.load(this, R.raw.tab_select_change_sound, 1);

        // タブを生成
        mTabHost = findViewById(android.R.id.tabhost);
        // setup has to run before any addTab; realtabcontent is the container that receives the
        // placeholder fragments.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        //広告用
        // Gets a reference to our AdView in the layout.
        mAdView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        mAdView.loadAd(adRequest);

        // One empty Bundle is shared by all five tabs; it has no "value" key, so each TabFragment
        // shows empty text.
        Bundle bundle = new Bundle();

        //1つ目のタブ
        TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(Global.tags[0]).setIndicator("", getResources().getDrawable(R.drawable.ic_launcher));
        // Tabs are added in the order of Global.tags, so each tab's position equals its tag's
        // index, and getTabIndex relies on that.
        mTabHost.addTab(tabSpec1, TabFragment.class, bundle);
        //2つ目のタブ
        TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec(Global.tags[1]).setIndicator("", getResources().getDrawable(R.drawable.dragon_ball));
        mTabHost.addTab(tabSpec2, TabFragment.class, bundle);
        //３つ目のタブ
        TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec(Global.tags[2]).setIndicator("", getResources().getDrawable(R.drawable.su_sintyu));
        mTabHost.addTab(tabSpec3, TabFragment.class, bundle);
        //４つ目のタブ
        TabHost.TabSpec tabSpec4 = mTabHost.newTabSpec(Global.tags[3]).setIndicator("", getResources().getDrawable(R.drawable.picture));
        mTabHost.addTab(tabSpec4, TabFragment.class, bundle);
        //５つ目のタブ
        TabHost.TabSpec tabSpec5 = mTabHost.newTabSpec(Global.tags[4]).setIndicator("", getResources().getDrawable(R.drawable.haguruma_icon));
        mTabHost.addTab(tabSpec5, TabFragment.class, bundle);

        // Restores the selection from the stored id; an empty or unknown id gives index 0, the
        // first tab.
        mTabHost.setCurrentTab(Calcurate.getTabIndex());

        // Creates a Tab5Fragment when none exists yet, so that its distance type is read at start.
        if(tab5Fragment == null) tab5Fragment = new Tab5Fragment();
        tab5Fragment.getDistanceType();
        // The listener is attached only after setCurrentTab, so restoring the selection does not
        // itself start another activity.
        mTabHost.setOnTabChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every tab switch finishes this activity, and the next one loads its own sounds.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    @Override
    public void onTabChanged(String tabId) {

        Log.d("TAB_FRAGMENT_LOG", "tabId:" + tabId);

        //タブを変更したらＳＥを出す
        if (soundOkFlg && mSoundPool != null) mSoundPool.play(mSoundIdTab, 0.15f, 0.15f, 0, 0, 1);
        // The inner equals checks skip any id that equals the stored one, so reselecting the
        // current tab never relaunches its screen.
        if (Global.mLastTabId != tabId) {
            if(Global.tags[0] == tabId){
                //1つ目のタブが選ばれた場合
                if (!Global.mLastTabId.equals(tabId)) {
                    // The id is stored before startActivity so that the new activity's onCreate
                    // selects this tab, and finish keeps this screen from staying behind the new
                    // one; only this branch refreshes the distance type.
                    Global.mLastTabId = tabId;
                    //■■■初めての時はnull
                    if (tab5Fragment != null) tab5Fragment.getDistanceType();

                    Intent i = new Intent(this, GPS_DrawActivity.class);
                    startActivity(i);
                    finish();
                }
            } else if(Global.tags[1] == tabId){
                //2つ目のタブが選ばれた場合
                if (!Global.mLastTabId.equals(tabId)) {
                    Global.mLastTabId = tabId;
                    Intent i = new Intent(this, CatchActivity.class);
                    startActivity(i);
                    finish();
                }
            } else if(Global.tags[2] == tabId){
                //3つ目のタブが選ばれた場合
                if (!Global.mLastTabId.equals(tabId)) {
                    Global.mLastTabId = tabId;
                    Intent i = new Intent(this, RegistActivity.class);
                    startActivity(i);
                    finish();
                }
            } else if(Global.tags[3] == tabId){
                //4つ目のタブが選ばれた場合
                if (!Global.mLastTabId.equals(tabId)) {
                    Global.mLastTabId = tabId;
                    Intent i = new Intent(this, SearchKankouActivity.class);
                    startActivity(i);
                    finish();
                }
            } else if(Global.tags[4] == tabId){
                //5つ目のタブが選ばれた場合
                if (!Global.mLastTabId.equals(tabId)) {
                    Global.mLastTabId = tabId;
                    Intent i = new Intent(this, SettingActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    /**
     * Drops the four fragment references; after this the first-tab branch skips its distance-type
     * refresh until tab5Fragment is set again.
     */
    protected void destroyFragmentInfo(){

        tab2Fragment = null;
        tab3Fragment = null;
        tab4Fragment = null;
        tab5Fragment = null;

    }

    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            return v;
        }
    }


    /**
     * Placeholder content for every tab: a centred TextView showing the "value" argument from the
     * Bundle that was passed to addTab.
     */
    public static class TabFragment extends Fragment {
        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText(getArguments().getString("value"));
            return textView;
        }
    }
}
