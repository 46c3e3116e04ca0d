package cn.sharesdk.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for ShareSDK's title bar view (ShareSDK is not served by any registry): a back button
 * and a title side by side.
 */
public class TitleLayout extends LinearLayout {
	private final ImageView btnBack;
	private final TextView tvTitle;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		btnBack = new ImageView(context);
		tvTitle = new TextView(context);
		addView(btnBack);
		addView(tvTitle);
	}

	public ImageView getBtnBack() {
		return btnBack;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
