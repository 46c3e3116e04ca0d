package com.elnetec.activity;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds one contact row's views so a recycled row can skip findViewById.
 */
final class InviteContactHolder {
	TextView nameView;
	TextView phoneView;
	CheckBox checkBox;

	final InviteContactAdapter adapter;

	InviteContactHolder(InviteContactAdapter adapter) {
		this.adapter = adapter;
	}
}
