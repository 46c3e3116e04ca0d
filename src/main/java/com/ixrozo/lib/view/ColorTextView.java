package com.ixrozo.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that colours the part of its text that matched a search.
 */
public class ColorTextView extends TextView {
	private static final int MATCH_COLOR = Color.rgb(0xE0, 0x50, 0x10);

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Colours, in order, the characters of match found in text (ignoring case). */
	public void setMatchText(String text, String match) {
		SpannableString s = new SpannableString(text);
		int from = 0;
		for (char c : match.toLowerCase().toCharArray()) {
			int at = text.toLowerCase().indexOf(c, from);
			if (at < 0) {
				break;
			}
			s.setSpan(new ForegroundColorSpan(MATCH_COLOR), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = at + 1;
		}
		setText(s);
	}

	/** Colours the range {start, end} of text, or shows it plain when range is null. */
	public void setHighlightText(String text, int[] range) {
		SpannableString s = new SpannableString(text == null ? "" : text);
		if (range != null && range[1] <= s.length()) {
			s.setSpan(new ForegroundColorSpan(MATCH_COLOR), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(s);
	}
}
