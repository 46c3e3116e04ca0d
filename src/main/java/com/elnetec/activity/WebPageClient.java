/*
 * Keeps link navigation inside the web view by loading each URL itself and returning true. It
 * tells WebViewActivity when a page has finished loading.
 */
package com.elnetec.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
		
		final WebViewActivity activity;
		
		WebPageClient(WebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			this.activity.onPageLoaded(view);
		}
	}
