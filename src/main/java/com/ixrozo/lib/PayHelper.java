package com.ixrozo.lib;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.ixrozo.lib.model.PayType;

import org.json.JSONObject;

/**
 * Pays the chosen goods: card recharges go to the server's "recharge" request, online payments
 * (Alipay, UnionPay) to the pay service's "pay" request. Each call posts exactly one message to
 * the handler: what 0 paid, 1 failed, 2 cancelled; arg1 the PayType ordinal; obj the reason.
 */
public class PayHelper {
	private final String uid;
	private final String pwd;
	private final JSONObject goods;
	private final Handler handler;

	public PayHelper(Activity activity, String uid, String pwd, JSONObject goods, Handler handler) {
		this.uid = uid;
		this.pwd = pwd;
		this.goods = goods;
		this.handler = handler;
	}

	public void payByAlipay() {
		pay("pay", PayType.ALIPAY, null, null);
	}

	public void payByUnionPay() {
		pay("pay", PayType.UNIONPAY, null, null);
	}

	public void payByMobileCard(String cardNo, String cardPwd) {
		pay("recharge", PayType.MOBILE_CARD, cardNo, cardPwd);
	}

	public void payByUnicomCard(String cardNo, String cardPwd) {
		pay("recharge", PayType.UNICOM_CARD, cardNo, cardPwd);
	}

	public void payByElnetecCard(String cardPwd) {
		pay("recharge", PayType.ELNETEC_CARD, null, cardPwd);
	}

	private void pay(final String method, final PayType type, String cardNo, String cardPwd) {
		final ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("pwd", pwd);
		values.put("payType", type.ordinal());
		values.put("goodsType", goods.optInt("type"));
		values.put("price", goods.optInt("price"));
		values.put("buyNum", goods.optInt("buyNum"));
		if (cardNo != null) {
			values.put("cardNo", cardNo);
		}
		if (cardPwd != null) {
			values.put("cardPwd", cardPwd);
		}
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(1, type.ordinal(), 0, "与服务器连接失败, 请检查网络!");
				try {
					JSONObject json = ApiClient.getInstance().requestWithParams(method, values);
					if (json != null) {
						int result = json.optInt("result", 1);
						msg.what = result == 0 || result == 2 ? result : 1;
						msg.obj = json.optString("reason");
					}
				} finally {
					msg.sendToTarget();
				}
			}
		}.start();
	}
}
