package com.elnetec.stub;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the lottery methods of the app's API server, in memory: one lottery with eight
 * prize cells; a draw picks a cell at random, weighted by the prizes left in it, and credits the
 * prize to the account; draws are bought with the account balance.
 */
public final class LotteryApi {
	/** Price of one draw in yuan. */
	static final double PRICE = 0.5;
	static final String[] PRIZES = { "1元话费", "10分钟通话", "谢谢参与", "5元话费", "20分钟通话", "谢谢参与", "2元话费", "50元话费" };
	/** Yuan credited for each prize; a minute is 0.1 yuan. */
	static final double[] CREDIT = { 1, 1, 0, 5, 2, 0, 2, 50 };
	static final int[] stock = { 100, 100, 1000, 20, 50, 1000, 50, 1 };
	/** The lottery runs between these times; outside them none is running (id 0). */
	public static long start = System.currentTimeMillis() - 86400000L;
	public static long end = start + 31 * 86400000L;
	/** Draws left per uid. */
	public static final Map<String, Integer> left = new HashMap<String, Integer>();
	/** Each uid's draws, newest first. */
	public static final Map<String, List<JSONObject>> logs = new HashMap<String, List<JSONObject>>();
	/** Recent prizes won by anyone, newest first. */
	static final LinkedList<JSONObject> hits = new LinkedList<JSONObject>();
	private static final Random random = new Random();

	static void install() {
		ApiServer.register("initLuckDrawPage", LotteryApi::initLuckDrawPage);
		ApiServer.register("initLuckDrawExPage", q -> ApiServer.result(0, null).put("content", String.format("%.2f元/次", PRICE)));
		ApiServer.register("ex4LuckDraw", LotteryApi::ex4LuckDraw);
		ApiServer.register("luckDraw", LotteryApi::luckDraw);
		ApiServer.register("getLuckDrawLog", LotteryApi::getLuckDrawLog);
		ApiServer.register("getLuckDrawRule", q -> ApiServer.result(0, null).put("bannerUrl", imageUrl())
				.put("content", "1. 每次抽奖用掉一次抽奖机会。<br />2. 抽奖机会用话费兑换，每次" + String.format("%.2f", PRICE)
						+ "元。<br />3. 抽中的话费即时充入您的账户。"));
		ApiServer.register("luckDrawImage", q -> Files.readAllBytes(Paths.get("src/main/res/drawable/ic_choujiangjiugongge.png")));
	}

	static String imageUrl() {
		return "http://" + ApiServer.host() + ":2011/mobile/luckDrawImage";
	}

	static int leftOf(ApiServer.Account account) {
		return left.containsKey(account.uid) ? left.get(account.uid) : 0;
	}

	static synchronized Object initLuckDrawPage(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		long now = System.currentTimeMillis();
		if (account == null || now < start || now > end) {
			return ApiServer.result(account == null ? 1 : 0, null).put("id", 0);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		return ApiServer.result(0, null).put("id", 1).put("leftCount", leftOf(account))
				.put("startTime", day.format(new Date(start))).put("endTime", day.format(new Date(end)))
				.put("hitList", new JSONArray(hits)).put("prizeCountList", new JSONArray(stock)).put("downUrl", imageUrl());
	}

	static synchronized Object ex4LuckDraw(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		int count = Integer.parseInt(q.get("count"));
		if (account == null || count <= 0) {
			return ApiServer.result(1, "兑换失败");
		}
		if (account.balance < count * PRICE) {
			return ApiServer.result(2, "您的余额不足，请充值后再试！");
		}
		account.balance -= count * PRICE;
		left.put(account.uid, leftOf(account) + count);
		return ApiServer.result(0, null).put("leftCount", leftOf(account));
	}

	static synchronized Object luckDraw(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		int total = 0;
		for (int s : stock) {
			total += s;
		}
		if (account == null || leftOf(account) <= 0 || total == 0) {
			return ApiServer.result(2, "您没有抽奖机会了，请先兑换！");
		}
		int pick = random.nextInt(total);
		int cell = 0;
		while (pick >= stock[cell]) {
			pick -= stock[cell++];
		}
		stock[cell]--;
		left.put(account.uid, leftOf(account) - 1);
		account.balance += CREDIT[cell];
		if (!logs.containsKey(account.uid)) {
			logs.put(account.uid, new ArrayList<JSONObject>());
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		logs.get(account.uid).add(0, new JSONObject().put("time", time).put("name", PRIZES[cell]));
		if (CREDIT[cell] > 0) {
			hits.addFirst(new JSONObject().put("uid", account.uid).put("name", PRIZES[cell]));
			if (hits.size() > 10) {
				hits.removeLast();
			}
		}
		return ApiServer.result(0, null).put("name", PRIZES[cell]);
	}

	static synchronized Object getLuckDrawLog(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		}
		List<JSONObject> log = logs.get(account.uid);
		return ApiServer.result(0, null).put("log", new JSONArray(log == null ? new ArrayList<JSONObject>() : log));
	}
}
