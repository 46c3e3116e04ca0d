/*
 * Caches one contact row's child views, including the section header, check box and divider, so
 * ContactAdapter looks them up only when a row is inflated.
 */
package com.elnetec.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrozo.lib.view.ColorTextView;

final class ContactHolder {
	final ContactAdapter adapter;

	ContactHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	TextView headText;
	ColorTextView nameView;
	ColorTextView pinyinView;
	TextView areaView;
	ColorTextView signView;
	ImageView headImage;
	View callItem;
	View divider;
	CheckBox checkBox;
}
