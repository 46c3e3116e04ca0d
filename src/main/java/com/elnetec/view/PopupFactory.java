/*
 * Builds the keypad's two popups through one helper, which inflates the layout, gives the same
 * listener to each listed view and wraps the result in a PopupWindow. One listener serves every
 * view, so it has to tell the taps apart by view id.
 */
package com.elnetec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnetec.social.R;

/**
 * The keypad's popups: the dial bar (hide pad, call, add contact) and the call-log filter.
 */
public final class PopupFactory {

	public static PopupWindow createDialPopup(Context context, View.OnClickListener listener) {
		// The dial bar spans the full width.
		return create(context, R.layout.popup_dial, new int[] { R.id.bt_dial_gone, R.id.llyt_call, R.id.bt_dial_add },
				listener, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static PopupWindow createFilterPopup(Context context, View.OnClickListener listener) {
		// The filter popup is only as wide as its content.
		return create(context, R.layout.popup_filter, new int[] { R.id.tvAll, R.id.tvIn, R.id.tvOut, R.id.tvMis },
				listener, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static PopupWindow create(Context context, int layout, int[] ids, View.OnClickListener listener, int width) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		for (int id : ids) {
			// findViewById returns null for an id that is not in the layout, which would throw
			// here.
			view.findViewById(id).setOnClickListener(listener);
		}
		PopupWindow popup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Transparent, so only the inflated layout's own background shows.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return popup;
	}
}
