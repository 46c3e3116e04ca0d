/*
 * Dismisses the dialog it was built with; NewUserDialog shares one instance between two views.
 */
package com.elnetec.ads;

import android.app.Dialog;
import android.view.View;

final class DismissOnClickListener implements android.view.View.OnClickListener {
	private final Dialog dialog;

	DismissOnClickListener(Dialog guideDialog) {
		dialog = guideDialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
