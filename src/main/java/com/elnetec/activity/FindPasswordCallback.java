/*
 * Requests a password reset for a phone number through the "find_password" action, sending the
 * number as both uid and phone. handleResult reports the result code to endPageEvent. Code "0"
 * shows a confirmation dialog whose button is handled by FindPasswordDialogListener; any other
 * code shows an OK dialog with the message.
 */
package com.elnetec.activity;

import android.content.ContentValues;

import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONObject;

final class FindPasswordCallback implements GoodsCallback {
	/**
	 * Package-visible so that FindPasswordDialogListener, which gets this callback, can reach the
	 * activity.
	 */
	final FindPasswordActivity activity;
	private final String phone;
	FindPasswordCallback(FindPasswordActivity activity, String phone){
		this.activity = activity;
		this.phone = phone;
	}
	@Override
	public final Object request() {
		ContentValues postData = new ContentValues();
		postData.put("uid", this.phone);
		postData.put("phone", this.phone);
		return ApiClient.getInstance().requestWithParams("find_password", postData);
	}
	@Override
	public final void handleResult(Object result) {
		this.activity.dismissProgressDialog();
		
		JSONObject json = (JSONObject) result;
		String msg = "请求失败, 请重试";
		// "404" stays when the response is null or reading "result" throws. endPageEvent then gets
		// "404" and the failure dialog is shown.
		String resultCode = "404";
		try {
			// If getErrorMessage throws, msg keeps the default retry text.
			msg = AppUtils.getErrorMessage(json);
			if(json != null) {
				resultCode = json.getString("result");
				if("0".equals(resultCode)) {
					msg = "您的请求已经提交成功, 请留意接收短信!";
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		this.activity.endPageEvent(resultCode);
		
		if("0".equals(resultCode)) {
			MessageDialog dialog = new MessageDialog(this.activity);
			dialog.setMessage(msg);
			dialog.setConfirmButton("知道了");
			dialog.setOnButtonClickListener(new FindPasswordDialogListener(this));
			dialog.show();
		}else {
			this.activity.showOkDialog("提示", msg);
		}

	}

}
