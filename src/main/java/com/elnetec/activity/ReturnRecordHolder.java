/*
 * Caches one return-record row's views. ReturnRecordAdapter creates it once per inflated row and
 * keeps it as the row's tag for reuse.
 */
package com.elnetec.activity;

import android.widget.Button;
import android.widget.TextView;

final class ReturnRecordHolder  {
		
		TextView title;
		TextView day;
		TextView time;
		TextView type;
		TextView meal;
		TextView mealName;
		TextView state;
		Button callButton;
		
		final ReturnRecordAdapter adapter;
		
		ReturnRecordHolder(ReturnRecordAdapter adapter) {
			this.adapter = adapter;
		}
	}
