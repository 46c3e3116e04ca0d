/*
 * Receives a payment result on the recharge-way screen and shows a matching dialog. msg.what 0 is
 * handled as success, while 1 and 2 each show a fixed message.
 */
package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

final class PayResultHandler extends Handler {
	final RechargeWayActivity activity;
			
	PayResultHandler(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String hintMessage = "result = " + msg.obj;
		int resultType = msg.arg1;
		String resultString = (String) msg.obj;
		
		activity.dismissProgressDialog();
		String logMessage = "pay type:" + resultType + ", reason:" + resultString;
		
		if (msg.what == 0) {
			// Success is handled only for carrier 0 or 1, and the dialog depends on the amount:
			// 150 shows dialog 2, exactly 100 resets and shows 5, and 50 resets and shows 1.
			if (activity.selectedCarrier == 1 || activity.selectedCarrier == 0) {
				activity.startNoticeService();
				if (activity.product.amount > 100) {
					activity.showDialog(2);
				} else if (activity.product.amount == 100){
					activity.backToFirstStep();
					activity.showDialog(5);
				} else {
					activity.backToFirstStep();
					activity.showDialog(1);
				}
			}
		} else if (msg.what == 1) {
			activity.showOkDialog("提示", "充值失败！");
		} else if (msg.what == 2) {
			activity.showOkDialog("提示", "用户取消了支付！");
		}
		// The page event is ended with the what code for every message, including codes not
		// handled above.
		activity.endPageEvent(msg.what + "");
	}
}
