/*
 * Shows a live length counter for the card number and card password fields. After each edit, the
 * matching label shows the current length, green when it equals the length required for the
 * selected card type and red otherwise.
 */
package com.elnetec.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.elnetec.social.R;

final class CardLengthWatcher implements TextWatcher {
	/**
	 * Resource id of the field this watcher is attached to. It picks which label is updated, and
	 * any other id leaves both labels untouched.
	 */
	int editId;
	final RechargeWayActivity activity;
	
	public CardLengthWatcher(RechargeWayActivity activity,int editId) {
		this.activity = activity;
		this.editId = editId;
	}
	
	@Override
	public void afterTextChanged(Editable edit) {
		if (editId == R.id.CardIdEditText) {
			// The required length is looked up by activity.selectedType, so that index must be in
			// range of the array. For example, with a required length of 17, sixteen characters
			// show a red "16" and seventeen show a green "17".
			if (edit.length() == RechargeWayActivity.cardIdLengths[activity.selectedType]) {
				activity.cardIdLabel.setTextColor(Color.GREEN);
			} else {
				activity.cardIdLabel.setTextColor(Color.RED);
			}
			activity.cardIdLabel.setText(edit.length() + "");
		} else if (editId == R.id.CardPwdEditText) {
			if (edit.length() == RechargeWayActivity.cardPwdLengths[activity.selectedType]) {
				activity.cardPwdLabel.setTextColor(Color.GREEN);
			} else {
				activity.cardPwdLabel.setTextColor(Color.RED);
			}
			activity.cardPwdLabel.setText(edit.length() + "");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
