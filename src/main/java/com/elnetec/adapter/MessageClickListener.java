/*
 * Toggles the selected state of a message row's arrow button and copies it into the MessageItem at
 * the position stored in the button's tag. The clicked view must be an ImageButton, or the cast
 * fails.
 */
package com.elnetec.adapter;

import android.view.View;
import android.widget.ImageButton;

import com.elnetec.message.MessageItem;

final class MessageClickListener implements View.OnClickListener {
	final MessageAdapter adapter;

	MessageClickListener(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		ImageButton ib = (ImageButton) v;
		ib.setSelected(!ib.isSelected());
		int position = (Integer) v.getTag();
		
		MessageItem messageItem = (MessageItem) adapter.items.get(position);
		messageItem.setMarked(ib.isSelected());
	}
}
