/*
 * Drives the information screens one at a time: about, the help lists, the help-centre topic page,
 * the customer-service links and the web page. Each test checks what the screen shows and which
 * intent each tap starts.
 */
package com.elnetec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.elnetec.activity.AboutActivity;
import com.elnetec.activity.CallingActivity;
import com.elnetec.activity.HelpActivity;
import com.elnetec.activity.KFActivity;
import com.elnetec.activity.MainTabActivity;
import com.elnetec.activity.SettingActivity;
import com.elnetec.activity.WebViewActivity;
import com.elnetec.social.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoPagesTest extends AccountTestCase {


	@Test
	public void aboutShowsTheVersionCopiesTheNumberAndCallsTheService() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("多聊 1.0", text(about, R.id.txt_version));
		// The copy button puts the service number on the clipboard as the first item of the
		// primary clip.
		about.findViewById(R.id.tv_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The call button starts CallingActivity with the service number in the "phone" extra.
		about.findViewById(R.id.iv_call).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(about.getString(R.string.service_phone), call.getStringExtra("phone"));
	}

	@Test
	public void helpItemsOpenOneAtATime() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Opening one item hides the item opened before it, and tapping an open item again closes
		// it.
		help.findViewById(R.id.free2).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.tvfree2).getVisibility());
		help.findViewById(R.id.free3).performClick();
		assertEquals(View.GONE, help.findViewById(R.id.tvfree2).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.tvfree3).getVisibility());
		help.findViewById(R.id.free3).performClick();
		assertEquals(View.GONE, help.findViewById(R.id.tvfree3).getVisibility());
	}

	@Test
	public void helpCentreTopicOpensItsPageWhichLeadsToRecharge() {
		loggedIn("3311", "secret11", "13311000011");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.sethelp).performClick();
		// next waits for the started intent and builds that screen, so help and page are the
		// activities the app itself chose.
		Activity help = next(settings);
		help.findViewById(R.id.help_meal).performClick();
		Activity page = next(help);
		assertEquals(page.getString(R.string.setmeal), text(page, R.id.tv_title));
		assertEquals(page.getString(R.string.meal), text(page, R.id.tvContent));
		assertEquals(page.getString(R.string.mealpro), text(page, R.id.tvpro));
		// The recharge button goes through the main tabs and names the tab to show in the "tab"
		// extra, instead of opening a recharge screen itself.
		page.findViewById(R.id.btn_recharge).performClick();
		Intent tabs = shadowOf(page).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("RechargeActivity", tabs.getStringExtra("tab"));
	}

	@Test
	public void serviceLinksOpenInTheBrowser() {
		KFActivity kf = Robolectric.buildActivity(KFActivity.class).setup().get();
		// The web link leaves the app through an ACTION_VIEW intent that carries the help_web
		// string as its data.
		kf.findViewById(R.id.tv_web).performClick();
		Intent browser = shadowOf(kf).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(kf.getString(R.string.help_web), browser.getDataString());
	}

	@Test
	public void webPageLoadsItsUrlAndShowsTheProgress() {
		Intent intent = new Intent().putExtra("title", "资费说明").putExtra("url", "file:///android_asset/explain.html");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.webview);
		assertEquals("file:///android_asset/explain.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("资费说明", text(page, R.id.tv_title));
		// The WebView loads no pages under Robolectric, so the test calls the chrome client's
		// progress callback and the view client's finish callback itself.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// A progress of 40 shows as the loading text followed by "40%".
		assertEquals("加载中...40%", text(page, R.id.tv_progress));
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/explain.html");
		assertEquals(View.GONE, page.findViewById(R.id.tv_progress).getVisibility());
		// Returning true means the page handles the link itself, and the assertion after it shows
		// that it loads the link in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/x.html"));
		assertEquals("file:///android_asset/x.html", shadowOf(web).getLastLoadedUrl());
	}
}
