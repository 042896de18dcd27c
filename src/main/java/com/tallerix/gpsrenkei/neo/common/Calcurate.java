/*
 * Static helpers that give a flat-plane distance between two degree coordinates, and the tab
 * position of the stored tab id.
 */
package com.tallerix.gpsrenkei.neo.common;

public class Calcurate {

	//dist(a-b)
	public static double cal_distance(double a_idido, double a_keido, double b_idido, double b_keido){

		double p_i, p_k, a_i, a_k, b_i, b_k;

		p_i = (Math.PI * a_idido) / 180;
		p_k = (Math.PI * a_keido) / 180;
		a_i = (Math.PI * b_idido) / 180;
		a_k = (Math.PI * b_keido) / 180;
		b_i = (p_i+a_i)/2;
		b_k = p_k -a_k;

		double m,n,w,x,y;
		x = p_i-a_i;

		// 子午線曲率半径
		m = 6.335439E06 / ( Math.sqrt( Math.pow( 1 - 0.006694 * Math.sin(b_i) * Math.sin(b_i) , 3) ) );
		// 卯酉線曲率半径
		w = 6.378137E06 / Math.sqrt( 1 - 0.006694 * Math.sin(b_i) * Math.sin(b_i) );

		n = m * x;
		y = Math.cos(b_i) * w * b_k;
		// Two points on the equator one degree apart in longitude give n = 0 and y = 6.378137E06 ×
		// 0.0174533 ≈ 111319.
		return Math.sqrt( Math.pow( n , 2) + Math.pow( y , 2) );
	}

	/**
	 * @return  0 => 画像
	 * 			1 => 壊す
	 * 			2 => 登録
	 * 			3 => 検索
	 * 			4 => 設定
	 */
	public static int getTabIndex() {

		int index = 0;
		for (String arg : Global.tags) {
			// With mLastTabId "regist" this returns 2.
			if(arg.equals(Global.mLastTabId)) return index;
			index++;
		}
		return 0;
	}
}
