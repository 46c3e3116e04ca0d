/*
 * Sends two kinds of server request through ServerConnector. request builds the params off the UI
 * thread, and handleResult reports to the ShareCallback. Share texts that arrive are cached in a
 * static map by share type, which getShareText reads. Each request ends with onFinish after its
 * result call.
 */
package com.ixrozo.extralib.share;

import android.content.ContentValues;

import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.data.ShareContent;
import com.ixrozo.extralib.data.ShareResult;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;
import com.ixrozo.lib.ServerConnector;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server for the share text of a kind of share (kept for the next screen) and reports a
 * completed share so that the server awards it.
 */
public final class ShareLoader {
	/**
	 * Keyed by share type and shared process-wide. Only non-null texts are stored.
	 */
	private static final HashMap<Integer, String> shareTexts = new HashMap<Integer, String>();

	public static String getShareText(int shareType) {
		// Null until a request for this type has returned a text.
		return shareTexts.get(shareType);
	}

	public static void requestShareInfo(final int shareType, final String drawPosition, final ShareCallback callback) {
		new ServerConnector(null, new GoodsCallback() {
			@Override
			public Object request() {
				ContentValues values = new ContentValues();
				values.put("shareType", shareType);
				values.put("drawPosition", drawPosition);
				return ApiClient.getInstance().requestWithParams("getShareInfo", values);
			}

			@Override
			public void handleResult(Object result) {
				JSONObject json = (JSONObject) result;
				// A null response or a missing "text" both give null.
				String text = json == null ? null : json.optString("text", null);
				if (text != null) {
					// A failed request leaves the earlier text for that type in place.
					shareTexts.put(shareType, text);
				}
				// onResult is called even when text is null, so the callback must allow a null
				// text.
				callback.onResult(new ShareContent(text));
				callback.onFinish();
			}
		}).connect();
	}

	public static void load(final String platformName, final ShareCallback callback) {
		new ServerConnector(null, new GoodsCallback() {
			@Override
			public Object request() {
				ContentValues values = new ContentValues();
				values.put("platform", platformName);
				return ApiClient.getInstance().requestWithParams("shareNotice", values);
			}

			@Override
			public void handleResult(Object result) {
				// The response, possibly null, is turned into the user message by
				// AppUtils.getErrorMessage.
				callback.onMessage(new ShareResult(AppUtils.getErrorMessage((JSONObject) result)));
				callback.onFinish();
			}
		}).connect();
	}
}
