package com.elnetec.stub;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad server (getAds, QueryNewsImg, the ad images and the user key on port
 * 20141) and for the news of the API server (Query_News). An operator's call publishes ads and
 * news; they are kept in memory, and each image is a plain PNG of one colour drawn here.
 */
public final class NoticeApi {

	/** The ads of each page in order, each {title, action}. */
	public static final Map<String, List<String[]>> ads = new ConcurrentHashMap<String, List<String[]>>();
	/** The published news, oldest first; an item's msgId is its position + 1. */
	public static final List<JSONObject> news = new CopyOnWriteArrayList<JSONObject>();
	/** The key last handed to each user. */
	public static final Map<String, String> userKeys = new ConcurrentHashMap<String, String>();

	static void install() {
		ApiServer.register("getAds", NoticeApi::getAds);
		ApiServer.register("QueryNewsImg", NoticeApi::newsImages);
		ApiServer.register("image.png", NoticeApi::image);
		ApiServer.register("getUserRandom.action", NoticeApi::userKey);
		ApiServer.register("Query_News", NoticeApi::queryNews);
	}

	/** Adds an ad at the end of a page's list. */
	public static void publishAd(String page, String title, String action) {
		ads.computeIfAbsent(page, p -> new CopyOnWriteArrayList<String[]>()).add(new String[] { title, action });
	}

	/** Publishes a news item to every user; the returned item may still be changed. */
	public static JSONObject publishNews(int newsId, String category, String showType, String title,
			String action) throws Exception {
		JSONObject item = new JSONObject().put("msgId", news.size() + 1).put("newsId", newsId)
				.put("title", title).put("content", title).put("desc", title).put("action", action)
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("category", category).put("showType", showType).put("btText", title)
				.put("bannerUrl", imageUrl("news" + newsId, 0));
		news.add(item);
		return item;
	}

	static String imageUrl(String name, int index) throws Exception {
		return "http://" + ApiServer.host() + ":20141/ad/image.png?name=" + URLEncoder.encode(name, "UTF-8")
				+ "&i=" + index;
	}

	/** The list is sent only when the app's showSeq differs from the page's ad count. */
	static Object getAds(Map<String, String> q) throws Exception {
		List<String[]> items = ads.getOrDefault(q.get("page"), new ArrayList<String[]>());
		JSONArray list = new JSONArray();
		if (!String.valueOf(items.size()).equals(q.get("showSeq"))) {
			for (int i = 0; i < items.size(); i++) {
				list.put(new JSONObject().put("title", items.get(i)[0]).put("action", items.get(i)[1])
						.put("page", q.get("page")).put("downUrl", imageUrl(q.get("page"), i)));
			}
		}
		return ApiServer.result(0, null).put("showSeq", items.size()).put("list", list);
	}

	/** One icon per news category; page is the category. */
	static Object newsImages(Map<String, String> q) throws Exception {
		Set<String> categories = new LinkedHashSet<String>();
		for (JSONObject item : news) {
			categories.add(item.getString("category"));
		}
		JSONArray list = new JSONArray();
		for (String category : categories) {
			list.put(new JSONObject().put("title", category).put("page", category)
					.put("downUrl", imageUrl(category, 0)));
		}
		return ApiServer.result(0, null).put("showSeq", categories.size()).put("list", list);
	}

	static Object image(Map<String, String> q) throws Exception {
		BufferedImage image = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color((q.get("name") + q.get("i")).hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static Object userKey(Map<String, String> q) throws Exception {
		if (!ApiServer.accounts.containsKey(String.valueOf(q.get("userId")))) {
			return new JSONObject().put("code", 1).put("result", "no such user");
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		userKeys.put(q.get("userId"), key);
		return new JSONObject().put("code", 0).put("result", key);
	}

	/** The news after the app's msgid, for a signed-in user. */
	static Object queryNews(Map<String, String> q) throws Exception {
		if (ApiServer.user(q) == null) {
			return ApiServer.result(1, "请先登录");
		}
		int after = Integer.parseInt(q.get("msgid"));
		JSONArray list = new JSONArray();
		for (int i = after; i < news.size(); i++) {
			list.put(news.get(i));
		}
		return ApiServer.result(0, null).put("news", list);
	}
}
