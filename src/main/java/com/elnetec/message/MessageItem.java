/*
 * Serializable message record shared by the SQLite store, the pop-up queue and the detail screen.
 * toContentValues turns it into a message3 row and MessageStore rebuilds it column by column, so
 * only stored fields survive a round trip. pinned, priority and the other unstored fields live
 * only in memory. The remaining methods derive display values from the timestamps: a relative time
 * label, a start-to-end date range and a three-way status.
 */
package com.elnetec.message;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MessageItem implements Serializable {
	private String category;
	private String title;
	private String content;
	/**
	 * Milliseconds since the epoch, the same unit as the midnight cutoff in MessageStore. A value
	 * of 0 means unset and gives an empty time label.
	 */
	private long time;
	private String action;
	private String account;
	private String state;
	private String type;
	/**
	 * startTime and endTime bound the message's active period for getStatus and getDateRange, and
	 * are stored as data1 and data2.
	 */
	private long startTime;
	private long endTime;
	/**
	 * When non-empty, replaces content as the dialog body in MessageStore.showNext.
	 */
	private String payload;
	/** The label of the action's button on the detail screen (the server's btText), kept in data4. */
	private String actionText;
	/**
	 * Server-side id stored in column id. MessageStore.findRowId treats 0 as no id.
	 */
	private int messageId;
	/**
	 * Local _id, set only when a row is read back. MessageStore uses it for state updates,
	 * deletion and skipping the message on screen.
	 */
	private int rowId;
	public boolean pinned;
	private String extra;
	public int priority;
	private String buttonText;
	private boolean marked;
	/**
	 * Not stored, so every message read from the database is cancelable and gets a confirm button
	 * in showNext.
	 */
	private boolean cancelable = true;
	/**
	 * Cache filled by the first getTimeText call.
	 */
	private String timeText;

	public final void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public final void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public final boolean isCancelable() {
		return cancelable;
	}

	public final String getButtonText() {
		return buttonText;
	}

	public final void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setMarked(boolean marked) {
		this.marked = marked;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final int getMessageId() {
		return messageId;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getRowId() {
		return rowId;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getCategory() {
		return category;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getTitle() {
		return title;
	}

	public final void setAction(String action) {
		this.action = action;
	}

	public final String getContent() {
		return content;
	}

	public final void setState(String state) {
		this.state = state;
	}

	public final String getAccount() {
		return account;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Builds a label relative to today's date. The same day gives HH:mm, one or two days back give
	 * a fixed prefix plus HH:mm, and three or more days give the full MM-dd HH:mm. The day gap is
	 * the difference of the two yyyyMMdd values read as integers. The result is cached, and
	 * setTime does not clear the cache.
	 */
	public final String getTimeText() {
		if (time == 0L) {
			return "";
		}
		if (timeText == null) {
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
			String today = dayFormat.format(new Date());
			String day = dayFormat.format(new Date(time));
			int daysAgo = Integer.parseInt(today) - Integer.parseInt(day);
			SimpleDateFormat fullFormat = new SimpleDateFormat(
					"MM-dd HH:mm");
			String full = fullFormat.format(new Date(time));
			if (daysAgo >= 3) {
				timeText = full;
			} else {
				// The first six characters of MM-dd HH:mm are "MM-dd ", so this keeps only the
				// clock part, such as "09:05".
				String clock = full.substring(6);
				switch (daysAgo) {
				case 0:
					timeText = clock;
					break;
				case 1:
					timeText = (new StringBuilder("\u6628\u5929 ")).append(clock)
							.toString();
					break;
				case 2:
					timeText = (new StringBuilder("\u524D\u5929 ")).append(clock)
							.toString();
					break;
				// A negative difference, meaning a time on a later day, lands here and shows the
				// full form.
				default:
					timeText = full;
					break;
				}
			}
		}
		return timeText;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	public final String getAction() {
		return action;
	}

	public final void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public final String getExtra() {
		return extra;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final String getPayload() {
		return payload;
	}

	public final String getActionText() {
		return actionText;
	}

	/**
	 * Returns an empty string unless both bounds are non-zero. Otherwise it returns both days in
	 * yyyy年MM月dd日 form joined by "-".
	 */
	public final String getDateRange() {
		String range = "";
		if (startTime != 0L && endTime != 0L) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			String start = format.format(new Date(startTime));
			String end = format.format(new Date(endTime));
			range = (new StringBuilder()).append(start).append("-")
					.append(end).toString();
		}
		return range;
	}

	/**
	 * Returns 0 once now is past endTime, 2 before startTime and 1 in between. The end check runs
	 * first, so an endTime of 0 always gives 0.
	 */
	public final int getStatus() {
		if (System.currentTimeMillis() > endTime)
			return 0; // 结束
		if (System.currentTimeMillis() < startTime)
			return 2; // 未开始
		else
			return 1; // 进行中
	}

	/**
	 * Both action and actionText must be non-empty.
	 */
	public final boolean isLaunchable() {
		return !TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionText);
	}

	/**
	 * startTime, endTime, payload and actionText go into data1..data4. rowId is not written, so insert
	 * assigns a new _id. Extra, buttonText, pinned and priority are not stored.
	 */
	public final ContentValues toContentValues() {
		// marked, cancelable and timeText are not stored either, so they come back at their
		// defaults.
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("category", category);
		contentvalues.put("title", title);
		contentvalues.put("content", content);
		contentvalues.put("time", Long.valueOf(time));
		contentvalues.put("action", action);
		contentvalues.put("account", account);
		contentvalues.put("state", state);
		contentvalues.put("type", type);
		contentvalues.put("data1", Long.valueOf(startTime));
		contentvalues.put("data2", Long.valueOf(endTime));
		contentvalues.put("data3", payload);
		contentvalues.put("data4", actionText);
		contentvalues.put("id", Integer.valueOf(messageId));
		return contentvalues;
	}
}
