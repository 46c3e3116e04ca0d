/*
 * Loads the "url" extra in a WebView with page, progress and download handlers, each holding this
 * activity. The "title" extra, when present, replaces the default title text.
 */
package com.elnetec.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnetec.social.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Hidden by onPageLoaded; nothing in this class shows it again.
	 */
	TextView progressView;

	@Override
	public final int getTitleRes() {
		return R.string.title_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		setTitleBar(R.string.title_webview, true);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitleText(title);
		}
		// Looked up before loadUrl, so it is set before the handlers created below can receive any
		// loading events.
		progressView = (TextView) findViewById(R.id.tv_progress);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	final void onPageLoaded(WebView view) {
		progressView.setVisibility(View.GONE);
	}
}
