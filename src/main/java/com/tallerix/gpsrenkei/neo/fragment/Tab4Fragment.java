/*
 * Searches for nearby places of a type chosen in a spinner, lists them with their distances, and
 * saves the checked ones as destinations. The spinner is filled from a resource array of pairs.
 * The search button sends the selected key and the current Global position to a place search
 * service on a worker thread, which stores the raw reply in jsonResult. A Handler then parses that
 * reply on the main thread into resultListArray, with one row per place in the kankouList layout.
 * Each row has a map button and a checkbox, and the register button saves every place whose box is
 * checked.
 */
package com.tallerix.gpsrenkei.neo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallerix.gpsrenkei.neo.R;
import com.tallerix.gpsrenkei.neo.common.Calcurate;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.common.KeyValuePairAdapter;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;
import com.tallerix.gpsrenkei.view.CatchView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

//目的地検索画面
public class Tab4Fragment extends Fragment {
	private View updateView = null;

	public Tab4Fragment(){}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		updateView = inflater.inflate(R.layout.tab4_fragment, container, false);
		// Global.mContext is set before spinerSet, which passes it to the spinner adapter.
		Global.mContext = getActivity();
		//スピナーから選択したらリストが出るようにセットする。

		spinerSet();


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

	public void insertTgtList()
	{
		LinearLayout incLayout = updateView.findViewById(R.id.kankouList);
		final int viewCount = incLayout.getChildCount();
		final String registComplete = getResources().getString(R.string.registComplete);

		if ( Global.adapter == null)
			Global.adapter = new DbAdapter(Global.mContext);
		boolean closeFlg = false;
		try {
			for(int i = 0; i < viewCount; i++)
			{
				// Row i is taken to be resultListArray entry i. This holds because
				// readSearchResult adds exactly one row per entry, in list order.
				LinearLayout innerLayout = (LinearLayout)incLayout.getChildAt(i);
				CheckBox cv = innerLayout.findViewById(R.id.checkSearchSisetu);
				if ( cv.isChecked() )
				{
					//登録
					final SearchResultList item = resultListArray.get(i);
					// The database is opened and closed around each checked row. closeFlg is reset
					// after each close, so the catch closes only an adapter that was left open.
					Global.adapter.open();
					closeFlg = true;
					Global.adapter.saveGPS(Double.toString(item.lat), Double.toString(item.lng),
											item.Name);
					Global.adapter.close();
					closeFlg = false;
					// Saved rows are unchecked, so pressing register again does not save them a
					// second time.
					cv.setChecked(false);
				}

			}
		} catch (Exception e) {
			if (closeFlg) {
				Global.adapter.close();
			}
		}
		// An exception ends the loop and leaves later checked rows unsaved. Either way,
		// Global.load_targets() runs and the completion toast is shown.
		Global.load_targets();
		Toast.makeText(Global.mContext, registComplete, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onStart() {
		super.onStart();
		final String serverErrorString = getResources().getString(R.string.serverError);

		// Views are looked up in this fragment's own view, so updateView from onCreateView must
		// exist before onStart runs.
		Button buttonRegist = updateView.findViewById(R.id.searchResultRegistSisetu);

		buttonRegist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				insertTgtList();
			}
		});

		Button button = updateView.findViewById(R.id.buttonSearchSisetu);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				// Set before the request starts. The worker clears it and then hands the response to
				// the main thread.
				Global.nowServerConnecting = true;
				final Handler handler = new Handler();
				// The spinner position indexes the adapter built in spinerSet. The pair's first
				// element, which is element 0 of the resource row, becomes the types parameter.
				Pair<String, String> selectedItem = mSearcnKankouSpinnerAdapter.getItem(mSpinner.getSelectedItemPosition());

				final String key = selectedItem.first;
				new Thread(new Runnable(){
					public void run(){
						// Cleared first so that a failed request leaves nothing to parse.
						jsonResult = "";
						// The search is centred on Global.latitude and Global.longtude as they are
						// when the worker builds the URL, and results are ranked by distance.
						StringBuilder urlStrBuilder = new StringBuilder(Global.placeSearchApiBase + "/maps/api/place/search/json");
				        urlStrBuilder.append("?location=" + Global.latitude + "," + Global.longtude);
				        urlStrBuilder.append("&sensor=true&rankby=distance&types=" + key + "&key=YOUR_API_KEY");
				        try {
				            URL u = new URL(urlStrBuilder.toString());
				            InputStream is = u.openConnection().getInputStream();

				            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				            StringBuilder sb = new StringBuilder();
				            String line;

				            while((line = reader.readLine()) != null){
				                sb.append(line);
				            }
				            reader.close();

				            jsonResult = sb.toString();
							Global.nowServerConnecting = false;
				        } catch (FileNotFoundException e) {
				            // FileNotFoundException is itself an IOException. Both paths only log
				            // the error and clear the flag, which leaves jsonResult empty for the
				            // parse on the main thread.
				            e.printStackTrace();
							Global.nowServerConnecting = false;
				        } catch (IOException e) {
				            e.printStackTrace();
							Global.nowServerConnecting = false;
				        }

				        // The response is handled on the main thread, which the request does not hold.
				        handler.post(new Runnable(){
				            public void run(){
				                // readSearchResult empties the list first, so a failed request or a
				                // response that does not parse leaves the list empty, with the error shown.
				                try {
				                    readSearchResult(jsonResult);

				                } catch (Exception e) {
				                    Toast.makeText(Global.mContext, serverErrorString, Toast.LENGTH_LONG).show();
				                }
				            }
				        });
				    }
				}).start();


			}
		});

	}
	/**
	 * One place from the search response.
	 */
	class SearchResultList
	{
		Double lng;
		Double lat;
		String Name;
	}

	/**
	 * Only readSearchResult fills this list, in the same order as the rows it adds, so
	 * insertTgtList can index it by row position.
	 */
	private ArrayList<SearchResultList> resultListArray = new ArrayList<SearchResultList>();

	private KeyValuePairAdapter mSearcnKankouSpinnerAdapter;
	private Spinner mSpinner;

	/**
	 * Written by the worker thread and read by the task that the worker posts to the main thread.
	 */
	private String jsonResult = "";
	/**
	 * Each entry of searchKankouTypeArray refers to a string array, whose element 0 becomes the
	 * pair's first value and element 1 its second. Entries for which getResourceId returns -1 are
	 * skipped.
	 */
	private void spinerSet()
	{
		ArrayList<Pair<String, String>> sortItemList = new ArrayList<Pair<String, String>>();
		Resources resources = updateView.getResources();
		TypedArray sortItemArray = resources.obtainTypedArray(R.array.searchKankouTypeArray);

		int arrayLength = sortItemArray.length();
		for (int i = 0; i < arrayLength; i++) {
			int id = sortItemArray.getResourceId(i, -1);
			if (id != -1) {
				String[] item = resources.getStringArray(id);
				sortItemList.add(new Pair<String, String>(item[0], item[1]));
			}
		}
		// recycle releases the TypedArray once every id has been read, and the array must not be
		// used after this point.
		sortItemArray.recycle();

		mSearcnKankouSpinnerAdapter =
				new KeyValuePairAdapter(
						Global.mContext,
						android.R.layout.simple_spinner_item,
						sortItemList);
		mSearcnKankouSpinnerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner = updateView.findViewById(R.id.searchKankouSpiner);
		mSpinner.setAdapter(mSearcnKankouSpinnerAdapter);

	}

	/**
	 * Parses the reply with Jackson into plain maps and lists, then rebuilds the rows. A missing
	 * key or a value of the wrong type, such as an absent results array, throws out of this method
	 * to the caller, which shows the server error.
	 */
	private void readSearchResult(String json) throws  IOException  { // JSON形式のデータのパース
		LayoutInflater inflater = (LayoutInflater)Global.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout mainLayout = updateView.findViewById(R.id.kankouList);
		mainLayout.removeAllViews();

		ObjectMapper mapper = new ObjectMapper();

		mapper.readValue(json, Object.class);
			Map<?, ?> rootMap = mapper.readValue(json, Map.class); // MAP形式でJSONの値を格納
			@SuppressWarnings("unchecked")
			ArrayList<Map<?, ?>> results = (ArrayList<Map<?, ?>>) rootMap
					.get("results");

			// The list is replaced only after the results array has been read. If parsing throws
			// before this point, the old entries remain while the rows are already gone, and
			// insertTgtList then sees no rows.
			resultListArray = new ArrayList<SearchResultList>();
			for (int i = 0; i < results.size(); i++) {
				Map<?, ?> map = results.get(i);
				Map<?, ?> geometry = (Map<?, ?>) map.get("geometry");
				Map<?, ?> location = (Map<?, ?>) geometry.get("location");
				SearchResultList arg = new SearchResultList();

				// Jackson maps JSON numbers that have a fraction to Double by default, and these
				// casts rely on that.
				arg.lat = (Double) location.get("lat");
				arg.lng = (Double) location.get("lng");
				arg.Name = (String) map.get("name");
				resultListArray.add(arg);
			}

			if ( resultListArray.size() > 0  )
			{
				//地点検索レイアウトに表示。
				for(SearchResultList result : resultListArray)
				{
					//距離を算出
		    		double res = Calcurate.cal_distance(Global.latitude,Global.longtude,result.lat,result.lng);

		    		String prefix;
		    		// Type 0 gives metric units and any other value gives imperial units. The
		    		// thresholds treat the distance as metres, and the shown number is truncated:
		    		// 2500 gives (2KM), exactly 1000 stays (1000M), 2000 in imperial gives
		    		// (1MILE), and 800 gives (874YARD).
		    		if ( Global.mDistanceType == 0 )
		    		{
		    			if ( res > 1000.0)
		    			{
		    				res = res/1000;
		    				prefix = "(" + Integer.toString((int)res) + "KM)" ;
		    			}
		    			else
		    			{
		    				prefix = "(" + Integer.toString((int)res) + "M)" ;
		    			}
		    		}
		    		else
		    		{
		    			if ( res >= 1609.344 )
		    			{
		    				res = res / 1609.344;
		    				prefix = "(" + Integer.toString((int)res) + "MILE)" ;
		    			}
		    			else
		    			{
		    				res = (res / 0.9144);
		    				prefix = "(" + Integer.toString((int)res) + "YARD)" ;
		    			}
		    		}



					//ここにアイテム数分
					LinearLayout incLayout = (LinearLayout)inflater.inflate(R.layout.kankou_item, null);

					TextView tv = incLayout.findViewById(R.id.kankouSearchName);
					// The distance label goes directly in front of the name with no space, for
					// example (350M) followed by the name.
					tv.setText(prefix + String.valueOf(result.Name));

					//地図で表示
					ImageButton button = incLayout.findViewById(R.id.kankouSearchButton);
					// The coordinates are unboxed into final locals for the anonymous listener
					// below, so a null lat or lng would throw here.
					final double finalLatitude = result.lat;
					final double finalLongtude = result.lng;

					button.setOnClickListener(new View.OnClickListener() {

				        @Override
				        public void onClick(View v) {
				    		// The coordinates are opened as a map query in whichever app handles
				    		// the VIEW intent for this https URL.
				    		String url = "https://www.google.com/maps?q=" +
				    				Double.toString(finalLatitude) + "," + Double.toString(finalLongtude);
				    	    Uri uri = Uri.parse(url);
				    	    Intent i = new Intent(Intent.ACTION_VIEW, uri);
				    	    startActivity(i);

				        }
				    });

					mainLayout.addView(incLayout );
				}

			}
	}

}
