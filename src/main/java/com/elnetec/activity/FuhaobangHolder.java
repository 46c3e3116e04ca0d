/*
 * Holds one row's image and three text views for FuhaobangAdapter; it only stores them.
 */
package com.elnetec.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class FuhaobangHolder {

	ImageView rankIcon;
	TextView rankView;
	TextView idView;
	TextView minuteView;

	final FuhaobangAdapter adapter;

	FuhaobangHolder(FuhaobangAdapter adapter) {
		this.adapter = adapter;
	}
}
