/*
 * Handles two broadcasts for the earn screen. A notice-center broadcast refreshes its news. An
 * award broadcast with a non-empty "award" extra posts a notification naming the amount and then
 * refreshes the balance.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnetec.ads.NotificationHelper;

final class EarnReceiver extends BroadcastReceiver{
	private final EarnActivity activity;
	
	EarnReceiver(EarnActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		if("cn.tallk.notice.center".equals(intent.getAction())){
			activity.refreshNews();
		}else if("com.ixrozo.adskd.award".equals(intent.getAction())){
			String award = intent.getStringExtra("award");
			// A missing or empty award extra does nothing: no notification and no balance refresh.
			if(!TextUtils.isEmpty(award)){
				String message = String.format("您通过超级赚话费获得的%s话费奖励已到账，欢迎使用！", award);
				Intent notifyIntent = new Intent();
				NotificationHelper.showNotification(context, notifyIntent, "超级赚话费", message, -93487);

				activity.getElnetecApp().updateBalance();
			}
		}
	}
}
