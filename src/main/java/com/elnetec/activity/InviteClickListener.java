/*
 * Opens InviteActivity for the one ContactPhone this listener was built with.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.view.View;

import com.ixrozo.lib.model.ContactPhone;

/**
 * Invites the contact's number to the app.
 */
final class InviteClickListener implements View.OnClickListener {
	final ContactDetailAct activity;
	private final ContactPhone phone;

	InviteClickListener(ContactDetailAct activity, ContactPhone phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, InviteActivity.class);
		// Only the number string is passed, not the whole ContactPhone, so the invite screen gets
		// no name or other data.
		intent.putExtra("phone", phone.getNumber());
		activity.startActivity(intent);
	}
}
