/*
 * Sends GET requests to the server's mobile API and parses the JSON replies. requestWithParams
 * copies the caller's parameters and adds platform, API version, invite code, credentials and
 * brand; doRequest then turns them into a query string, fetches it through httpGet, and fills the
 * public fields responseBody, result, message and success from the reply. These fields live on the
 * one shared instance and are overwritten by each request, so they must be read right after the
 * call that set them. The base URL, API version, invite code and brand are static and shared;
 * setServer replaces them.
 */
package com.ixrozo.lib;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ixrozo.extralib.util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class ApiClient {
	private static ApiClient instance = null;
	/** Host of the app's servers; the system property elnetec.host points the app at another machine. */
	public static final String SERVER_HOST = System.getProperty("elnetec.host", "203.0.113.10");
	/**
	 * Method names are appended straight after this, so a URL given to setServer needs its
	 * trailing slash.
	 */
	private static String baseUrl = "http://" + SERVER_HOST + ":2011/mobile/";
	private static String apiVersion = "1.2";
	public static String inviteCode = "0";
	private static HttpParams httpParams = new BasicHttpParams();
	public String responseBody;
	public String result;
	public String message;
	public boolean success;

	private static String brand;

	private String uid = "";
	private String pwd = "";

	/**
	 * Created on the first call and reused afterwards, so stored credentials and the public result
	 * fields are shared by every caller.
	 */
	public static ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public static void init(String appId, String invite, String version) {
		inviteCode = invite;
	}

	public static void setServer(String url, String invite, String version) {
		baseUrl = url;
		inviteCode = invite;
		apiVersion = version;
		// Clears brand, so no brand parameter is sent until it is set again.
		brand = null;
	}

	private JSONObject doRequest(String method, ContentValues parameters) {
		// Reset first so a failed call never leaves the previous call's outcome in place.
		responseBody = null;
		result = null;
		message = null;
		success = false;

		JSONObject jsonObject = null;
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(baseUrl).append(method);
			int index = 0;
			for (Map.Entry<String, Object> param : parameters.valueSet()) {
				String key = param.getKey();
				Object value = param.getValue();
				// The first parameter gets "?" and later ones "&"; only values are URL-encoded as
				// UTF-8, in the order the set yields them, e.g. login?pv=android&v=1.2.
				urlBuilder.append(index == 0 ? "?" : "&").append(key).append("=")
						.append(java.net.URLEncoder.encode(String.valueOf(value), "UTF-8"));
				index++;
			}
			byte[] response = httpGet(urlBuilder.toString());

			if (response != null) {
				String responseStringBody = new String(response);
				jsonObject = new JSONObject(responseStringBody);
				responseBody = responseStringBody;
				if (!jsonObject.isNull("result")) {
					// Stored as text, so a numeric 0 in the reply becomes "0".
					result = "" + jsonObject.get("result");
				}
				if (!jsonObject.isNull("reason")) {
					message = jsonObject.getString("reason");
				}
				if (!jsonObject.isNull("msg")) {
					// msg wins over reason when both are present.
					message = jsonObject.getString("msg");
				}
				// Only a result of "0" counts as success; a missing result leaves success false.
				success = "0".equals(result);
			} else {
				// A null body means a status other than 200; if httpGet throws or the JSON is bad,
				// the catch below leaves message null instead.
				message = "亲, 你的网络好像不给力丫!";
			}
		} catch (Exception e) {
		}
		return jsonObject;
	}

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static byte[] httpGet(String url) throws IOException {

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 设置连接超时为30秒
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.connect();

		byte[] bytes = null;
		try {
			// Any status but 200 returns null without reading the body; the connection is closed
			// either way, while failures in connect above propagate to the caller.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				int len = 0;
				byte[] buf = new byte[64];
				while ((len = inputStream.read(buf)) != -1) {
					oStream.write(buf, 0, len);
				}
				bytes = oStream.toByteArray();
				oStream.close();
				inputStream.close();
			}
		} finally {
			conn.disconnect();
		}

		return bytes;
	}

	public final JSONObject request(String method) {
		return requestWithParams(method, null);
	}

	public final JSONObject requestWithParams(String method, ContentValues parameters) {

		ContentValues clonedParam;
		if (parameters != null) {
			// Copies the caller's values so the added fields never change the caller's map; a
			// caller's pv, v or invite is overwritten below.
			clonedParam = new ContentValues(parameters);
		} else {
			clonedParam = new ContentValues();
		}

		clonedParam.put("pv", "android");
		clonedParam.put("v", apiVersion);
		clonedParam.put("invite", inviteCode);

		String uid, pwd;

		// A uid or pwd passed in the parameters wins over the stored credentials.
		if (clonedParam.getAsString("uid") != null) {
			uid = clonedParam.getAsString("uid");
		} else {
			uid = this.uid;
		}

		if (clonedParam.getAsString("pwd") != null) {
			pwd = clonedParam.getAsString("pwd");
		} else {
			pwd = this.pwd;
		}

		// Example: after setCredentials("1001", "pw"), uid, kcid and account are all 1001, sign is
		// CryptoUtil.sign("1001"), and pwd is sent as CryptoUtil.encrypt("pw") in place of the
		// plain value.
		if (!TextUtils.isEmpty(uid)) {
			clonedParam.put("uid", uid);
			clonedParam.put("kcid", uid);
			clonedParam.put("account", uid);
			clonedParam.put("sign", CryptoUtil.sign(uid));
		}
		if (!TextUtils.isEmpty(pwd)) {
			clonedParam.put("pwd", CryptoUtil.encrypt(pwd));
		}
		if (!TextUtils.isEmpty(brand)) {
			clonedParam.put("brand", brand);
		}
		return doRequest(method, clonedParam);
	}

	public final void setCredentials(String uid, String password) {
		this.uid = uid;
		this.pwd = password;
	}
}
