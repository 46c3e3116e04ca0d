/*
 * Keeps the phone it was built with and passes it to bindFamilyPhone only for button 1; any other
 * button leaves the number unbound.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The family number confirmation: "确定" binds the number.
 */
final class FamilyConfirmListener implements DialogClickListener {
	final FamilyPhoneActivity activity;
	private final String phone;

	FamilyConfirmListener(FamilyPhoneActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			FamilyPhoneActivity.bindFamilyPhone(activity, phone);
		}
	}
}
