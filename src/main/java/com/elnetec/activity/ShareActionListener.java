/*
 * Reacts to a share platform's outcome for ShareActivity. A cancel dismisses the progress dialog
 * and shows a toast, and an error shows a retry dialog. Completion shows progress while
 * ShareLoader reports the share under the platform's name.
 */
package com.elnetec.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixrozo.extralib.share.ShareCallback;
import com.ixrozo.extralib.share.ShareLoader;

import java.util.HashMap;

final class ShareActionListener implements PlatformActionListener {

	private ShareCallback listener;
	final ShareActivity activity;
	
	ShareActionListener(ShareActivity activity) {
		this.activity = activity;
		// One ShareCallbackListener is created per listener and reused on every completion; it
		// dismisses the progress dialog shown in onComplete.
		this.listener = new ShareCallbackListener(this);
	}

	@Override
	public final void onCancel(Platform platform, int action) {
		this.activity.dismissProgressDialog();
		this.activity.showToast("分享取消");
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap res) {
		this.activity.showProgressDialog("", "分享中...", true);
		ShareLoader.load(platform.getName(), this.listener);
	}

	@Override
	public final void onError(Platform platform, int action, Throwable throwable) {
		this.activity.dismissProgressDialog();
		this.activity.showSimpleDialog("分享失败，请重试");
	}
	
}
