/*
 * Caches the child views of one call-log row, so getView looks them up only once per inflated
 * view; CallLogAdapter stores it as the row's tag.
 */
package com.elnetec.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CallLogHolder {
	final CallLogAdapter adapter;

	CallLogHolder(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	View container;
	TextView nameView;
	TextView countView;
	TextView phoneView;
	TextView areaView;
	TextView timeView;
	ImageView typeIcon;
	ImageView headImage;
	View callItem;
}
