/*
 * Shows the new-user guide dialog in the guideDialog style. Tapping the guide image or the
 * btn_blance button closes it through one shared DismissOnClickListener. Each call builds a fresh
 * Dialog.
 */
package com.elnetec.ads;

import android.app.Dialog;
import android.content.Context;

import com.elnetec.social.R;

public final class NewUserDialog {
	public static void showNewUserDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.guideDialog);
		dialog.setContentView(R.layout.dialog_new_user);
		android.view.View.OnClickListener dismissListener = new DismissOnClickListener(
				dialog);

		dialog.findViewById(R.id.ivGuide).setOnClickListener(dismissListener);
		dialog.findViewById(R.id.btn_blance)
				.setOnClickListener(dismissListener);
		dialog.show();
	}
}
