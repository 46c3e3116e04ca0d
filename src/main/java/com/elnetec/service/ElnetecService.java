/*
 * Background service that runs login follow-up work, fetches news notices and upgrade info, and
 * keeps a repeating notice timer. Login and notice-query intents start worker threads, and a
 * notice-mode intent resets the timer. Fetched news reaches NoticeHandler as handler message 111.
 * LoginThread calls refreshUserKey, which queries news when credentials are stored, and then calls
 * checkUpgrade.
 */
package com.elnetec.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import java.io.OutputStream;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElnetecService extends Service {

	/**
	 * Mode 0 means a 30-minute timer period; any other value means 2 minutes.
	 */
	int noticeMode = 0;
	int tickCount;
	private Timer noticeTimer;
	Handler handler = new NoticeHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setNoticeMode(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		noticeTimer.cancel();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleCommand(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent, which handleCommand logs and ignores.
		return START_STICKY;
	}

	private void setNoticeMode(int mode) {
		noticeMode = mode;
		tickCount = 0;
		Log.w("ElnetecService", "set notice mode = " + mode);
		try {
			if (noticeTimer != null) {
				noticeTimer.cancel();
			}
		} catch (Exception e) {
		}

		noticeTimer = new Timer();
		// Example: mode 0 gives 1,800,000 ms, and mode 1 gives 120,000 ms.
		int interval = (mode == 0 ? 30 * 60 * 1000 : 2 * 60 * 1000);

		noticeTimer.schedule(new NoticeTimerTask(this), interval, interval);
	}

	private void handleCommand(Intent intent) {
		if (intent == null) {
			Log.w("ElnetecService", "******* handleCommand intent 's null *******");
			return;
		}

		String action = intent.getAction();

		if ("cn.tallk.login".equals(action)) {
			// Only the exact string "1" marks a first login; a missing extra counts as false.
			boolean first = "1".equals(intent.getStringExtra("first"));
			String msg = intent.getStringExtra("msg");
			new LoginThread(this, first, msg).start();
		} else if ("cn.tallk.notice.mode".equals(action)) {
			// Without a "mode" extra the current mode is kept, but the timer is still recreated
			// and tickCount is reset.
			int mode = intent.getIntExtra("mode", noticeMode);
			setNoticeMode(mode);
		} else if ("cn.tallk.notice.query".equals(action)) {
			new NoticeQueryThread(this).start();
		}

	}

	/**
	 * 下载图片，能解码时保存到私有文件
	 */
	private boolean downPicture(String url, String fileName) {
		boolean saved = false;
		try {
			byte[] data = ApiClient.httpGet(url);
			if (data != null) {
				// Bytes that do not decode as an image are logged and not written, so only
				// decodable pictures reach the private file.
				if (BitmapFactory.decodeByteArray(data, 0, data.length) == null) {
					Log.w("ElnetecService", "can't downPic:" + url);
				} else {
					try (OutputStream stream = openFileOutput(fileName, Context.MODE_PRIVATE)) {
						stream.write(data);
					}
					saved = true;
				}
			}
		} catch (Exception e) {
			Log.e("ElnetecService", "downPic exception:" + e.getMessage());
		}
		return saved;
	}

	/**
	 * 检查更新
	 */
	final void checkUpgrade(Context context) {
		// Does nothing unless a username is stored in the default preferences.
		SharedPreferences sp = getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
		String account = sp.getString("username", null);
		if (account != null) {
			ContentValues values = new ContentValues();
			values.put("packageName", this.getPackageName());

			ApiClient client = ApiClient.getInstance();
			JSONObject result = client.requestWithParams("upgrade", values);

			try {
				// A missing "result" key, or a null response, throws into the empty catch and
				// skips the upgrade check.
				result.getInt("result");
				final String version = result.getString("version");
				final String description = result.getString("description");
				final String downUrl = result.getString("downUrl");
				// Only the exact value "y" makes the upgrade mandatory, which makes the message
				// not cancelable.
				final boolean must = "y".equals(result.get("must"));

				if (AppUtils.isVersionNewer(version, AppUtils.getAppVersion(context))) {
					MessageItem mi = new MessageItem();
					mi.setAction("UpdateActivity");
					mi.setButtonText("马上更新");
					mi.setCancelable(!must);
					mi.setTitle("更新提示");
					mi.setContent(description);
					mi.setPayload(description);
					mi.setExtra(downUrl);
					mi.setEndTime(result.getInt("upgradeCode"));

					mi.pinned = true;

					MessageStore.getInstance().refreshQueue(account, mi);

					Intent popIntent = new Intent("cn.tallk.notice.pop");
					sendBroadcast(popIntent);
				}
			} catch (Exception e) {
			}

		}
	}

	/** 拉取新闻 **/
	private void queryNews(String account) {
		SharedPreferences prefs = getUserPrefs(account);
		// msgid is the highest msgId that NoticeHandler saved for this account, or 0 if none has
		// been saved.
		int msgId = prefs.getInt("msgid", 0);

		ContentValues values = new ContentValues();
		values.put("msgid", msgId);

		ApiClient client = ApiClient.getInstance();
		JSONObject json = client.requestWithParams("Query_News", values);

		try {
			if (json != null) {
				int ret_code = json.getInt("result");
				if (ret_code == 0) {

					JSONArray array = json.getJSONArray("news");

					Message msg = new Message();
					// Queued for NoticeHandler before the banner downloads below, so notices may
					// be handled before their images are saved.
					msg.what = 111;
					msg.obj = array;
					handler.sendMessage(msg);

					// 下载 广告图片
					if (array != null && array.length() > 0) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject news = array.getJSONObject(i);
							String url = news.getString("bannerUrl");
							// Each banner is saved as news_<newsId>, for example news_42 for
							// newsId 42; a failed download is logged inside downPicture, and the
							// loop goes on.
							String name = "news_" + news.getInt("newsId");
							downPicture(url, name);
						}

					}
				}
			}
		} catch (Exception e) {
			Log.e("ElnetecService", "noticeAction exception:" + e.toString());
		}
	}

	public final SharedPreferences getUserPrefs(String account) {
		return getSharedPreferences("cn.tallk.preferences." + account, Context.MODE_PRIVATE);
	}

	/**
	 * 刷新用户key
	 */
	final synchronized void refreshUserKey() {
		// Because the method is synchronized, overlapping login threads run the key refresh and
		// the news query one at a time.
		SharedPreferences sp = getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
		String username = sp.getString("username", null);
		String password = sp.getString("password", null);

		if (username == null || password == null) {
			return;
		}

		try {

			byte data[] = ApiClient.httpGet("http://" + ApiClient.SERVER_HOST + ":20141/ad/getUserRandom.action?userId=" + username);
			// Responses of 10 bytes or fewer are ignored; a null response throws and is caught,
			// and queryNews still runs afterwards.
			if (data.length > 10) {
				JSONObject response = new JSONObject(new String(data));
				if (response.getInt("code") == 0) {
					SharedPreferences userSp = getUserPrefs(username);
					userSp.edit().putString("key", response.getString("result")).commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 检查消息更新
		queryNews(username);
	}

	public final boolean isAppInBackground() {
		ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
		// The app counts as backgrounded only when the top task's top activity belongs to another
		// package; an empty list counts as foreground.
		return !taskList.isEmpty()
				&& !taskList.get(0).topActivity.getPackageName().equals(getApplication().getPackageName());
	}
}
