package com.tallerix.gpsrenkei.neo.common;

import com.tallerix.gpsrenkei.neo.R;

/**
 * Glyph tables for the map labels and the target list.
 */
public class Params {

	// Letter glyphs A to Z: a target's key is drawn in base 26 with them.
	public static int[] alphabet_array = {
			R.drawable.alphabet_a, R.drawable.alphabet_b, R.drawable.alphabet_c, R.drawable.alphabet_d,
			R.drawable.alphabet_e, R.drawable.alphabet_f, R.drawable.alphabet_g, R.drawable.alphabet_h,
			R.drawable.alphabet_i, R.drawable.alphabet_j, R.drawable.alphabet_k, R.drawable.alphabet_l,
			R.drawable.alphabet_m, R.drawable.alphabet_n, R.drawable.alphabet_o, R.drawable.alphabet_p,
			R.drawable.alphabet_q, R.drawable.alphabet_r, R.drawable.alphabet_s, R.drawable.alphabet_t,
			R.drawable.alphabet_u, R.drawable.alphabet_v, R.drawable.alphabet_w, R.drawable.alphabet_x,
			R.drawable.alphabet_y, R.drawable.alphabet_z
	};

	// The same letters as text, for the target list.
	public static String[] alphabet_large_array = {
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
	};

	// Digits 0 to 9, "." at 10, then the units: 11 m, 12 km, 13 yard, 14 mile.
	public static int[] moji_array = {
			R.drawable.moji_0, R.drawable.moji_1, R.drawable.moji_2, R.drawable.moji_3,
			R.drawable.moji_4, R.drawable.moji_5, R.drawable.moji_6, R.drawable.moji_7,
			R.drawable.moji_8, R.drawable.moji_9, R.drawable.moji_dot,
			R.drawable.moji_m, R.drawable.moji_km, R.drawable.moji_yard, R.drawable.moji_mile
	};
}
