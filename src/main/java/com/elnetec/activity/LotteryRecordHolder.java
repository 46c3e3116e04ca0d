/*
 * Row holder for LotteryRecordAdapter: it keeps a row's date and prize text views along with its
 * adapter.
 */
package com.elnetec.activity;

import android.widget.TextView;

final class LotteryRecordHolder {

	TextView dateView;
	TextView prizeView;

	final LotteryRecordAdapter adapter;

	LotteryRecordHolder(LotteryRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
