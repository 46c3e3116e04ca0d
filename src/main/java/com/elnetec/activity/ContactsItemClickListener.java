/*
 * Finds the tapped contact in the adapter by row position and opens a screen according to its
 * editable flag.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;

/**
 * A contact row opens its detail; the built-in service contact, which cannot be edited, opens the
 * service screen.
 */
final class ContactsItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsActivity activity;

	ContactsItemClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Contact contact = activity.adapter.getContact(position);
		// A non-editable contact has no detail screen to show.
		if (!contact.editable) {
			activity.startActivityByClass(KFActivity.class);
		} else {
			Intent intent = new Intent(activity, ContactDetailAct.class);
			// The whole contact is put in the extra, so Contact must be Parcelable or
			// Serializable.
			intent.putExtra("contactData", contact);
			activity.startActivity(intent);
			// This must follow startActivity, so that the slide applies to this transition.
			activity.overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
		}
	}
}
