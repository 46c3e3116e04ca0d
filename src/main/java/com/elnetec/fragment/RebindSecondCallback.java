/*
 * Handles the new-phone steps of the rebind flow for RebindSecondFragment. It wraps each request
 * in a progress dialog, toasts failures and starts the countdown when a code is sent. On a
 * successful bind it stores the new number and closes the activity.
 */
package com.elnetec.fragment;

import com.elnetec.social.R;
import com.ixrozo.extralib.api.RequestCallback;
import com.ixrozo.extralib.config.AppConfig;

final class RebindSecondCallback extends RequestCallback {

	final RebindSecondFragment fragment;
	 
	RebindSecondCallback(RebindSecondFragment fragment) {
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
	public final void onRequestStart() {
		fragment.activity.showProgressDialog("", fragment.getString(R.string.progress_msg_waitting), true);
		super.onRequestStart();
	}

	/**
	 * 获取新手机验证码成功
	 */
	@Override
	public final void onNewCodeSent() {
		fragment.activity.showToast(R.string.rebind_toast_code_send);
		fragment.getCodeButton.startCountdown();
		super.onNewCodeSent();
	}

	/**
	 * 绑定新手机成功：保存新号码并关闭界面
	 */
	@Override
	public final void onBindSuccess() {
		fragment.getCodeButton.stopCountdown();
		String phone = fragment.phoneInput.getText().toString();
		
		// The number is updated both in memory in AppConfig and in the activity's default
		// preferences under "phone", so the two stay equal.
		AppConfig.getInstance().phone = phone;
		fragment.activity.getDefaultPrefs().edit().putString("phone", phone).commit();
		
		fragment.activity.getElnetecApp().updateBalance();
		
		// 提示绑定成功。
		fragment.activity.showToast(R.string.rebind_bind_success);
		// Finishing the activity ends the rebind flow once the success toast is queued.
		fragment.activity.finish();
		super.onBindSuccess();
	}

}
