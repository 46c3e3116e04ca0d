/*
 * A click at the position just past the last record, the "show more" footer, swaps its label for a
 * progress view and loads the next page. Clicks on record rows do nothing.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elnetec.social.R;

/**
 * 最近的赠送记录, 点击查看更多
 * */
final class GiveRecordItemClickListener implements AdapterView.OnItemClickListener {
	private final GiveRecordAct activity;
	GiveRecordItemClickListener(GiveRecordAct activity){
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// With 10 records the footer sits at position 10; a null records array makes this line
		// throw.
		if(position == this.activity.records.length()) {
			view.findViewById(R.id.linshowmore).setVisibility(View.GONE);
			view.findViewById(R.id.linshowmoreprog).setVisibility(View.VISIBLE);
			this.activity.loadRecords();
		}
	}
}
