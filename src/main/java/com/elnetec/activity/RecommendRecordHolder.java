/*
 * Caches the five text views of one recommendation row so that RecommendRecordAdapter can rebind
 * them without lookups.
 */
package com.elnetec.activity;

import android.widget.TextView;

final class RecommendRecordHolder {
		
		TextView name;
		TextView phone;
		TextView area;
		TextView account;
		TextView date;
		
		final RecommendRecordAdapter adapter;
		
		RecommendRecordHolder(RecommendRecordAdapter adapter) {
			this.adapter = adapter;
		}
	}
