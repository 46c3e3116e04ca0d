package com.ixrozo.extralib.util;

import android.text.Html;
import android.widget.TextView;

/**
 * Text styling shared by the message list and the text ads.
 */
public final class TextViewUtils {
	/**
	 * Renders the text already set on the view as HTML, so a server text may carry colours and
	 * line breaks.
	 */
	public static void applyStyle(TextView view) {
		view.setText(Html.fromHtml(view.getText().toString()));
	}
}
