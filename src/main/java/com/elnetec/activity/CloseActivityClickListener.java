/*
 * Click handler that finishes the activity held by the given RecommendRecordTask; it is attached
 * when no invite records exist.
 */
package com.elnetec.activity;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener {
	final RecommendRecordTask task;
	
	CloseActivityClickListener(RecommendRecordTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.finish();
	}
}
