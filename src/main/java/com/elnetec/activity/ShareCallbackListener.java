/*
 * Routes ShareLoader results back to ShareActivity through its owning ShareActionListener.
 * Messages appear in a simple dialog, and finishing closes the progress dialog from onComplete.
 * The base ShareCallback handling runs afterwards.
 */
package com.elnetec.activity;

import com.ixrozo.extralib.data.ShareResult;
import com.ixrozo.extralib.share.ShareCallback;

final class ShareCallbackListener extends ShareCallback {
	
	final ShareActionListener owner;
	
	ShareCallbackListener(ShareActionListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFinish() {
		this.owner.activity.dismissProgressDialog();
		super.onFinish();
	}
	
	@Override
	public final void onMessage(ShareResult result) {
		this.owner.activity.showSimpleDialog(result.getMessage());
		super.onMessage(result);
	}
}
