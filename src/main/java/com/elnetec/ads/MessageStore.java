package com.elnetec.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.elnetec.util.AppUtils;
import com.elnetec.view.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Lazily created singleton over dm.sqlite plus an in-memory queue of popup messages shown one
 * dialog at a time.
 */
public final class MessageStore {
	private SQLiteDatabase database;
	private String dbPath;
	private boolean initialized;
	Vector messages;
	MessageItem currentMessage;
	boolean dialogShowing;
	private static MessageStore instance;

	private MessageStore() {
		messages = new Vector();
	}

	/**
	 * Columns are read by position, so they must keep the order of the CREATE TABLE in
	 * openDatabase.
	 */
	private static MessageItem readMessage(Cursor cursor) {
		MessageItem messageitem = new MessageItem();
		messageitem.setRowId(cursor.getInt(0));
		messageitem.setCategory(cursor.getString(1));
		messageitem.setTitle(cursor.getString(2));
		messageitem.setContent(cursor.getString(3));
		messageitem.setTime(cursor.getLong(4));
		messageitem.setAction(cursor.getString(5));
		messageitem.setAccount(cursor.getString(6));
		messageitem.setState(cursor.getString(7));
		messageitem.setType(cursor.getString(8));
		messageitem.setStartTime(cursor.getLong(10));
		messageitem.setEndTime(cursor.getLong(12));
		messageitem.setPayload(cursor.getString(13));
		messageitem.setUrl(cursor.getString(14));
		messageitem.setMessageId(cursor.getInt(15));
		messageitem.setButtonText(cursor.getString(14));
		return messageitem;
	}

	public static MessageStore getInstance() {
		if (instance == null)
			instance = new MessageStore();
		return instance;
	}

	/**
	 * Formatting then parsing yyyyMMdd gives today's midnight. Only unread (state "0") "pop" rows
	 * newer than that are returned, newest first.
	 */
	private List queryPopupMessages(String s) {
		List list = new ArrayList();
		try {
			String s1 = AppUtils.formatDate(new Date(), "yyyyMMdd");
			Date date = AppUtils.parseDate(s1, "yyyyMMdd");
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE account = ? AND type = ? AND state = ? AND time > ? ORDER BY time DESC",
							new String[] { s, "pop", "0", (new StringBuilder())
									.append(date.getTime()).toString() });
			for (; cursor.moveToNext(); list.add(readMessage(cursor)))
				;
			cursor.close();
		} catch (Exception exception) {
			Log.e("MessageHelper", (new StringBuilder("queryWithLimit error:"))
					.append(exception.toString()).toString());
		}
		return list;
	}

	/**
	 * Returns the new row id, or -1 when the insert throws.
	 */
	public final int insertMessage(MessageItem messageitem) {
		int i;
		try {
			ContentValues contentvalues = messageitem.toContentValues();
			i = (int) database.insert("message3", null, contentvalues);
			String s = (new StringBuilder("insert to row:")).append(i)
					.toString();
		} catch (Exception exception) {
			Log.e("MessageHelper", (new StringBuilder("insert error:"))
					.append(exception.toString()).toString());
			i = -1;
		}
		return i;
	}

	/**
	 * Returns 0 on no rows or any error.
	 */
	public final int countByCategory(String s, String s1) {
		int i;
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT  count(*) FROM message3 WHERE account = ? AND category = ?",
							new String[] { s, s1 });
			i = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} catch (Exception exception) {
			String s2 = (new StringBuilder("queryCount Exception:")).append(
					exception.getMessage()).toString();
			i = 0;
		}
		return i;
	}

	/**
	 * A messageId of 0 means none; -1 is returned without querying.
	 */
	public final int findRowId(String s, String s1, int i) {
		int j = -1;
		if (i != 0) {
			try {
				Cursor cursor = database
						.rawQuery(
								"SELECT _id FROM message3 WHERE account = ? AND category = ? AND  id = ?",
								new String[] { s, s1,
										(new StringBuilder()).append(i)
												.toString() });
				if (cursor.moveToFirst())
					j = cursor.getInt(0);
				cursor.close();
			} catch (Exception exception) {
				Log.e("MessageHelper",
						(new StringBuilder("queryROWID error:"))
								.append(exception.toString()).toString());
			}
		}
		return j;
	}

	/**
	 * SQLite picks which row stands for each category. ORDER BY sorts the groups, not the rows
	 * within one.
	 */
	public final List queryGroups(String s) {
		List list = new ArrayList();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE account = ?  GROUP BY category ORDER BY time DESC ",
							new String[] { s });
			for (; cursor.moveToNext(); list.add(readMessage(cursor)))
				;
			cursor.close();
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("queryGroup error:")).append(
							exception.toString()).toString());
		}
		return list;
	}

	public final void deleteMessage(int i) {
		try {
			database.execSQL("DELETE FROM message3 WHERE _id = ?",
					new Object[] { Integer.valueOf(i) });
			String s = (new StringBuilder("delete row:")).append(i).toString();
		} catch (Exception exception) {
			Log.e("MessageHelper", (new StringBuilder("delete error:"))
					.append(exception.toString()).toString());
		}
	}

	/**
	 * State "1" is written when a dialog is answered; "0" is what the unread queries count.
	 */
	public final void updateStateById(int i, String s) {
		try {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("state", s);
			database.update(
					"message3",
					contentvalues,
					"_id=?",
					new String[] { (new StringBuilder()).append(i).toString() });
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("updateState error:")).append(
							exception.toString()).toString());
		}
	}

	/**
	 * Runs once per process; a failure leaves initialized false, so the next call retries.
	 * message2 is dropped on every first open.
	 */
	public final void openDatabase(Context context) {
		if (!initialized)
			try {
				String s = context.getFilesDir().getAbsolutePath();
				dbPath = (new StringBuilder()).append(s).append("/dm.sqlite")
						.toString();
				File file = new File(dbPath);
				if (!file.exists())
					file.createNewFile();
				database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				database.execSQL("DROP TABLE IF EXISTS message2");
				database.execSQL("CREATE TABLE IF NOT EXISTS message3 (_id integer PRIMARY KEY,category text,title text,content text,time text, action text, account text,state text, type text, data text, data1, text, data2 text, data3 text,data4 text,id integer)");
				initialized = true;
			} catch (Exception exception) {
				Log.e("MessageHelper", (new StringBuilder("init error:"))
						.append(exception.toString()).toString());
			}
	}

	/**
	 * Argument order is account, category, new state.
	 */
	public final void updateStateByCategory(String s, String s1, String s2) {
		try {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("state", s2);
			database.update("message3", contentvalues,
					"category=? AND account=?", new String[] { s1, s });
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("updateState error:")).append(
							exception.toString()).toString());
		}
	}

	/**
	 * Non-pinned entries are dropped, then the given items and today's unread popups are added.
	 * The message on screen is skipped so it is not queued twice.
	 */
	public final void refreshQueue(String s, MessageItem... amessageitem) {
		for (int i = messages.size() - 1; i >= 0; i--)
			if (!((MessageItem) messages.get(i)).pinned)
				messages.remove(i);

		if (amessageitem != null) {
			int j = amessageitem.length;
			for (int k = 0; k < j; k++) {
				MessageItem messageitem1 = amessageitem[k];
				messages.add(messageitem1);
			}

		}
		List list = queryPopupMessages(s);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			MessageItem messageitem = (MessageItem) iterator.next();
			// 跳过正在显示的消息
			if (currentMessage != null
					&& currentMessage.getRowId() == messageitem.getRowId())
				continue;
			messages.add(messageitem);
		}

		// Collections.sort is stable, so equal priorities keep the order they were added in.
		Collections.sort(messages, new MessageIdComparator(this, (byte) 0));
	}

	/**
	 * State "0" is unread; s1 filters by type.
	 */
	public final int countUnread(String s, String s1) {
		int i;
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT  count(*) FROM message3 WHERE account = ? AND state = ? AND type = ?",
							new String[] { s, "0", s1 });
			i = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} catch (Exception exception) {
			String s2 = (new StringBuilder("queryUnreadCount Exception:"))
					.append(exception.getMessage()).toString();
			i = 0;
		}
		return i;
	}

	public final int countUnreadInCategory(String s, String s1, String s2) {
		int i;
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT  count(*) FROM message3 WHERE account = ? AND category = ? AND state = ? AND type = ?",
							new String[] { s, s1, "0", s2 });
			i = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} catch (Exception exception) {
			String s3 = (new StringBuilder("queryUnreadCount Exception:"))
					.append(exception.getMessage()).toString();
			i = 0;
		}
		return i;
	}

	public final List queryById(int i) {
		List list = new ArrayList();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE _id = ?ORDER BY time DESC ",
							new String[] { (new StringBuilder()).append(i)
									.toString() });
			for (; cursor.moveToNext(); list.add(readMessage(cursor)))
				;
			cursor.close();
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("queryWithId error:")).append(
							exception.toString()).toString());
		}
		return list;
	}

	public final List queryGroupSummaries(String s) {
		List list = new ArrayList();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE account = ? GROUP BY category ORDER BY time DESC ",
							new String[] { s });
			for (; cursor.moveToNext(); list.add(readMessage(cursor)))
				;
			cursor.close();
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("queryGroup error:")).append(
							exception.toString()).toString());
		}
		return list;
	}

	/**
	 * The limit is an int appended into the SQL text.
	 */
	public final List queryByCategory(String s, String s1, int i) {
		List list = new ArrayList();
		try {
			String s2 = (new StringBuilder(
					"SELECT * FROM message3 WHERE account = ? AND category = ? ORDER BY time DESC LIMIT "))
					.append(i).toString();
			Cursor cursor = database.rawQuery(s2, new String[] { s, s1 });
			for (; cursor.moveToNext(); list.add(readMessage(cursor)))
				;
			cursor.close();
		} catch (Exception exception) {
			Log.e("MessageHelper", (new StringBuilder("queryWithLimit error:"))
					.append(exception.toString()).toString());
		}
		return list;
	}

	/**
	 * Nothing happens while a dialog is open or the queue is empty. The listener clears
	 * dialogShowing and calls back here for the next item.
	 */
	public final void showNext(Context context) {
		boolean flag;
		if (messages.size() > 0)
			flag = true;
		else
			flag = false;
		if (flag && !dialogShowing) {
			dialogShowing = true;
			MessageItem messageitem = (MessageItem) messages.remove(0);
			currentMessage = messageitem;
			MessageDialog messagedialog = new MessageDialog(context);
			messagedialog.setTitle(messageitem.getTitle());
			messagedialog.setCancelable(messageitem.isCancelable());
			String s = messageitem.getPayload();
			String s1;
			// Payload takes precedence over content when it is non-empty.
			if (TextUtils.isEmpty(s))
				s1 = messageitem.getContent();
			else
				s1 = s;
			messagedialog.setMessage(s1);
			if (messageitem.isCancelable())
				messagedialog.setConfirmButton(R.string.comm_know);
			if (!TextUtils.isEmpty(messageitem.getAction())) {
				String as[] = new String[1];
				String s2;
				// A default label is used when no button text is set.
				if (messageitem.getButtonText() != null)
					s2 = messageitem.getButtonText();
				else
					s2 = "\u53BB\u770B\u770B";
				as[0] = s2;
				messagedialog.setButtons(as);
			}
			messagedialog
					.setOnButtonClickListener(new NoticeDialogListener(this, messageitem, context));
			messagedialog.show();

		}
	}
}
