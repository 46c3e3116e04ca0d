package com.elnetec.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnetec.social.R;

final class CardLengthWatcher implements TextWatcher {
	int editId;
	final RechargeWayActivity activity;
	
	public CardLengthWatcher(RechargeWayActivity activity,int editId) {
		this.activity = activity;
		this.editId = editId;
	}
	
	@Override
	public void afterTextChanged(Editable edit) {
		if (editId == R.id.CardIdEditText) {
			if (edit.length() == RechargeWayActivity.cardIdLengths[activity.selectedType]) {
				activity.cardIdLabel.setTextColor(0xFF00FF00);
			} else {
				activity.cardIdLabel.setTextColor(0xFFFF0000);
			}
			activity.cardIdLabel.setText(edit.length() + "");
		} else if (editId == R.id.CardPwdEditText) {
			if (edit.length() == RechargeWayActivity.cardPwdLengths[activity.selectedType]) {
				activity.cardPwdLabel.setTextColor(0xFF00FF00);
			} else {
				activity.cardPwdLabel.setTextColor(0xFFFF0000);
			}
			activity.cardPwdLabel.setText(edit.length() + "");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
