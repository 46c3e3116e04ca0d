/*
 * Download hook for WebViewActivity's web view. When a download starts, it matches the quoted
 * filename in the Content-Disposition header.
 */
package com.elnetec.activity;

import android.webkit.DownloadListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WebDownloadListener implements DownloadListener {
		
		final WebViewActivity activity;
		
		WebDownloadListener(WebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 文件名的匹配结果未被使用
			Pattern p = Pattern.compile("filename=\"([\\s\\S]*)\"");
		    // [\s\S]* is greedy, so the capture runs to the last quote in the header.
		    Matcher m = p.matcher(contentDisposition);
		    m.find();
		}
	}
