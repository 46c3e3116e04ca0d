/*
 * Row holder for LuckbetTableAdapter: it keeps a row's count text view along with its adapter.
 */
package com.elnetec.activity;

import android.widget.TextView;

final class LuckbetTableHolder {

	TextView countView;

	final LuckbetTableAdapter adapter;

	LuckbetTableHolder(LuckbetTableAdapter adapter) {
		this.adapter = adapter;
	}
}
