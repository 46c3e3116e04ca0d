/*
 * Acts on messages posted to ElnetecService's handler. Message 111 carries a JSON array of news
 * notices, and each notice becomes a MessageItem. That item replaces any stored item with the same
 * account, category and id and is broadcast to the notice center. Depending on its showType, it
 * may then be shown as a system notification, a popup activity or a queued popup. Message 222
 * shows an earning reminder.
 */
package com.elnetec.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnetec.ads.MessageStore;
import com.elnetec.ads.NotificationHelper;
import com.elnetec.activity.DialogAct;
import com.elnetec.activity.FreeDetailActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.message.MessageItem;
import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeHandler extends Handler {

	final ElnetecService service;

	NoticeHandler(ElnetecService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			if (msg.what == 111)
			{

				// Only "push" (index 2) and "pop" (index 0) are compared below; any other
				// showType, including "center", is only stored and broadcast.
				String type[] = { "pop", "center", "push" };

				SharedPreferences spDefault = service.getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
				String account = spDefault.getString("username", null);

				int maxMsgId = 0;

				JSONArray array = (JSONArray) msg.obj;
				int len = array.length();
				for (int i = 0; i < len; i++) {
					try {
						JSONObject notice = array.getJSONObject(i);
						int msgId = notice.getInt("msgId");
						// The running maximum is saved to this account's msgid preference before
						// the rest of the notice is parsed, so a notice that later fails still
						// advances the stored id.
						maxMsgId = Math.max(maxMsgId, msgId);

						// 存储最大消息id
						SharedPreferences userSp = service.getUserPrefs(account);
						SharedPreferences.Editor editor = userSp.edit();
						editor.putInt("msgid", maxMsgId);
						editor.commit();

						AppConfig appConfig = AppConfig.getInstance();
						// Set before parsing, so the flag is raised even if this notice is then
						// skipped.
						appConfig.hasNewNotice = true;

						String title = notice.getString("title");
						String content = notice.getString("content");
						String action = notice.getString("action");
						String date = notice.getString("date");
						String category = notice.getString("category");
						String showType = notice.getString("showType");

						// A null start or end time becomes an empty string; the other fields are
						// required, and a missing one throws and skips only this notice.
						String startTime = notice.isNull("startTime") ? "" : notice.getString("startTime");
						String endTime = notice.isNull("endTime") ? "" : notice.getString("endTime");
						String desc = notice.getString("desc");
						String btText = notice.getString("btText");
						int newsId = notice.getInt("newsId");

						Date sentAt = AppUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
						Date startsAt = AppUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
						Date endsAt = AppUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");

						MessageItem item = new MessageItem();
						item.setMessageId(newsId);
						item.setAccount(account);
						item.setAction(action);
						item.setContent(content);
						item.setTime(sentAt == null ? 0L : sentAt.getTime());
						item.setTitle(title);
						item.setCategory(category);
						item.setType(showType);
						item.setState("0");
						item.setStartTime(startsAt == null ? 0L : startsAt.getTime());
						item.setEndTime(endsAt == null ? 0L : endsAt.getTime());
						item.setPayload(desc);
						item.setActionText(btText);

						// -1 means there is no stored copy; otherwise the old row and its
						// notification are removed, so the notice is replaced rather than
						// duplicated.
						int rowid = MessageStore.getInstance().findRowId(account, category, item.getMessageId());
						if (rowid != -1) // 如果有，先删除
						{
							MessageStore.getInstance().deleteMessage(rowid);
							NotificationHelper.cancelNotification(service, item.getMessageId());
						}

						// 插入!
						rowid = MessageStore.getInstance().insertMessage(item);
						item.setRowId(rowid);

						Intent msgIntent = new Intent("cn.tallk.notice.center");
						msgIntent.putExtra("news", item);
						service.sendBroadcast(msgIntent);

						// Push notices become a system notification that opens FreeDetailActivity,
						// keyed by the message id so that a replacement can cancel it; none is
						// shown if the insert returned -1.
						if (type[2].equals(showType))
						{
							Intent freeDetail = new Intent(service, FreeDetailActivity.class);
							freeDetail.putExtra("data", item);
							if (rowid != -1) {
								NotificationHelper.showNotification(service, freeDetail, title, desc,
										item.getMessageId());
							}
						} else if (type[0].equals(showType) && service.isAppInBackground()) // 后台时弹出新闻窗口
						{
							Intent newsIntent = new Intent("cn.tallk.notice.pop");
							newsIntent.setClass(service, DialogAct.class);
							newsIntent.putExtra("news", item);
							newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							service.startActivity(newsIntent);
						} else if (type[0].equals(showType)) // 如果是pop
						{
							// In the foreground a pop notice is not opened directly: the queue is
							// refreshed with no new items, and a notice.pop broadcast is sent.
							MessageStore.getInstance().refreshQueue(account, new MessageItem[0]);

							Intent popIntent = new Intent("cn.tallk.notice.pop");
							service.sendBroadcast(popIntent);
						}
					} catch (Exception ex) {
						// One bad notice is skipped; the rest of the batch goes on.
						Log.e("ElnetecService", "handleMessage exception:" + ex.getMessage());
					}
				}

			}
			// checkin
			else if (msg.what == 222) {
				SharedPreferences sp = service.getSharedPreferences("cn.tallk.preferences.default", Context.MODE_PRIVATE);
				String account = sp.getString("username", null);

				boolean isInBackground = service.isAppInBackground();

				// In the background the reminder is a notification that opens MainTabActivity on
				// the EarnActivity tab.
				if (isInBackground) {
					Intent intent = new Intent(service, MainTabActivity.class);
					String content = "一赚到底：亲，您今天赚话费了吗？";

					intent.putExtra("title", "赚话费提示");
					intent.putExtra("content", content);
					intent.putExtra("tab", "EarnActivity");
					NotificationHelper.showNotification(service, intent, "赚话费提示", content, Integer.MAX_VALUE);

				} else {

					// In the foreground the reminder is queued as a checkin message, and a
					// notice.pop broadcast is sent.
					MessageItem item = new MessageItem();
					item.setTitle("赚话费提示");
					item.setContent("一赚到底：亲，您今天赚话费了吗？");
					item.setPayload("一赚到底：亲，您今天赚话费了吗？");
					item.setAction("checkin");
					MessageStore.getInstance().refreshQueue(account, item);

					Intent intent = new Intent("cn.tallk.notice.pop");
					service.sendBroadcast(intent);

				}
			}
		} catch (Exception ex) {
			// Errors outside the per-notice loop, such as a null or non-array msg.obj, are logged
			// and end the handling.
			Log.e("ElnetecService", "handleMessage exception:" + ex.getMessage());
		}
	}
}
