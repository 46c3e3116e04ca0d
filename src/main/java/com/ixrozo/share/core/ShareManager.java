/*
 * Builds a full-screen preview dialog of the share text and wires its buttons: the title's back
 * button dismisses and reports onCancel to the listener, and the share button dismisses and hands
 * the text to the platform, whose result reaches the same listener, set before the dialog shows.
 */
package com.ixrozo.share.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.tencent.qzone.QZone;

import com.elnetec.social.R;

/**
 * Shares a text and its link on one platform through ShareSDK. A share page shows what goes out;
 * its back button cancels and its share button sends.
 */
public final class ShareManager {

	public static void share(Activity ctx, String url, String text, String platformName,
			final PlatformActionListener listener) {
		final Platform platform = new Platform(ctx, platformName);
		platform.setPlatformActionListener(listener);
		// The url is appended with no separator unless the text already contains it: text abc and
		// url xyz give abcxyz.
		final String content = text.contains(url) ? text : text + url;
		final Dialog page = new Dialog(ctx, android.R.style.Theme_NoTitleBar);
		page.setContentView(R.layout.share_page);
		TitleLayout titleLayout = (TitleLayout) page.findViewById(R.id.tl_share);
		TitleBarStyler styler = new TitleBarStyler(titleLayout).setBackground().setBackIcon().setTitleColor();
		// Only QZone gets the styler's title; every other platform shows its platform name as the
		// title.
		if (QZone.NAME.equals(platformName)) {
			styler.setTitleText();
		} else {
			titleLayout.getTvTitle().setText(platformName);
		}
		((ImageView) page.findViewById(R.id.iv_share_icon)).setImageResource(ShareIcons.iconResId);
		((TextView) page.findViewById(R.id.tv_share_text)).setText(content);
		titleLayout.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.dismiss();
				listener.onCancel(platform, Platform.ACTION_SHARE);
			}
		});
		page.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.dismiss();
				platform.share(content);
			}
		});
		page.show();
	}
}
