/*
 * Draws ground overlays on the shared GoogleMap around the position held in Global: in loupe mode
 * a centre marker and four edge guides, for each target a label of letters, digits and a unit
 * image, and for outlying targets an edge arrow pointing at them. Sizes and offsets scale with
 * GoogleMapLapper.getBaseZoom. Each per-target call first removes the overlays kept in that
 * target's slot of Global.target_mojis_resetter or target_out_ball_resetter, then stores its new
 * ones there. The loupe radius is the degree distance to the far-left corner: labels draw only at
 * or within it, arrows only at or beyond it.
 */
package com.tallerix.gpsrenkei.neo.marker;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.tallerix.gpsrenkei.neo.R;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.common.Params;
import com.tallerix.gpsrenkei.neo.google.GoogleMapLapper;

import java.util.ArrayList;
import java.util.List;

/********************************************************************************
 *
 * マーカーのセットを行うクラス
 *
 ********************************************************************************/
public class PutMarker {

	/*
	 * オーバレイコンパス用シンボル
	 */
	private static final int ARROWS_POINT_LEFT = 1;
	private static final int ARROWS_POINT_RIGHT = 2;
	private static final int ARROWS_POINT_TOP = 3;
	private static final int ARROWS_POINT_BOTTOM = 4;



	/*
	 * 現在地へカメラを移動させる
	 */
	public void moveCameraToCurrentPosition(
			int zoompara)
	{

		// Any exception from the map calls, including one from a null GoogleMapLapper.map, is
		// swallowed, so a failure can leave the camera moved but the guides only partly redrawn,
		// with no signal to the caller.
		try {
			CameraUpdate camera;

			// 拡大縮小率が指定ある場合
			if( zoompara > 0 ) {
				// An explicit zoom recentres on the position at that zoom level.
				camera = CameraUpdateFactory.newLatLngZoom(
						new LatLng( Global.latitude, Global.longtude ),
						zoompara );

			// 指定ない場合で、ルーペモードの場合
			}else if(Global.map_update_flg) {
				// Keeps the current zoom, flattens tilt to 0 and sets the bearing to
				// Global.machin_deglee, so the map turns with the heading.
				camera = CameraUpdateFactory.newCameraPosition(
						new CameraPosition(
								new LatLng( Global.latitude, Global.longtude),
								GoogleMapLapper.map.getCameraPosition().zoom,
								0,
								Global.machin_deglee) );

			// 指定なくて、通常モードの場合
			}else {
				// Recentres only; zoom, tilt and bearing stay as they are.
				camera = CameraUpdateFactory.newLatLng(
						new LatLng( Global.latitude, Global.longtude ) );
			}
			GoogleMapLapper.map.moveCamera( camera );

			/*
			 * ルーペON時のみ付与
			 */
			if(Global.map_update_flg) {
				// Taken after the camera move so the scale reflects the new view; on the very
				// first loupe call firstDiffLongitude is still 0 here, so baseZoom is 1 and the
				// width stored below becomes the reference for later calls.
				float baseZoom = GoogleMapLapper.getBaseZoom();

				// Old guides are removed before new ones are added, so repeated calls do not stack
				// guide overlays.
				overray_removes();

				Projection proj = GoogleMapLapper.map.getProjection();
				VisibleRegion vr = proj.getVisibleRegion();
				double topLat, bottomLat, leftLong, rightLong;
				// North-east gives the top latitude and right longitude of the visible bounds,
				// south-west the bottom latitude and left longitude.
				topLat = vr.latLngBounds.northeast.latitude;
				bottomLat = vr.latLngBounds.southwest.latitude;
				leftLong = vr.latLngBounds.southwest.longitude;
				rightLong = vr.latLngBounds.northeast.longitude;
				// Records the visible width in longitude once, on the first loupe call;
				// getBaseZoom later divides the current width by it.
				if( Global.firstDiffLongitude == 0 ) {
				    Global.firstDiffLongitude = rightLong-leftLong;
				}


				// 中心ガイド表示
				GroundOverlayOptions rador_center = new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(R.drawable.rador_center) )
		        .position( new LatLng( Global.latitude, Global.longtude), baseZoom);
				// Only the centre guide is turned to the heading; the four edge guides keep the
				// default bearing and are twice the base width in metres.
				rador_center.bearing(Global.machin_deglee);
				// Each guide is kept in Global so overray_removes can take it off on the next
				// call. The top and bottom guides below sit halfway to the north and south edges:
				// with latitude 35.000 and topLat 35.010 the top guide is at 35.005.
				Global.centerGroundOverlay = GoogleMapLapper.map.addGroundOverlay(rador_center);
				double mlon, mlat;
				double tmp_divideLong;
				double tmp_divideLat;

				// 左ガイド表示
				tmp_divideLong = Global.longtude-leftLong;
				tmp_divideLong /= 4;
				tmp_divideLong *= -3;
				mlon = tmp_divideLong * Math.cos(Global.machin_theata);
				mlon += Global.longtude;
				tmp_divideLat = Global.longtude-leftLong;
				tmp_divideLat /= 4;
				tmp_divideLat *= -3;
				mlat = tmp_divideLat * Math.sin(Global.machin_theata);
				mlat += Global.latitude;

				// The left and right guides sit halfway between the position and the visible edge,
				// at twice the base width.
				Global.leftGroundOverlay = GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(R.drawable.rador_left) )
		        .position( new LatLng( Global.latitude,
		        		Global.longtude - ( (Global.longtude-leftLong)/2 ) ), baseZoom*2 ));


				// 右ガイド表示
				Global.rightGroundOverlay = GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(R.drawable.rador_right) )
		        .position( new LatLng( Global.latitude,
		        							Global.longtude + ( (rightLong-Global.longtude)/2 ) ), baseZoom*2 ));

				// 上ガイド表示
				Global.topGroundOverlay = GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(R.drawable.rador_top) )
		        .position( new LatLng( Global.latitude - (( Global.latitude-topLat )/2 ),
	        			Global.longtude ), baseZoom*2 ));

				// 下ガイド表示
				Global.bottomGroundOverlay = GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(R.drawable.rador_down) )
		        .position( new LatLng( Global.latitude + (( bottomLat-Global.latitude )/2 ),
	        							Global.longtude ), baseZoom*2 ));
			}
		}catch( Exception e ) {
			// GoogleMapの exception の場合
		}
	}


	/*
	 * 地図上のオーバレイRADOR描画をクリア
	 */
	public void overray_removes(){
		// Each overlay is removed in its own try block and its field is nulled even if remove()
		// throws, so one failed removal neither keeps the others on the map nor leaves a stale
		// reference.
		if( Global.centerGroundOverlay != null ) {
			try{ Global.centerGroundOverlay.remove(); }catch( Exception e ) {}
			Global.centerGroundOverlay = null;
		}
		if( Global.leftGroundOverlay != null ) {
			try{ Global.leftGroundOverlay.remove(); }catch( Exception e ) {}
			Global.leftGroundOverlay = null;
		}
		if( Global.rightGroundOverlay != null ) {
			try{ Global.rightGroundOverlay.remove(); }catch( Exception e ) {}
			Global.rightGroundOverlay = null;
		}
		if( Global.topGroundOverlay != null ) {
			try{ Global.topGroundOverlay.remove(); }catch( Exception e ) {}
			Global.topGroundOverlay = null;
		}
		if( Global.bottomGroundOverlay != null ) {
			try{ Global.bottomGroundOverlay.remove(); }catch( Exception e ) {}
			Global.bottomGroundOverlay = null;
		}
	}


	/**
	 * 距離を画面に表示する
	 */
	public void put_distance(
			String position_txt,
			double kyori_latitude,
			double kyori_longtude,
			double p2p_double,
			int renkei_array_pos,
			int p2p_type
			)
	{
		// An empty slot list means no targets are set up. renkei_array_pos must index an existing
		// slot, since the get below sits outside any try and would throw to the caller.
		if( Global.target_mojis_resetter.size() == 0 ) {
			return;
		}

		// Turns the numeric label into digits in base alphabet_array.length, least significant
		// first, and they are drawn left to right in that order: with 26 entries, 30 gives
		// remainder 4 and then quotient 1, so [4, 1].
		List<Integer> pos_txt_array = new ArrayList<Integer>();
		int pos_tmp;
		try{
			// A non-numeric label makes parseInt throw, and the method returns without clearing
			// this target's old overlays; zero or a negative value yields no letters.
			pos_tmp = Integer.parseInt(position_txt);
			// break_cnt bounds the loop at 10000 passes even if pos_tmp stops shrinking, as it
			// would with a one-entry alphabet_array.
			int break_cnt = 0;
			while( pos_tmp > 0 && break_cnt < 10000 ) {
				if( pos_tmp >= Params.alphabet_array.length ) {
					int tmp_mod = pos_tmp % Params.alphabet_array.length;
					pos_txt_array.add( tmp_mod );
					pos_tmp /= Params.alphabet_array.length;
				}else {
					pos_txt_array.add(pos_tmp);
					pos_tmp = 0;
				}
				break_cnt++;
			}
		}catch(Exception e) {
			return;
		}


		Projection proj = GoogleMapLapper.map.getProjection();

		VisibleRegion vr = proj.getVisibleRegion();


		// FIXME どの辺りの距離なら表示するべきか
		double rotri_kyori_idou;	//	作業用
		// Loupe radius: straight-line distance in raw degrees from the position to the far-left
		// corner of the visible region, with latitude and longitude degrees mixed unscaled.
		rotri_kyori_idou = vr.farLeft.latitude - Global.latitude;
		rotri_kyori_idou = rotri_kyori_idou * rotri_kyori_idou;
		double rotri_kyori_idou_longtude;	//	作業用
		rotri_kyori_idou_longtude = vr.farLeft.longitude - Global.longtude;
		rotri_kyori_idou_longtude = rotri_kyori_idou_longtude * rotri_kyori_idou_longtude;
		double kyori_left_top = rotri_kyori_idou + rotri_kyori_idou_longtude;
		kyori_left_top = Math.sqrt(kyori_left_top);

		// Same measure from the position to the target, compared with the radius below.
		rotri_kyori_idou = kyori_latitude - Global.latitude;
		rotri_kyori_idou = rotri_kyori_idou * rotri_kyori_idou;
		rotri_kyori_idou_longtude = kyori_longtude - Global.longtude;
		rotri_kyori_idou_longtude = rotri_kyori_idou_longtude * rotri_kyori_idou_longtude;
		double kyori_target = rotri_kyori_idou + rotri_kyori_idou_longtude;
		kyori_target = Math.sqrt(kyori_target);

		List<GroundOverlay> tmp_resetter;
		tmp_resetter = Global.target_mojis_resetter.get(renkei_array_pos);

		// The previous label for this target is removed before the range check, so a target that
		// has left the loupe loses its label even though nothing new is stored.
		for( int i=0; i<tmp_resetter.size(); i++ ) {
			try{ tmp_resetter.get(i).remove(); }catch(Exception e){}
		}

    	// ルーペの外側の場合は非表示
    	if( kyori_target > kyori_left_top ){
			return;
    	}


    	// Splits the value into whole and fractional parts by truncation toward zero, so 12.5
    	// gives 12 and 0.5.
    	int point_int = (int) p2p_double;	//	小数点以下はつけない
    	double point_double = p2p_double - (int) p2p_double;

		float baseZoom = GoogleMapLapper.getBaseZoom();

		// Whole-number digits are pushed most significant first: 305 has three digits, and
		// dividing by 100, 10 and 1 while keeping the remainders gives [3, 0, 5].
		int keta_count = String.valueOf(point_int).length();
		List<Integer> point_long_pos = new ArrayList<Integer>();
		for( int i=keta_count; i > 0; i-- ) {
			int pointx = point_int;
			int itijihou = (int) Math.pow( 10, (i-1) );
			point_long_pos.add( pointx / itijihou );
			point_int = point_int % itijihou;

		}
		int point_double_position_limit = 0;
		// A nonzero fraction adds code 10 for the point and then at most two truncated decimal
		// digits, so 12.5 ends as [1, 2, 10, 5] and 12.345 as [1, 2, 10, 3, 4].
		if( point_double != 0 ) {
			point_long_pos.add( 10 );	//	「.」
			while( point_double != 0 && point_double_position_limit < 2 ) {
				point_double *= 10;
				point_long_pos.add( (int)point_double );
				point_double -= (int)point_double;
				point_double_position_limit++;
			}
		}

		// 番号から距離
		// 距離表示
		double moji_suji_longtude = kyori_longtude - (1* 0.00001F * baseZoom * (pos_txt_array.size()+point_long_pos.size()+2) / 2 );
		List<GroundOverlay> putObj = new ArrayList<GroundOverlay>();
		// Letters come first and then digits. Each glyph steps 0.00001*baseZoom to the right on a
		// row 1.5 steps above the target.
		for( int i=0; i<pos_txt_array.size(); i++ ) {

			// FIXME ここのポジションはビットマップの大きさによって変わってくる
			putObj.add( GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(Params.alphabet_array[pos_txt_array.get(i)]) )
		        .position( new LatLng(
		        		kyori_latitude + (1.5F*0.00001F * baseZoom),
		        		moji_suji_longtude ),
		        		baseZoom*0.7F ) ));

			// FIXME ここの移動距離は内包画像のポジションに応じて変わってくるため統一性がない
			moji_suji_longtude += 1 * 0.00001F * baseZoom;
		}

		// FIXME ここのポジションは内包するビットマップの大きさによって変化するので、ビットマップとの連携要素
		// 例を追加するときに、ずらすのが大変
		for( int i=0; i<point_long_pos.size(); i++ ) {
			// Digit values 0 to 9, the point code 10 and later p2p_type index Params.moji_array
			// directly, so that array needs an entry at each of those positions.
			putObj.add( GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(Params.moji_array[point_long_pos.get(i)]) )
		        .position( new LatLng(
		        		kyori_latitude + (1.5F*0.00001F * baseZoom),
		        		moji_suji_longtude ),
		        		baseZoom*0.7F ) ));

			// FIXME ここの移動距離は内包画像のポジションに応じて変わってくるため統一性がない
			moji_suji_longtude += 1 * 0.00001F * baseZoom;
		}

		// p2pの単数
		if(	p2p_type == 12 ||
			p2p_type == 13 ||
			p2p_type == 14 )
		{
			// 戦争モードのいちにいさん
			putObj.add( GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(Params.moji_array[p2p_type]) )
		        .position( new LatLng( kyori_latitude + (0.00001F * baseZoom), (0.00001F * baseZoom)+moji_suji_longtude ), baseZoom*2 ) ));
		}else{
			// 通常モードのみ
			putObj.add( GoogleMapLapper.map.addGroundOverlay(new GroundOverlayOptions()
		        .image( BitmapDescriptorFactory.fromResource(Params.moji_array[p2p_type]) )
		        .position( new LatLng( kyori_latitude + (0.00001F * baseZoom), (0.00001F * baseZoom)+moji_suji_longtude ), baseZoom ) ));
		}

		// Stores this call's overlays in the target's slot so the next call for the same target
		// removes them first. The unit image added just before sits one step right of the last
		// glyph and one step above the target, at twice the base width for types 12 to 14 and at
		// the base width otherwise.
		Global.target_mojis_resetter.set( renkei_array_pos , putObj );
	}


	/*
	 * 凝視点からはみ出たターゲットの方向を示す矢印を画面の辺上に配置
	 *
	 * 現在地と目標点を結ぶ線と、画角の各辺との交点に矢印を置く
	 */
	public void put_out_ball(
			double kyori_latitude,
			double kyori_longtude,
			int target_array_pos
			)
	{
		// Same early exit as put_distance; target_array_pos must index an existing slot of
		// target_out_ball_resetter.
		if( Global.target_out_ball_resetter.size() == 0 ) {
			return;
		}

		Projection proj = GoogleMapLapper.map.getProjection();
		VisibleRegion vr = proj.getVisibleRegion();


		// 凝視点から出ているか出てないかの判定
		double rotri_kyori_idou;	//	作業用
		// Same raw-degree loupe radius as in put_distance, used here only to decide whether the
		// target lies outside it.
		rotri_kyori_idou = vr.farLeft.latitude - Global.latitude;
		rotri_kyori_idou *= rotri_kyori_idou;
		double rotri_kyori_idou_longtude;	//	作業用
		rotri_kyori_idou_longtude = vr.farLeft.longitude - Global.longtude;
		rotri_kyori_idou_longtude *= rotri_kyori_idou_longtude;
		double kyori_left_top = rotri_kyori_idou + rotri_kyori_idou_longtude;
		kyori_left_top = Math.sqrt(kyori_left_top);

		rotri_kyori_idou = kyori_latitude - Global.latitude;
		rotri_kyori_idou *= rotri_kyori_idou;
		rotri_kyori_idou_longtude = kyori_longtude - Global.longtude;
		rotri_kyori_idou_longtude *= rotri_kyori_idou_longtude;
		double kyori_target = rotri_kyori_idou + rotri_kyori_idou_longtude;
		kyori_target = Math.sqrt(kyori_target);

		List<GroundOverlay> tmp_out_ball_resetter;
		tmp_out_ball_resetter = Global.target_out_ball_resetter.get( target_array_pos );

		// The old arrow is removed before the inside check, so a target that comes back within the
		// loupe loses its arrow.
		for( int i=0; i<tmp_out_ball_resetter.size(); i++ ) {
			try{ tmp_out_ball_resetter.get(i).remove(); }catch(Exception e){}
		}

		// 目標点が、ルーペが追いついている場合は非表示
		if( kyori_target < kyori_left_top ){
			return;
		}

		// 現在地から画面左上までの距離（交点までの距離の上限）
		double kousa_left_top = calcKyori( Global.latitude, Global.longtude, vr.farLeft );

		// 採用した交点から目標点までの距離
		double agreement_distance = -1;

		// 目標点から現在地までの距離
		double calc_distance = calcKyori(
				kyori_latitude,
				kyori_longtude,
				new LatLng( Global.latitude, Global.longtude) );

		// ARROWS_POINT stays -1 until an edge is accepted. kousa_left_top starts as the distance
		// to the far-left corner in calcKyori units and shrinks to each accepted crossing, so a
		// later edge must be crossed no farther from the position than the current pick.
		int ARROWS_POINT = -1;
		LatLng comp_LatLng = null;

		LatLng divde_line_point;
		double divde_line_point_kosa;
		double omokuteki_kosa;

		// 線分です・・・
		double comp1_latitude;
		double comp1_longtude;
		double comp2_latitude;
		double comp2_longtude;

		// AB辺分
		comp1_latitude = vr.farLeft.latitude;
		// Far edge, farLeft to farRight; a crossing here gives the top arrow.
		comp1_longtude = vr.farLeft.longitude;
		comp2_latitude = vr.farRight.latitude;
		comp2_longtude = vr.farRight.longitude;

		//	画角辺々と、目線と目標点の成す角との交点を見て、矢印を出す
		//	辺Aと凝視点＊＊＊
		divde_line_point = calcKouten(
				comp1_latitude, comp1_longtude,// AX. AY
				comp2_latitude, comp2_longtude,// BX. BY
				kyori_latitude, kyori_longtude,// CX. CY
				Global.latitude, Global.longtude );// DX. DY

		// A crossing is accepted only if it lies within kousa_left_top of the position and nearer
		// the target than the position is, so crossings behind the position are rejected.
		// calcKouten uses infinite lines, so the point may lie beyond the edge's own corners.
		if( divde_line_point != null ) {
			divde_line_point_kosa = calcKyori( Global.latitude, Global.longtude, divde_line_point );
			omokuteki_kosa = calcKyori( kyori_latitude, kyori_longtude, divde_line_point );
			if( kousa_left_top >= divde_line_point_kosa && omokuteki_kosa < calc_distance ) {
				kousa_left_top = divde_line_point_kosa;
				comp_LatLng =divde_line_point;
				agreement_distance = omokuteki_kosa;
				ARROWS_POINT = ARROWS_POINT_TOP;
			}
		}

		// AC辺分
		comp1_latitude = vr.farLeft.latitude;
		// Left edge, farLeft to nearLeft.
		comp1_longtude = vr.farLeft.longitude;
		comp2_latitude = vr.nearLeft.latitude;
		comp2_longtude = vr.nearLeft.longitude;
		//	辺Cと凝視点＊＊＊
		divde_line_point = calcKouten(
				comp1_latitude, comp1_longtude,// AX. AY
				comp2_latitude, comp2_longtude,// BX. BY
				kyori_latitude, kyori_longtude,// CX. CY
				Global.latitude, Global.longtude );// DX. DY

		if( divde_line_point != null ) {
			divde_line_point_kosa = calcKyori( Global.latitude, Global.longtude, divde_line_point );
			omokuteki_kosa = calcKyori( kyori_latitude, kyori_longtude, divde_line_point );
			if( kousa_left_top >= divde_line_point_kosa && omokuteki_kosa < calc_distance ) {
				// After a top pick, the left crossing replaces it only if it is no farther from
				// the target; a tie goes to the later edge.
				if( comp_LatLng == null ) {
					// 当たった判定
					kousa_left_top = divde_line_point_kosa;
					comp_LatLng =divde_line_point;
					agreement_distance = omokuteki_kosa;
					ARROWS_POINT = ARROWS_POINT_LEFT;
				}else{
					// 既にあたり判定が出た場合
					if( agreement_distance == -1 ) {
						agreement_distance = omokuteki_kosa;
					}
					if( agreement_distance >= omokuteki_kosa ) {
						agreement_distance = omokuteki_kosa;
						ARROWS_POINT = ARROWS_POINT_LEFT;
						kousa_left_top = divde_line_point_kosa;
						comp_LatLng = divde_line_point;
					}
				}
			}
		}

		// CD辺分
		comp1_latitude = vr.nearLeft.latitude;
		// Near edge, nearLeft to nearRight, for the bottom arrow, using the same acceptance and
		// replacement rules as the left edge.
		comp1_longtude = vr.nearLeft.longitude;
		comp2_latitude = vr.nearRight.latitude;
		comp2_longtude = vr.nearRight.longitude;
		//	辺Dと凝視点＊＊＊

		divde_line_point = calcKouten(
				comp1_latitude, comp1_longtude,// AX. AY
				comp2_latitude, comp2_longtude,// BX. BY
				kyori_latitude, kyori_longtude,// CX. CY
				Global.latitude, Global.longtude );// DX. DY

		if( divde_line_point != null ) {
			divde_line_point_kosa = calcKyori( Global.latitude, Global.longtude, divde_line_point );
			omokuteki_kosa = calcKyori( kyori_latitude, kyori_longtude, divde_line_point );

			if( kousa_left_top >= divde_line_point_kosa && omokuteki_kosa < calc_distance ) {
				if( comp_LatLng == null ) {
					// 当たった判定
					kousa_left_top = divde_line_point_kosa;
					comp_LatLng =divde_line_point;
					agreement_distance = omokuteki_kosa;
					ARROWS_POINT = ARROWS_POINT_BOTTOM;
				}else{
					// 既にあたり判定が出た場合
					if( agreement_distance == -1 ) {
						agreement_distance = omokuteki_kosa;
					}
					if( agreement_distance >= omokuteki_kosa ) {
						agreement_distance = omokuteki_kosa;
						ARROWS_POINT = ARROWS_POINT_BOTTOM;
						kousa_left_top = divde_line_point_kosa;
						comp_LatLng = divde_line_point;
					}
				}
			}
		}

		//	DB辺分
		comp1_latitude = vr.nearRight.latitude;
		// Right edge, nearRight to farRight; as the last edge it updates only the pick and the
		// arrow code, since no later edge reads the limits.
		comp1_longtude = vr.nearRight.longitude;
		comp2_latitude = vr.farRight.latitude;
		comp2_longtude = vr.farRight.longitude;
		//	辺Bと凝視点＊＊＊
		divde_line_point = calcKouten(
				comp1_latitude, comp1_longtude,// AX. AY
				comp2_latitude, comp2_longtude,// BX. BY
				kyori_latitude, kyori_longtude,// CX. CY
				Global.latitude, Global.longtude );// DX. DY

		if( divde_line_point != null ) {
			divde_line_point_kosa = calcKyori( Global.latitude, Global.longtude, divde_line_point );
			omokuteki_kosa = calcKyori( kyori_latitude, kyori_longtude, divde_line_point );
			if( kousa_left_top >= divde_line_point_kosa && omokuteki_kosa < calc_distance ) {
				if( comp_LatLng == null ) {
					// 当たった判定
					comp_LatLng =divde_line_point;
					ARROWS_POINT = ARROWS_POINT_RIGHT;
				}else{
					// 既にあたり判定が出た場合
					if( agreement_distance == -1 ) {
						agreement_distance = omokuteki_kosa;
					}
					if( agreement_distance >= omokuteki_kosa ) {
						ARROWS_POINT = ARROWS_POINT_RIGHT;
						comp_LatLng = divde_line_point;
					}
				}
			}
		}

		// No accepted crossing, or a NaN one, leaves this target with no arrow.
		if( comp_LatLng == null || Double.isNaN(comp_LatLng.latitude) || Double.isNaN(comp_LatLng.longitude) || ARROWS_POINT == -1 ) {
			return;
		}

    	float baseZoom = GoogleMapLapper.getBaseZoom();

		List<GroundOverlay> ballObj = new ArrayList<GroundOverlay>();
		// Side arrows are three times the base width and top and bottom ones 1.5 times, each
		// turned to Global.machin_deglee.
		if( ARROWS_POINT == ARROWS_POINT_RIGHT ) {
			// 右
			GroundOverlayOptions rightArrow = new GroundOverlayOptions()
	        .image( BitmapDescriptorFactory.fromResource(R.drawable.right_arrow) )
	        .position( comp_LatLng , baseZoom*3 );
			rightArrow.bearing(Global.machin_deglee);
	        ballObj.add( GoogleMapLapper.map.addGroundOverlay( rightArrow ) );

		}else if( ARROWS_POINT == ARROWS_POINT_LEFT ) {
			// 左
			GroundOverlayOptions leftArrow = new GroundOverlayOptions()
	        .image( BitmapDescriptorFactory.fromResource(R.drawable.left_arrow) )
	        .position( comp_LatLng , baseZoom*3 );
			leftArrow.bearing(Global.machin_deglee);
			ballObj.add( GoogleMapLapper.map.addGroundOverlay( leftArrow ) );

		}else if( ARROWS_POINT == ARROWS_POINT_TOP ) {
			// 上
			GroundOverlayOptions topArrow = new GroundOverlayOptions()
	        .image( BitmapDescriptorFactory.fromResource(R.drawable.top_arrow) )
	        .position( comp_LatLng , baseZoom*1.5F );
			topArrow.bearing(Global.machin_deglee);
			ballObj.add( GoogleMapLapper.map.addGroundOverlay( topArrow ) );

		}else if( ARROWS_POINT == ARROWS_POINT_BOTTOM ) {
			// 下
			GroundOverlayOptions bottomArrow = new GroundOverlayOptions()
	        .image( BitmapDescriptorFactory.fromResource(R.drawable.bottom_arrow) )
	        .position( comp_LatLng , baseZoom*1.5F );
			bottomArrow.bearing(Global.machin_deglee);
			ballObj.add( GoogleMapLapper.map.addGroundOverlay( bottomArrow ) );

		}

		// Stores the arrow so the next call for this target removes it.
		Global.target_out_ball_resetter.set( target_array_pos, ballObj );
	}


	/**
	 * 四角形の画角を調査するため、標準出力に表示する
	 */
	private void debugSquarePoints(
			VisibleRegion vr,
			double kyori_latitude,
			double kyori_longtude)
	{
		// AX,AY
		System.out.println( "AX=" + vr.farLeft.latitude );
		System.out.println( "AY=" + vr.farLeft.longitude );
		// BX,BY
		System.out.println( "BX=" + vr.farRight.latitude );
		System.out.println( "BY=" + vr.farRight.longitude );
		// CX,CY
		System.out.println( "CX=" + vr.nearLeft.latitude );
		System.out.println( "CY=" + vr.nearLeft.longitude );
		// DX,DY
		System.out.println( "DX=" + vr.nearRight.latitude );
		System.out.println( "DY=" + vr.nearRight.longitude );

		// 現在地からA点への傾き
		double borderA;
		// Slopes are change in longitude over change in latitude from the position; a corner at
		// the same latitude divides by zero and prints Infinity or NaN rather than throwing.
		borderA = vr.farLeft.longitude - Global.longtude;
		borderA /= ( vr.farLeft.latitude - Global.latitude );
		System.out.println( "傾きA=" + borderA );

		// 現在地からB点への傾き
		double borderB;
		borderB = vr.farRight.longitude - Global.longtude;
		borderB /= ( vr.farRight.latitude - Global.latitude );
		System.out.println( "傾きB=" + borderB );

		// 現在地からC点への傾き
		double borderC;
		borderC = vr.nearLeft.longitude - Global.longtude;
		borderC /= ( vr.nearLeft.latitude - Global.latitude );
		System.out.println( "傾きC=" + borderC );

		// 現在地からD点への傾き
		double borderD;
		borderD = vr.nearRight.longitude - Global.longtude;
		borderD /= ( vr.nearRight.latitude - Global.latitude );
		System.out.println( "傾きD=" + borderD );

		// MokuHyou
		double borderMokuhyou;
		borderMokuhyou = kyori_longtude - Global.longtude;
		borderMokuhyou /= ( kyori_latitude - Global.latitude );
		System.out.println( "傾きもくひょう=" + borderMokuhyou );
	}


	/**
	 * 二つの直線の交点を求める
	 *
	 * 交点が求まらない場合は null を返す
	 */
	private LatLng calcKouten(
			double x1, double y1,//	AX. AY
			double x2, double y2,//	BX. BY
			double x3, double y3,//	CX. CY
			double x4, double y4
			)
	{
		// Takes latitude as x and longitude as y and intersects the infinite lines through A–B and
		// C–D; any failure, including the Exceptions thrown below, is caught and gives null.
		LatLng result = null;
		try{
			double a1;
			double a3;

			// Equal x values give an infinite slope through double division rather than an
			// exception; that case is handled after the general formula.
			a1 = ( y2-y1 ) / ( x2-x1 );
			a3 = ( y4-y3 ) / ( x4-x3 );

			// 傾きがほぼ同じ（平行）の場合は交点なし
			if( Math.sqrt( ( a1-a3 ) * (a1-a3 ) ) < 0.001 ) {
				throw new Exception();
			}

			double b1, b3;

			b1 = y1 - x1 * a1;
			b3 = y3 - x3 * a3;

			// y = a1x + b1
			// y = a3x + b3
			// a1x + b1 = a3x + b3;
			// a1x - a3x = b3 - b1;
			// (a1-a3)x = b3 - b1
			// x = ( b3-b1)/(a1-a3)

			double rstX, rstY;

			// With a1 = 1, b1 = 0 and a3 = -1, b3 = 2, x = 2 / 2 = 1 and y = (1*2 - 0*(-1)) / 2 =
			// 1, the point (1, 1) on both lines.
			rstX = (b3-b1) / (a1-a3);

			// y = a1x + b1
			// y = a1*{ (b3-b1)/(a1-a3) } + b1
			// y = { (a1b3 - a1b1 )/(a1-a3) }+ b1
			// y = ( a1b3 - a3b1) / (a1-a3)

			rstY = ( a1*b3-b1*a3) / (a1-a3 );

			// A line along one latitude (x1 == x2 or x3 == x4) has an infinite slope: it meets the
			// other line at that latitude.
			if( x1 == x2 ) {
				rstX = x1;
				rstY = a3*x1 + b3;
			}else if( x3 == x4 ) {
				rstX = x3;
				rstY = a1*x3 + b1;
			}

			// NaN left over from the infinite-slope arithmetic ends in null here.
			if( Double.isNaN(rstX) || Double.isNaN(rstY) ) {
				throw new Exception();
			}

			result = new LatLng(rstX, rstY);

		}catch(Exception e ) {
			//	フェイル
		}
		return result;
	}


	/**
	 * 距離を返す
	 */
	private double calcKyori(
			double latitude1,
			double longtude1,
			LatLng calcLatLng )
	{
		double kyoriTmp;
		// Planar distance with both degree differences scaled by 10,000,000 before squaring:
		// differences of 0.0003 in latitude and 0.0004 in longitude give 3000 and 4000, hence
		// 5000. Results are compared only with other calcKyori results.
		double kyoriTmpX = ( longtude1 - calcLatLng.longitude ) * 10000000;
		kyoriTmpX = kyoriTmpX * kyoriTmpX;
		double kyoriTmpY = ( latitude1 - calcLatLng.latitude ) * 10000000;
		kyoriTmpY = kyoriTmpY * kyoriTmpY;
		kyoriTmp = kyoriTmpX + kyoriTmpY;

		kyoriTmp = Math.sqrt(kyoriTmp);
		return kyoriTmp;
	}

}
