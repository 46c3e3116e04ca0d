/*
 * Thread started by ElnetecService on a login intent. After a two-second pause, it queues a
 * pinned, top-priority welcome message if this is a first login that carries a message. It then
 * refreshes the user key and checks for an upgrade.
 */
package com.elnetec.service;

import android.content.Intent;

import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.ixrozo.extralib.config.AppConfig;

final class LoginThread extends Thread {

	final ElnetecService service;
	private final boolean firstLogin;
	private final String loginMessage;

	LoginThread(ElnetecService service, boolean firstLogin, String loginMessage) {
		this.service = service;
		this.firstLogin = firstLogin;
		this.loginMessage = loginMessage;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(2000);
			// 首次登录弹出提示消息
			if (firstLogin) {
				if (loginMessage != null) {
					// Records a registration reward of 20 in the shared AppConfig.
					AppConfig.getInstance().registerReward = 20;

					MessageItem item = new MessageItem();
					item.setTitle("注册成功");
					item.pinned = true;
					item.priority = Integer.MAX_VALUE;
					item.setPayload(loginMessage);
					MessageStore.getInstance().refreshQueue(AppConfig.getInstance().uid, item);

					Intent popIntent = new Intent("cn.tallk.notice.pop");
					this.service.sendBroadcast(popIntent);
				}
			}

			// 重置用户key
			service.refreshUserKey();
			// 检查更新
			service.checkUpgrade(service);

		} catch (InterruptedException e) {
			// An interrupt during the pause skips all the work above.
			e.printStackTrace();
		}
	}
}
