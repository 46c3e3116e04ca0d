/*
 * One tap empties the search box; nothing else is reset here.
 */
package com.elnetec.activity;

import android.view.View;

/**
 * Clears the search text.
 */
final class ClearSearchClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ClearSearchClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// setText fires any TextWatcher on the box, as typing does.
		activity.searchInput.setText("");
	}
}
