/*
 * Turns typed phone numbers into contact buttons on the recommend screen, capped at 20 numbers.
 */
package com.elnetec.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnetec.util.AppUtils;

final class RecommendPhoneWatcher implements TextWatcher {
	final RecommendActivity activity;
	
	RecommendPhoneWatcher(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		// At 20 numbers further input is refused and the keyboard is hidden; the typed text is
		// left in the field.
		if (activity.contactNums.size() == 20) {
			activity.showToast("你还可输入0个号码");
			AppUtils.hideKeyboard(activity.numberInput);
			return;
		}
		
		// Nothing happens below 11 characters. At 11 or more, a duplicate clears the field, a
		// valid number is added and cleared, and anything else is cut back to its first 10
		// characters.
		if (edit.length() >= 11) {
			if (activity.contactNums.contains(edit.toString())) {
				activity.showToast("已添加相同号码");
				activity.numberInput.setText("");
			} else if (AppUtils.isPhoneNumber(edit.toString())) {
				// The typed number serves as both name and number, so the two lists grow together.
				activity.contactNames.add(edit.toString());
				activity.contactNums.add(edit.toString());
				activity.layoutButtons();
				activity.numberInput.setText("");
			} else {
				activity.showToast("请输入11位有效手机号码");
				// setText re-enters afterTextChanged, and the 10-character text is below the
				// threshold, so the call stops there.
				activity.numberInput.setText(edit.toString().substring(0, 10));
				activity.numberInput.setSelection(10);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
