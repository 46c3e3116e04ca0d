/*
 * Puts the activity's two parallel lists, names and numbers, into a result intent, sets RESULT_OK
 * and closes the screen. The screen that started this one for a result then gets both lists.
 */
package com.elnetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Done: hands the picked names and numbers back to the recommend screen.
 */
final class RecommendDoneClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	RecommendDoneClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent data = new Intent();
		data.putStringArrayListExtra("contactNames", activity.contactNames);
		data.putStringArrayListExtra("contactNums", activity.contactNums);
		// The result is set before finish so that it goes out with the closing screen.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
