/*
 * Adds the tapped entry of the contact's number list to the activity's picks, paired with the
 * current contact's name, and then closes the choice dialog.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.AdapterView;

import com.elnetec.view.MessageDialog;

import java.util.List;

/**
 * The number chosen for a contact with several numbers joins the recommend picks.
 */
final class RecommendNumberClickListener implements AdapterView.OnItemClickListener {
	final ContactsActivity activity;
	private final List numbers;
	private final MessageDialog dialog;

	RecommendNumberClickListener(ContactsActivity activity, List numbers, MessageDialog dialog) {
		this.activity = activity;
		this.numbers = numbers;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Picking a number that is already chosen adds nothing. The name and the number are added
		// together here, so both lists grow by one and the same index pairs a name with its
		// number.
		if (!activity.contactNums.contains(numbers.get(position))) {
			activity.contactNums.add(numbers.get(position));
			activity.contactNames.add(activity.contactInfo.name);
		}
		dialog.dismiss();
	}
}
