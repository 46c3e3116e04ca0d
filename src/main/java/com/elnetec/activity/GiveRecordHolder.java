package com.elnetec.activity;

import android.widget.TextView;

/**
 * Holds one gift record row's views; it is stored as the row's tag.
 */
final class GiveRecordHolder {

	TextView dateView;
	TextView typeView;
	TextView totalView;

	final GiveRecordAdapter adapter;

	GiveRecordHolder(GiveRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
