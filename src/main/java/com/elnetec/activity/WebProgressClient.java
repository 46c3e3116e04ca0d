/*
 * Shows page load progress in WebViewActivity.progressView, so 45 shows "加载中...45%". The text is
 * cleared once progress reaches 100.
 */
package com.elnetec.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
		
		final WebViewActivity activity;
		
		WebProgressClient(WebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			this.activity.progressView.setText("加载中..." + newProgress + "%");
			if (newProgress == 100) {
				this.activity.progressView.setText("");
			}
			super.onProgressChanged(view, newProgress);
		}
	}
