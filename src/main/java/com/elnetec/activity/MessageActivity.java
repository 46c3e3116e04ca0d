/*
 * Lists up to 100 stored messages of the category named by the "category" extra, for the current
 * uid, through a MessageAdapter. fillMessages rereads the store and rebinds the list, so it can be
 * called again after a change, for example after a delete. Item clicks and long presses first
 * record selectedIndex. A click then opens FreeDetailActivity, and a long press opens a delete
 * dialog holding the pressed item.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnetec.adapter.MessageAdapter;
import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.social.R;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;

import java.util.List;

/**
 * The messages of one category (extra "category"), newest first. A tap opens the message, a long
 * press offers to delete it.
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private String category;
	private ListView listView;
	private MessageAdapter adapter;
	private List messages;
	int selectedIndex;

	@Override
	public final int getTitleRes() {
		return R.string.title_message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);
		setTitleBar(R.string.title_message, true);
		category = getIntent().getStringExtra("category");
		setTitleText(category);
		listView = (ListView) findViewById(R.id.lv_message);
		adapter = new MessageAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		fillMessages(0);
	}

	/**
	 * Reads the category again and scrolls to the given row. Promotions (messages with a date
	 * range) use the two-line rows with their running/ended icon.
	 */
	final void fillMessages(int index) {
		messages = MessageStore.getInstance().queryByCategory(AppConfig.getInstance().uid, category, 100);
		// Two-line rows are chosen from the first message alone: they are used when that message
		// has a non-empty date range.
		adapter.setTwoLine(messages.size() > 0
				&& !TextUtils.isEmpty(((MessageItem) messages.get(0)).getDateRange()));
		adapter.setItems(messages);
		// The adapter is set again on every fill, which rebinds the list to the new items.
		listView.setAdapter(adapter);
		// Clamps to the last row: with 3 messages and index 5 it selects row 2. With no messages
		// the value is -1.
		listView.setSelection(Math.min(index, messages.size() - 1));
		findViewById(R.id.tv_none).setVisibility(messages.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		Intent intent = new Intent(this, FreeDetailActivity.class);
		// The whole tapped MessageItem goes to FreeDetailActivity as the extra "data".
		intent.putExtra("data", (MessageItem) messages.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle(R.string.comm_pro);
		dialog.setMessage(R.string.message_delete);
		dialog.setConfirmButton(R.string.comm_cancel);
		dialog.setButtons(new int[] { R.string.delete });
		// The listener gets the item itself, not just the index, so the delete acts on the pressed
		// message.
		dialog.setOnButtonClickListener(new MessageDeleteListener(this, (MessageItem) messages.get(position)));
		dialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
