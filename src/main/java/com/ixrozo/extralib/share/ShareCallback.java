package com.ixrozo.extralib.share;

import com.ixrozo.extralib.data.ShareContent;
import com.ixrozo.extralib.data.ShareResult;

/**
 * Told on the UI thread of {@link ShareLoader}'s answers; onFinish always comes last.
 */
public class ShareCallback {
	public void onResult(ShareContent content) {
	}

	public void onMessage(ShareResult result) {
	}

	public void onFinish() {
	}
}
