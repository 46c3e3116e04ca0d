/*
 * Holds the child views of one search-result row, so FilterAdapter finds them once per inflated
 * view; it is kept as that view's tag.
 */
package com.elnetec.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrozo.lib.view.ColorTextView;

final class FilterHolder {
	final FilterAdapter adapter;

	FilterHolder(FilterAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView headImage;
	ColorTextView nameView;
	ColorTextView pinyinView;
	TextView areaView;
	ColorTextView signView;

	View callItem;
}
