package com.elnetec.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareTextWatcher implements TextWatcher {
		
		final ShareActivity activity;
		
		ShareTextWatcher(ShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void afterTextChanged(Editable s) {
			// Shows the characters left out of maxLength (140). It goes negative past the limit, for
			// example 150 characters shows -10.
			this.activity.leaveFontsView.setText(
					String.valueOf(this.activity.maxLength - s.length()));
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
