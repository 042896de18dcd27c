/*
 * Registers a destination from a typed address. After the user confirms in a dialog, a worker
 * thread geocodes the address over HTTP, and a Handler posts the outcome back to the main thread,
 * which stores the coordinates together with the address in the database. The worker and the
 * posted task share the latitude and longitude fields. The worker nulls both before each request,
 * so a null latitude tells the main thread that the lookup failed. Global.mContext is set when the
 * view is created and serves as the context for the dialog, the toasts and the database adapter,
 * so onCreateView must run before the button is used.
 */
package com.tallerix.gpsrenkei.neo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tallerix.gpsrenkei.neo.R;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;
import com.tallerix.gpsrenkei.view.CatchView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

//目的地追加
public class Tab3Fragment extends Fragment {
	public Tab3Fragment(){}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		updateView = inflater.inflate(R.layout.tab3_fragment, container, false);
		Global.mContext = getActivity();

		return updateView;
	}
	private View updateView = null;

	public void updateViewDisplay()
	{
		if ( updateView != null )
		{
			CatchView v = (CatchView)updateView;
			v.invalidate();
		}
	}
	private String mLatitudeString = null;
	private String mLongtudeString = null;

	@Override
	public void onStart() {
		super.onStart();
		// The button and both edit texts are found through the activity rather than this
		// fragment's own view, so they must be in the activity's view tree by the time onStart
		// runs.
		Button button = getActivity().findViewById(R.id.button1);

		button.setOnClickListener(new View.OnClickListener() {
			// These strings are fetched once, when the listener is built in onStart, and are not
			// fetched again on each click.
			Resources res = getResources();
			final String targetAdditional = res.getString(R.string.TargetAdditional);
			final String targetAdditionalCheck = res.getString(R.string.TargetAdditionalCheck);
			final String searchErrorMessage = res.getString(R.string.searchErrorMessage);
			final String registErrorMessage = res.getString(R.string.registErrorMessage);
			final String registComplete = res.getString(R.string.registComplete);
			public void onClick(View v) {

				EditText addressText = getActivity().findViewById(R.id.editText1);
				EditText memoText = getActivity().findViewById(R.id.editText2);
				// The text is read when the button is pressed, before the dialog opens, so edits
				// made while the dialog is showing are not used.
				final String jushoString = addressText.getText().toString();
				final String memoString = memoText.getText().toString();

				AlertDialog.Builder alertDlg = new AlertDialog.Builder(Global.mContext);
				alertDlg.setTitle(targetAdditional);
				alertDlg.setMessage(targetAdditionalCheck);
				alertDlg.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							// Set before the worker starts. The worker clears it, on success or on
							// failure, and then hands the result to the main thread.
							Global.nowServerConnecting = true;
							// The Handler is created here, in a dialog callback on the main
							// thread, so it is bound to the main looper and any task posted to it
							// runs there.
							final Handler handler = new Handler();

							new Thread(new Runnable(){
								public void run(){
									mLatitudeString = null;
									mLongtudeString = null;

									String urlString = Global.geocodeApiBase + "/maps/api/geocode/json";
									try {
										// The address is URL-encoded as UTF-8, so spaces and
										// non-ASCII characters reach the service intact; a space,
										// for example, becomes a plus sign.
										urlString += "?address=" + URLEncoder.encode(jushoString, "utf-8");
										urlString += "&sensor=false";
									} catch (UnsupportedEncodingException e1) {
										Toast.makeText(Global.mContext,  searchErrorMessage, Toast.LENGTH_LONG).show();

										return;
									}

									try {
										URL url  = new URL(urlString);
										InputStream is = url.openConnection().getInputStream();

										// Lines are joined without separators, which JSON parsing
										// does not need.
										BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
										StringBuilder sb = new StringBuilder();
										String line;
										while((line = reader.readLine()) != null){
											sb.append(line);
										}
										reader.close();
										String result = sb.toString();

										//JSONの解析
										JSONObject json = new JSONObject(result);
										JSONArray results = json.getJSONArray("results");
										// Only the first geocoding result is used. An empty
										// results array throws, and the catch leaves the
										// coordinates null.
										JSONObject geometry = results.getJSONObject(0).getJSONObject("geometry");
										JSONObject location = geometry.getJSONObject("location");
										// The coordinates are kept as the strings that getString
										// returns and are passed to saveGPS unchanged.
										mLatitudeString = location.getString("lat");
										mLongtudeString = location.getString("lng");
										Global.nowServerConnecting = false;
									}catch(Exception e){
										Global.nowServerConnecting = false;
									}

									// The result is handled on the main thread, which the request
									// does not hold.
									handler.post(new Runnable(){
										public void run(){
											// 住所から緯度経度が取得できなかった場合、登録してはいけない
											if (mLatitudeString == null) {
												Toast.makeText(Global.mContext, registErrorMessage, Toast.LENGTH_LONG).show();
											}else{
												if ( Global.adapter == null)
													Global.adapter = new DbAdapter(Global.mContext);
												boolean closeFlg = false;
												// closeFlg records that open succeeded, so the catch
												// closes the adapter only if it was opened. A failed
												// save is swallowed, and the steps below still run.
												try {
													Global.adapter.open();
													closeFlg = true;
													Global.adapter.saveGPS(mLatitudeString,mLongtudeString,jushoString);
													Global.adapter.close();
												} catch (Exception e) {
													if (closeFlg) {
														Global.adapter.close();
													}
												}

												Global.load_targets();

												// The fields are cleared only on the branch that
												// attempted a save, so a failed geocode leaves the
												// typed address in place for another try.
												addressText.setText("");
												memoText.setText("");

												Toast.makeText(Global.mContext, registComplete, Toast.LENGTH_LONG).show();
											}
										}
									});
								}
							}).start();

							}});
				alertDlg.setNegativeButton(
						"Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancelボタンクリック処理
							}
						});

				// 表示
				alertDlg.create().show();
			}
		});
	}

}
