/*
 * Fills ShareActivity's content text from a loaded ShareContent. Empty or null text leaves the
 * current content unchanged, and the base callback runs afterwards either way.
 */
package com.elnetec.activity;

import android.text.TextUtils;

import com.ixrozo.extralib.data.ShareContent;
import com.ixrozo.extralib.share.ShareCallback;

final class ShareResultCallback extends ShareCallback {
	
	final ShareActivity activity;
	
	ShareResultCallback(ShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(ShareContent content) {
		String text = content.getText();
		if (!TextUtils.isEmpty(text)) {
			this.activity.setContentText(text);
		}
		super.onResult(content);
	}
	
}
