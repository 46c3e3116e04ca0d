/*
 * Caches one message row's child views, so MessageAdapter looks them up only when a row is
 * inflated.
 */
package com.elnetec.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MessageHolder {
	final MessageAdapter adapter;

	MessageHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView titleView;
	TextView timeView;
	TextView contentView;
	ImageView stateIcon;
	View arrow;
}
