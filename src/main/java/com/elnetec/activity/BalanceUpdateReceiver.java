/*
 * Listens for a balance-update broadcast and asks the owning UserCenterActivity to refresh its
 * user info; broadcasts with any other action are ignored.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BalanceUpdateReceiver extends BroadcastReceiver {
		final UserCenterActivity activity;
		
		BalanceUpdateReceiver(UserCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			if ("cn.tallk.balance.update".equals(intent.getAction())) {
				this.activity.refreshUserInfo();
			}
		}
	}
