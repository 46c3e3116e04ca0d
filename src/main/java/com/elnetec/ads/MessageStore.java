/*
 * Keeps each account's messages in the SQLite table message3 inside files/dm.sqlite, and runs a
 * queue of pop-up notices shown one at a time as dialogs. openDatabase must succeed before the
 * other database methods do anything. Each of those methods catches its own exceptions, and
 * depending on the method it logs, returns an empty or partial list, or returns 0 or -1.
 * refreshQueue rebuilds the in-memory queue and showNext opens its head. NoticeDialogListener then
 * resets dialogShowing and currentMessage and calls showNext again to continue.
 */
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

public final class MessageStore {
	/**
	 * Null until openDatabase succeeds. Earlier calls hit a NullPointerException, which each
	 * method's catch turns into its fallback result.
	 */
	private SQLiteDatabase database;
	private String dbPath;
	/**
	 * Guards openDatabase so its setup runs once per instance.
	 */
	private boolean initialized;
	/**
	 * Pop-up queue; showNext always takes index 0. Entries with pinned set survive refreshQueue.
	 */
	Vector messages;
	/**
	 * The message whose dialog is open, or null. refreshQueue skips the database row with the same
	 * rowId so the message is not queued again while it is on screen.
	 */
	MessageItem currentMessage;
	/**
	 * True from showNext until NoticeDialogListener handles a button, so showNext opens no second
	 * dialog in the meantime.
	 */
	boolean dialogShowing;
	/**
	 * Created lazily by getInstance, so the queue and flags are shared by every caller in the
	 * process.
	 */
	private static MessageStore instance;

	private MessageStore() {
		messages = new Vector();
	}

	/**
	 * Maps a SELECT * row by column index. The schema's "data1, text," declares an extra column
	 * named text at index 11, which puts data1 to data4 at 10, 12, 13 and 14 and id at 15. Index
	 * 9, data, is not read. buttonText is filled from data4, the same column as actionText.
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
		messageitem.setActionText(cursor.getString(14));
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
	 * Returns the account's unread (state "0") messages of type "pop" whose time is after today's
	 * local midnight, newest first. Formatting now as yyyyMMdd and parsing it back drops the time
	 * of day, so at 15:30 the cutoff is 00:00 of the same day. On failure the error is logged and
	 * the rows read so far are returned.
	 */
	private List queryPopupMessages(String account) {
		List list = new ArrayList();
		try {
			String today = AppUtils.formatDate(new Date(), "yyyyMMdd");
			Date midnight = AppUtils.parseDate(today, "yyyyMMdd");
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE account = ? AND type = ? AND state = ? AND time > ? ORDER BY time DESC",
							new String[] { account, "pop", "0", (new StringBuilder())
									.append(midnight.getTime()).toString() });
			// The empty body makes this a while loop: every moveToNext that lands on a row adds
			// that row to the list.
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
	 * Returns the new _id. It returns -1 both when SQLiteDatabase.insert reports failure and when
	 * an exception is thrown. The long row id is narrowed to int.
	 */
	public final int insertMessage(MessageItem messageitem) {
		int rowId;
		try {
			ContentValues contentvalues = messageitem.toContentValues();
			rowId = (int) database.insert("message3", null, contentvalues);
		} catch (Exception exception) {
			Log.e("MessageHelper", (new StringBuilder("insert error:"))
					.append(exception.toString()).toString());
			rowId = -1;
		}
		return rowId;
	}

	/**
	 * Counts every message in the category for the account, whatever its state. count(*) yields
	 * one row even when nothing matches, and a failed query returns 0 without logging.
	 */
	public final int countByCategory(String account, String category) {
		int count;
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT  count(*) FROM message3 WHERE account = ? AND category = ?",
							new String[] { account, category });
			count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} catch (Exception exception) {
			count = 0;
		}
		return count;
	}

	/**
	 * Finds the local _id for a server message id within an account and category. A messageId of 0
	 * means none and returns -1 without querying, as do no match and an error.
	 */
	public final int findRowId(String account, String category, int messageId) {
		int rowId = -1;
		if (messageId != 0) {
			try {
				Cursor cursor = database
						.rawQuery(
								"SELECT _id FROM message3 WHERE account = ? AND category = ? AND  id = ?",
								new String[] { account, category,
										(new StringBuilder()).append(messageId)
												.toString() });
				if (cursor.moveToFirst())
					rowId = cursor.getInt(0);
				cursor.close();
			} catch (Exception exception) {
				Log.e("MessageHelper",
						(new StringBuilder("queryROWID error:"))
								.append(exception.toString()).toString());
			}
		}
		return rowId;
	}

	/**
	 * Returns one row per category for the account. With SELECT * and GROUP BY, SQLite takes the
	 * other columns from one row of each group, and the groups are ordered by that row's time,
	 * newest first.
	 */
	public final List queryGroups(String account) {
		List list = new ArrayList();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE account = ?  GROUP BY category ORDER BY time DESC ",
							new String[] { account });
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
	 * Deletes by local _id. A missing row is not an error, and the method reports nothing back.
	 */
	public final void deleteMessage(int rowId) {
		try {
			database.execSQL("DELETE FROM message3 WHERE _id = ?",
					new Object[] { Integer.valueOf(rowId) });
		} catch (Exception exception) {
			Log.e("MessageHelper", (new StringBuilder("delete error:"))
					.append(exception.toString()).toString());
		}
	}

	/**
	 * Sets the state of one row by _id; NoticeDialogListener uses it with "1" after a dialog
	 * button. Failures are only logged.
	 */
	public final void updateStateById(int rowId, String state) {
		try {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("state", state);
			database.update(
					"message3",
					contentvalues,
					"_id=?",
					new String[] { (new StringBuilder()).append(rowId).toString() });
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("updateState error:")).append(
							exception.toString()).toString());
		}
	}

	/**
	 * Creates files/dm.sqlite and the message3 table, dropping any old message2 table first.
	 * initialized is set only as the last step, so any failure leaves it false and the next call
	 * tries the whole setup again.
	 */
	public final void openDatabase(Context context) {
		if (!initialized)
			try {
				String filesDir = context.getFilesDir().getAbsolutePath();
				dbPath = (new StringBuilder()).append(filesDir).append("/dm.sqlite")
						.toString();
				File file = new File(dbPath);
				if (!file.exists())
					file.createNewFile();
				database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				database.execSQL("DROP TABLE IF EXISTS message2");
				// CREATE TABLE IF NOT EXISTS leaves an existing message3 untouched, so changing
				// this column list does not alter databases that already have the table.
				database.execSQL("CREATE TABLE IF NOT EXISTS message3 (_id integer PRIMARY KEY,category text,title text,content text,time text, action text, account text,state text, type text, data text, data1, text, data2 text, data3 text,data4 text,id integer)");
				initialized = true;
			} catch (Exception exception) {
				Log.e("MessageHelper", (new StringBuilder("init error:"))
						.append(exception.toString()).toString());
			}
	}

	/**
	 * Sets the same state on every row of the account's category. Failures are only logged.
	 */
	public final void updateStateByCategory(String account, String category, String state) {
		try {
			ContentValues contentvalues = new ContentValues();
			contentvalues.put("state", state);
			database.update("message3", contentvalues,
					"category=? AND account=?", new String[] { category, account });
		} catch (Exception exception) {
			Log.e("MessageHelper",
					(new StringBuilder("updateState error:")).append(
							exception.toString()).toString());
		}
	}

	/**
	 * Rebuilds the pop-up queue in four steps. It drops non-pinned entries, then appends the given
	 * items (a null array adds none). Next it appends today's unread pop rows from the database,
	 * except the one currently shown. Finally it sorts the whole Vector.
	 */
	public final void refreshQueue(String account, MessageItem... items) {
		// The loop walks backwards so that removing index i does not shift entries that have not
		// been checked yet.
		for (int i = messages.size() - 1; i >= 0; i--)
			if (!((MessageItem) messages.get(i)).pinned)
				messages.remove(i);

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				messages.add(items[i]);
			}

		}
		List popups = queryPopupMessages(account);
		for (Iterator iterator = popups.iterator(); iterator.hasNext();) {
			MessageItem messageitem = (MessageItem) iterator.next();
			// 跳过正在显示的消息
			if (currentMessage != null
					&& currentMessage.getRowId() == messageitem.getRowId())
				continue;
			messages.add(messageitem);
		}

		// After sorting, index 0 holds the entry that showNext will open next.
		Collections.sort(messages, new MessagePriorityComparator());
	}

	/**
	 * State "0" is unread; only messages of the given type are counted.
	 */
	public final int countUnread(String account, String type) {
		int count;
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT  count(*) FROM message3 WHERE account = ? AND state = ? AND type = ?",
							new String[] { account, "0", type });
			// count(*) always returns one row, so the 0 fallback here applies only when the cursor
			// is empty.
			count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} catch (Exception exception) {
			count = 0;
		}
		return count;
	}

	/**
	 * Narrows countUnread to one category and returns 0 on failure.
	 */
	public final int countUnreadInCategory(String account, String category, String type) {
		int count;
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT  count(*) FROM message3 WHERE account = ? AND category = ? AND state = ? AND type = ?",
							new String[] { account, category, "0", type });
			count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} catch (Exception exception) {
			count = 0;
		}
		return count;
	}

	/**
	 * Returns at most one row, because _id is the primary key. The list is empty when the row is
	 * gone or the query fails.
	 */
	public final List queryById(int rowId) {
		List list = new ArrayList();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE _id = ?ORDER BY time DESC ",
							new String[] { (new StringBuilder()).append(rowId)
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

	/**
	 * Runs the same grouped query as queryGroups: one row per category, ordered newest first.
	 */
	public final List queryGroupSummaries(String account) {
		List list = new ArrayList();
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM message3 WHERE account = ? GROUP BY category ORDER BY time DESC ",
							new String[] { account });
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
	 * limit is appended to the SQL text rather than bound as an argument; for example, 20 gives
	 * "... LIMIT 20". SQLite treats a negative limit as no limit.
	 */
	public final List queryByCategory(String account, String category, int limit) {
		List list = new ArrayList();
		try {
			String sql = (new StringBuilder(
					"SELECT * FROM message3 WHERE account = ? AND category = ? ORDER BY time DESC LIMIT "))
					.append(limit).toString();
			Cursor cursor = database.rawQuery(sql, new String[] { account, category });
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
	 * Does nothing if the queue is empty or a dialog is already up. Otherwise it removes the head,
	 * records it as currentMessage and builds the dialog. The body is the payload if it is
	 * non-empty, otherwise the content. Only cancelable messages get a confirm button. A message
	 * with an action gets a button labelled with buttonText, or a built-in default when buttonText
	 * is null.
	 */
	public final void showNext(Context context) {
		if (messages.size() > 0 && !dialogShowing) {
			dialogShowing = true;
			MessageItem messageitem = (MessageItem) messages.remove(0);
			currentMessage = messageitem;
			MessageDialog messagedialog = new MessageDialog(context);
			messagedialog.setTitle(messageitem.getTitle());
			messagedialog.setCancelable(messageitem.isCancelable());
			String payload = messageitem.getPayload();
			String text;
			if (TextUtils.isEmpty(payload))
				text = messageitem.getContent();
			else
				text = payload;
			messagedialog.setMessage(text);
			if (messageitem.isCancelable())
				messagedialog.setConfirmButton(R.string.comm_know);
			if (!TextUtils.isEmpty(messageitem.getAction())) {
				String labels[] = new String[1];
				String label;
				if (messageitem.getButtonText() != null)
					label = messageitem.getButtonText();
				else
					label = "\u53BB\u770B\u770B";
				labels[0] = label;
				messagedialog.setButtons(labels);
			}
			messagedialog
					.setOnButtonClickListener(new NoticeDialogListener(this, messageitem, context));
			messagedialog.show();

		}
	}
}
