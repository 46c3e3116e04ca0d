/*
 * Handles taps on the return-record list. Only the row whose position equals records.length()
 * reacts: it swaps its "show more" view for a progress view and asks the activity for the next
 * page.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elnetec.social.R;

final class LoadMoreClickListener implements AdapterView.OnItemClickListener {
		
		final ReturnRecordActivity activity;
		
		LoadMoreClickListener(ReturnRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position == this.activity.records.length()) {
				// 点击加载下一页
				view.findViewById(R.id.linshowmore).setVisibility(View.GONE);
				view.findViewById(R.id.linshowmoreprog).setVisibility(
						View.VISIBLE);
				this.activity.loadNextPage();
			}
		}
	}
