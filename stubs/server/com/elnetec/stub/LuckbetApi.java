package com.elnetec.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the luckbet game server, which is not rebuilt: nine tables of five seats in
 * memory. Each poll of a seated player seats one bot until the table is full; then a winner is
 * drawn at random, every seat pays 2 minutes and the winner gets 10 (a minute is 0.1 yuan of the
 * account balance).
 */
public final class LuckbetApi {
	static final int BEAT = 1;
	static final int STAKE = 2;
	static final int PRIZE = 10;
	/** Each table's current round: one {pid, minutes before, minutes after} per seat. */
	static final List<List<long[]>> tables = new ArrayList<List<long[]>>();
	/** A finished round's reply for each player who has not polled since. */
	static final Map<Long, JSONObject> results = new HashMap<Long, JSONObject>();
	/** Per player: day of year, today's rounds, today's wins, all rounds, all wins. */
	static final Map<Long, int[]> stats = new HashMap<Long, int[]>();
	/** Minutes won per player, for the rich list. */
	public static final Map<Long, Integer> won = new HashMap<Long, Integer>();
	static final LinkedList<JSONObject> winners = new LinkedList<JSONObject>();
	/** The table each player last left, and when; changing table does not lead back to it. */
	static final Map<Long, long[]> quits = new HashMap<Long, long[]>();
	static long nextSid = 1;
	static long nextBot = 900001;
	static int successCount;
	private static final Random random = new Random();

	static void install() {
		for (int i = 0; i < 9; i++) {
			tables.add(new ArrayList<long[]>());
		}
		ApiServer.register("enterRoom", LuckbetApi::enterRoom);
		ApiServer.register("roundTable", LuckbetApi::roundTable);
		ApiServer.register("quitBet", LuckbetApi::quitBet);
		ApiServer.register("betPrizeList", q -> ApiServer.result(0, null).put("beat", BEAT).put("prizeList", new JSONArray(winners)));
		ApiServer.register("getSortList", LuckbetApi::getSortList);
	}

	static int minutes(ApiServer.Account account) {
		return (int) Math.round(account.balance * 100) / 10;
	}

	/** The table where the player sits, or -1. */
	public static synchronized int tableOf(long pid) {
		for (int t = 0; t < 9; t++) {
			for (long[] seat : tables.get(t)) {
				if (seat[0] == pid) {
					return t;
				}
			}
		}
		return -1;
	}

	static int[] statsOf(long pid) {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (!stats.containsKey(pid)) {
			stats.put(pid, new int[5]);
		}
		int[] s = stats.get(pid);
		if (s[0] != day) {
			s[0] = day;
			s[1] = s[2] = 0;
		}
		return s;
	}

	static synchronized Object enterRoom(Map<String, String> q) throws Exception {
		if (ApiServer.user(q) == null) {
			return ApiServer.result(1, "请先登录");
		}
		JSONArray list = new JSONArray();
		int seated = 0;
		for (int t = 0; t < 9; t++) {
			list.put(new JSONObject().put("tId", t + 1).put("pCount", tables.get(t).size()));
			seated += tables.get(t).size();
		}
		String sid = q.get("sid");
		return ApiServer.result(0, null).put("roomId", 1).put("sid", sid == null || sid.isEmpty() ? nextSid++ : Long.parseLong(sid))
				.put("inRoomCount", seated).put("successCount", successCount).put("beat", BEAT).put("tableList", list);
	}

	static synchronized Object roundTable(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		}
		long uid = Long.parseLong(account.uid);
		if (results.containsKey(uid)) {
			return results.remove(uid);
		}
		int t = tableOf(uid);
		if (t < 0) {
			if (minutes(account) < STAKE) {
				return ApiServer.result(2, "您的账户余额不足，请充值后再试！");
			}
			long[] quit = quits.get(uid);
			int last = quit != null && System.currentTimeMillis() - quit[1] < 10000 ? (int) quit[0] : -1;
			String tableId = String.valueOf(q.get("tableId"));
			t = tableId.matches("[1-9]") ? Integer.parseInt(tableId) - 1 : -1;
			if (t < 0 || t == last || tables.get(t).size() >= 5) {
				t = -1;
				for (int i = 0; i < 9; i++) {
					if (i != last && (t < 0 || tables.get(i).size() > tables.get(t).size())) {
						t = i;
					}
				}
			}
			tables.get(t).add(new long[] { uid, minutes(account), minutes(account) });
		} else {
			long minutes = 50 + random.nextInt(100);
			tables.get(t).add(new long[] { nextBot++, minutes, minutes });
		}
		return tables.get(t).size() < 5 ? reply(tables.get(t), uid, 0, "", "") : settle(t, uid);
	}

	static JSONObject reply(List<long[]> seats, long uid, int status, String winner, String msg) throws Exception {
		JSONArray players = new JSONArray();
		for (int i = 0; i < seats.size(); i++) {
			long[] seat = seats.get(i);
			players.put(new JSONObject().put("pid", seat[0]).put("money", seat[1]).put("seq", i + 1).put("actm", seat[2]));
		}
		int[] s = statsOf(uid);
		return ApiServer.result(0, null).put("uid", uid).put("todayCount", s[1]).put("todaySuccess", s[2])
				.put("totalCount", s[3]).put("totalSuccess", s[4]).put("playerList", players).put("gameStatus", status)
				.put("winer", winner).put("msg", msg).put("beat", BEAT);
	}

	/** Draws the winner of a full table, settles every seat and opens a new round there. */
	static JSONObject settle(int t, long uid) throws Exception {
		List<long[]> seats = tables.set(t, new ArrayList<long[]>());
		long winner = seats.get(random.nextInt(seats.size()))[0];
		for (long[] seat : seats) {
			seat[2] = seat[1] - STAKE + (seat[0] == winner ? PRIZE : 0);
			int[] s = statsOf(seat[0]);
			s[1]++;
			s[3]++;
			if (seat[0] == winner) {
				s[2]++;
				s[4]++;
			}
			ApiServer.Account account = ApiServer.accounts.get(String.valueOf(seat[0]));
			if (account != null) {
				account.balance += (seat[2] - seat[1]) / 10.0;
			}
		}
		won.put(winner, (won.containsKey(winner) ? won.get(winner) : 0) + PRIZE);
		winners.addFirst(new JSONObject().put("uid", winner).put("mount", PRIZE));
		if (winners.size() > 20) {
			winners.removeLast();
		}
		successCount++;
		JSONObject mine = null;
		for (long[] seat : seats) {
			if (ApiServer.accounts.containsKey(String.valueOf(seat[0]))) {
				JSONObject reply = reply(seats, seat[0], 2, String.valueOf(winner), seat[0] == winner
						? "恭喜您赢得本局，获得" + PRIZE + "分钟话费奖励！" : "很遗憾，玩家" + winner + "赢得了本局，再接再厉！");
				if (seat[0] == uid) {
					mine = reply;
				} else {
					results.put(seat[0], reply);
				}
			}
		}
		return mine;
	}

	static synchronized Object quitBet(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		}
		long uid = Long.parseLong(account.uid);
		int t = tableOf(uid);
		if (t >= 0) {
			tables.get(t).removeIf(seat -> seat[0] == uid);
			quits.put(uid, new long[] { t, System.currentTimeMillis() });
		}
		results.remove(uid);
		return ApiServer.result(0, null);
	}

	static synchronized Object getSortList(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		}
		List<Map.Entry<Long, Integer>> rank = new ArrayList<Map.Entry<Long, Integer>>(won.entrySet());
		rank.sort((x, y) -> y.getValue() - x.getValue());
		JSONArray list = new JSONArray();
		for (int i = 0; i < rank.size(); i++) {
			boolean mine = account.uid.equals(String.valueOf(rank.get(i).getKey()));
			if (i >= 10 && mine) {
				list.put(new JSONObject().put("uid", 0).put("prize", 0).put("sortNo", 0));
			}
			if (i < 10 || mine) {
				list.put(new JSONObject().put("uid", rank.get(i).getKey()).put("prize", rank.get(i).getValue()).put("sortNo", i + 1));
			}
		}
		return ApiServer.result(0, null).put("sortList", list);
	}
}
