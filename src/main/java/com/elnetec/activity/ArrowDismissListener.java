/*
 * Restores the down-arrow image on the keypad activity's filter icon whenever the popup this
 * listener is attached to is dismissed.
 */
package com.elnetec.activity;

import android.widget.PopupWindow;

import com.elnetec.social.R;

final class ArrowDismissListener implements PopupWindow.OnDismissListener
{
	final KeypadActivity activity;
	
	ArrowDismissListener(KeypadActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onDismiss() {
		activity.filterIcon.setImageResource(R.drawable.ic_arrow_down);
	}
}
