/*
 * Routes broadcasts to the main tab activity. Keypad broadcasts show or hide the dialer and swap
 * the tab bar with the keypad layout. Notice broadcasts refresh the message count and show the
 * next stored message, a sign-in broadcast is forwarded to DialogAct, and a tab broadcast switches
 * tabs. A finished download opens DialogAct only when its id matches the one saved in
 * DownloadStore.
 */
package com.elnetec.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnetec.ads.MessageStore;
import com.ixrozo.lib.data.DownloadStore;

/**
 * 主窗口所接收到的所有广播
 */
final class MainTabReceiver extends BroadcastReceiver {
	final MainTabActivity activity;

	MainTabReceiver(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// This check stands apart from the else-if chain below, so each action is still tested
		// against the later branches and the download check.
		if ("com.tallk.keypad.number".equals(intent.getAction())) {
			// keypadshow defaults to true, so a broadcast without that extra shows the dialer
			// whenever a number is present.
			if (intent.getBooleanExtra("keypadshow", true)) {
				activity.phoneNumber = intent.getStringExtra("number");
				if (activity.phoneNumber != null) {
					activity.showDialer();
				}
			} else {
				activity.hideDialPanel(false);
			}
		}

		if ("cn.tallk.keypad.state".equals(intent.getAction())) {
			boolean state = intent.getBooleanExtra("state", false);
			activity.keypadShown = state;
			if (activity.keypadShown) {
				activity.tabLayout.setVisibility(View.GONE);
				activity.keypadLayout.setVisibility(View.VISIBLE);
				activity.showDialer();
			} else {
				activity.tabLayout.setVisibility(View.VISIBLE);
				activity.keypadLayout.setVisibility(View.GONE);
				MainTabActivity.hideDialer();
			}
		} else if ("cn.tallk.notice.center".equals(intent.getAction())) {
			activity.fillMsgCount();
			MessageStore.getInstance().showNext(activity);
		} else if ("cn.tallk.notice.pop".equals(intent.getAction())) {
			activity.fillMsgCount();
			MessageStore.getInstance().showNext(activity);
		} else if ("cn.tallk.signin".equals(intent.getAction())) {
			// The received intent itself, with its extras, is redirected to DialogAct.
			intent.setClass(activity, DialogAct.class);
			activity.startActivity(intent);
		} else if ("com.tallk.downloaded".equals(intent.getAction())) {
			// no handling needed here
		} else if ("cn.tallk.slide.tab".equals(intent.getAction())) {
			String tab = intent.getStringExtra("tab");
			// A tab broadcast without a tab extra returns at once without switching.
			if (tab == null) {
				return;
			}
			activity.switchTab(tab);
		}

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// Defaults to 0 when the extra is missing; DialogAct is started only when the id
			// equals the stored one, so other downloads are ignored.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0); 
			long previousId = DownloadStore.getInstance().getDownloadId(activity); 
			
		    if (previousId == downloadId) {
		    	Intent i = new Intent("com.tallk.downloaded");
		    	i.setClass(activity, DialogAct.class);
		    	activity.startActivity(i);
		    }
		}
	}
}
