/*
 * Reacts to the old-phone steps of the rebind flow for RebindFirstFragment. A progress dialog
 * spans each request and failures are shown as a toast. A sent code starts the button countdown,
 * and a verified code tells the hosting activity that the step is complete.
 */
package com.elnetec.fragment;

import com.elnetec.callback.StepCompleteCallback;
import com.elnetec.social.R;
import com.ixrozo.extralib.api.RequestCallback;

final class RebindFirstCallback extends RequestCallback {

	final RebindFirstFragment fragment;
	 
	RebindFirstCallback(RebindFirstFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFinish() {
		fragment.activity.dismissProgressDialog();
		super.onFinish();
	}

	/** 失败的时候调用 */
	@Override
	public final void onFailure(String msg) {
		fragment.activity.showToast(msg);
		super.onFailure(msg);
	}

	@Override
	public final void onOldCodeSent() {
		fragment.activity.showToast(R.string.rebind_toast_code_send);
		fragment.getCodeButton.startCountdown();
		super.onOldCodeSent();
	}

	/** 如果服务器验证正确 */
	@Override
	public final void onOldCodeVerified() {
		((StepCompleteCallback) fragment.getActivity()).onComplete();
				
		// Also stops the countdown that was started when the code was sent.
		fragment.getCodeButton.stopCountdown();
		super.onOldCodeVerified();
	}
	
	@Override
	public final void onRequestStart() {
		fragment.activity.showProgressDialog("", fragment.getString(R.string.progress_msg_waitting), true);
		super.onRequestStart();
	}
}
