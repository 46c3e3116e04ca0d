package com.elnetec.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the API server's earn methods: invites and their ranking, the daily check-in, the
 * share text and award, the rating award. Awards are call minutes kept per account.
 */
public final class EarnApi {

	/** One user's earn state. */
	public static final class Earn {
		/** Invited number to the time of its invite (yyyyMMddHHmmss). */
		public final Map<String, String> invites = new LinkedHashMap<String, String>();
		public LocalDate lastCheckIn, lastShare;
		public int totalDay, continueDay, checkInMinutes, vipDays, minutes;
		public boolean remind, rated;
	}

	public static final Map<String, Earn> earns = new ConcurrentHashMap<String, Earn>();

	static void install() {
		ApiServer.register("Invite_Notice", EarnApi::inviteNotice);
		ApiServer.register("Invite_Num", EarnApi::inviteNum);
		ApiServer.register("getTop", EarnApi::getTop);
		ApiServer.register("QueryCheck_In", EarnApi::queryCheckIn);
		ApiServer.register("Check_In", EarnApi::checkIn);
		ApiServer.register("searchDisplayValidDate", EarnApi::remind);
		ApiServer.register("getShareInfo", EarnApi::shareInfo);
		ApiServer.register("shareNotice", EarnApi::shareNotice);
		ApiServer.register("goodComment", EarnApi::goodComment);
	}

	public static Earn earn(String uid) {
		return earns.computeIfAbsent(uid, k -> new Earn());
	}

	private static JSONObject denied() throws Exception {
		return ApiServer.result(2, "帐户验证失败, 请重新登录");
	}

	static synchronized Object inviteNotice(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return denied();
		}
		List<String> phones = new ArrayList<String>();
		for (String phone : q.getOrDefault("invitee", "").split(",")) {
			if (phone.matches("1[3-8]\\d{9}") && !phone.equals(account.phone)) {
				phones.add(phone);
			}
		}
		if (phones.isEmpty()) {
			return ApiServer.result(1, "没有可邀请的手机号码");
		}
		String now = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", System.currentTimeMillis());
		for (String phone : phones) {
			earn(account.uid).invites.putIfAbsent(phone, now);
		}
		return ApiServer.result(0, null);
	}

	/** The invited friends who have registered: phone, their uid, time of the invite. */
	private static JSONArray registered(String uid) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> invite : earn(uid).invites.entrySet()) {
			for (ApiServer.Account friend : ApiServer.accounts.values()) {
				if (invite.getKey().equals(friend.phone)) {
					list.put(new JSONObject().put("phone", friend.phone).put("uid", friend.uid)
							.put("time", invite.getValue()));
				}
			}
		}
		return list;
	}

	static synchronized Object inviteNum(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		return account == null ? denied() : ApiServer.result(0, null).put("invite", registered(account.uid));
	}

	/** Inviters by registered friends, most first; each registered friend earns 10 minutes. */
	static synchronized Object getTop(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return denied();
		}
		earn(account.uid);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String uid : earns.keySet()) {
			int count = registered(uid).length();
			rows.add(new JSONObject().put("uid", uid).put("count", count).put("amount", count * 10));
		}
		rows.sort((a, b) -> b.optInt("count") - a.optInt("count"));
		JSONArray ranklist = new JSONArray();
		JSONObject json = ApiServer.result(0, null);
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).put("rank", i + 1);
			if (i < 10) {
				ranklist.put(rows.get(i));
			}
			if (rows.get(i).getString("uid").equals(account.uid)) {
				json.put("currentUser", rows.get(i));
			}
		}
		return json.put("ranklist", ranklist);
	}

	private static JSONObject checkInTotals(Earn earn) throws Exception {
		return ApiServer.result(0, null).put("totalDay", earn.totalDay).put("totalAward", earn.checkInMinutes)
				.put("continueDay", earn.continueDay).put("totalVip", earn.vipDays)
				.put("hadCheck", LocalDate.now().equals(earn.lastCheckIn) ? "y" : "n");
	}

	static synchronized Object queryCheckIn(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		return account == null ? denied() : checkInTotals(earn(account.uid));
	}

	/** One check-in a day, 5 minutes each; every 30th day in a row adds 30 VIP days. */
	static synchronized Object checkIn(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return denied();
		}
		Earn earn = earn(account.uid);
		LocalDate today = LocalDate.now();
		if (today.equals(earn.lastCheckIn)) {
			return ApiServer.result(31, "您今天已经签到过了, 明天再来吧");
		}
		earn.continueDay = today.minusDays(1).equals(earn.lastCheckIn) ? earn.continueDay + 1 : 1;
		earn.lastCheckIn = today;
		earn.totalDay++;
		earn.checkInMinutes += 5;
		earn.minutes += 5;
		if (earn.continueDay % 30 == 0) {
			earn.vipDays += 30;
		}
		return checkInTotals(earn).put("award", 5);
	}

	static Object remind(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return denied();
		}
		earn(account.uid).remind = "y".equals(q.get("remind"));
		return ApiServer.result(0, null);
	}

	static Object shareInfo(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		return account == null ? denied() : ApiServer.result(0, null)
				.put("text", "我在用多聊打电话，注册就送10分钟，快来试试：http://wap.callapp.example/a" + account.uid);
	}

	/** The first share of a day earns 5 minutes. */
	static synchronized Object shareNotice(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return denied();
		}
		Earn earn = earn(account.uid);
		if (LocalDate.now().equals(earn.lastShare)) {
			return ApiServer.result(0, "分享成功, 今天的分享奖励已领取过了");
		}
		earn.lastShare = LocalDate.now();
		earn.minutes += 5;
		return ApiServer.result(0, "分享成功, 获赠5分钟通话");
	}

	/** Rating the app earns 3 minutes once. */
	static synchronized Object goodComment(Map<String, String> q) throws Exception {
		ApiServer.Account account = ApiServer.user(q);
		if (account == null) {
			return denied();
		}
		Earn earn = earn(account.uid);
		if (earn.rated) {
			return ApiServer.result(53, "您已经评价过了");
		}
		earn.rated = true;
		earn.minutes += 3;
		return ApiServer.result(0, null);
	}
}
