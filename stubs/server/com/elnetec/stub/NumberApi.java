package com.elnetec.stub;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in API server, number services: the number display service bought from the balance and
 * its auto-renew choice, the family number, and moving an account to a new phone with SMS codes.
 * No SMS leaves this machine: the codes "sent" wait in {@link #sentCodes}, the phone's inbox.
 */
public final class NumberApi {
	static final double DISPLAY_FEE = 8;
	/** The last code sent to each phone. */
	public static final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
	/** The family number and the display auto-renew choice of each uid. */
	public static final Map<String, String> familyNumbers = new ConcurrentHashMap<String, String>();
	public static final Map<String, Boolean> displayAutoPay = new ConcurrentHashMap<String, Boolean>();
	/** The uids whose old phone passed its code check. */
	private static final Set<String> verified = ConcurrentHashMap.newKeySet();
	private static final Random random = new Random();

	static void install() {
		ApiServer.register("Renew_Display", q -> {
			ApiServer.Account a = ApiServer.user(q);
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			}
			synchronized (a) {
				if (a.balance < DISPLAY_FEE) {
					return ApiServer.result(-1, "您的余额不足, 请充值后再开通");
				}
				a.balance -= DISPLAY_FEE;
				Calendar end = Calendar.getInstance();
				if (isValid(a.displayValidDate)) {
					end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(a.displayValidDate));
				}
				end.add(Calendar.MONTH, 1);
				a.displayValidDate = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
				return ApiServer.result(0, null).put("display_vaild_date", a.displayValidDate)
						.put("basicbalance", String.format("%.2f", a.balance));
			}
		});
		ApiServer.register("Display_AutoPay", q -> {
			ApiServer.Account a = ApiServer.user(q);
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			}
			displayAutoPay.put(a.uid, "y".equals(q.get("autopay")));
			return ApiServer.result(0, null);
		});
		ApiServer.register("Query_FamilyNo", q -> {
			ApiServer.Account a = ApiServer.user(q);
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			}
			String number = familyNumbers.get(a.uid);
			int status = number != null ? 3 : isValid(a.familyValidDate) ? 2 : 0;
			return ApiServer.result(0, null).put("status", status).put("phone", number == null ? "" : number)
					.put("msg", "");
		});
		ApiServer.register("Add_FamilyNo", q -> {
			ApiServer.Account a = ApiServer.user(q);
			String number = q.get("familyNo");
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			} else if (!isValid(a.familyValidDate)) {
				return ApiServer.result(-3, "您还没有开通亲情号码服务");
			} else if (!isMobile(number) || number.equals(a.phone)) {
				return ApiServer.result(-4, "请输入一个正确的手机号码, 不能是您自己的号码");
			}
			familyNumbers.put(a.uid, number);
			return ApiServer.result(0, null);
		});
		ApiServer.register("Rebind_OldCode", q -> {
			ApiServer.Account a = ApiServer.user(q);
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			}
			verified.remove(a.uid);
			sentCodes.put(a.phone, String.format("%06d", random.nextInt(1000000)));
			return ApiServer.result(0, null);
		});
		ApiServer.register("Rebind_CheckOldCode", q -> {
			ApiServer.Account a = ApiServer.user(q);
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			} else if (!sentCodes.remove(a.phone, q.get("code"))) {
				return ApiServer.result(-1, "验证码错误");
			}
			verified.add(a.uid);
			return ApiServer.result(0, null);
		});
		ApiServer.register("Rebind_NewCode", q -> {
			ApiServer.Account a = ApiServer.user(q);
			String phone = q.get("phone");
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			} else if (!verified.contains(a.uid)) {
				return ApiServer.result(-5, "请先验证原手机号码");
			} else if (!isMobile(phone)) {
				return ApiServer.result(-4, "请输入正确的手机号码");
			}
			for (ApiServer.Account other : ApiServer.accounts.values()) {
				if (phone.equals(other.phone)) {
					return ApiServer.result(-6, "该号码已绑定其他账号");
				}
			}
			sentCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return ApiServer.result(0, null);
		});
		ApiServer.register("Rebind_Phone", q -> {
			ApiServer.Account a = ApiServer.user(q);
			String phone = q.get("phone");
			if (a == null) {
				return ApiServer.result(-2, "登录已失效, 请重新登录");
			} else if (!verified.contains(a.uid)) {
				return ApiServer.result(-5, "请先验证原手机号码");
			} else if (phone == null || !sentCodes.remove(phone, q.get("code"))) {
				return ApiServer.result(-1, "验证码错误");
			}
			verified.remove(a.uid);
			a.phone = phone;
			return ApiServer.result(0, null);
		});
	}

	/** True while a yyyy-MM-dd end date has not passed. */
	public static boolean isValid(String date) {
		return date != null && date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) >= 0;
	}

	static boolean isMobile(String number) {
		return number != null && number.matches("1[3-8]\\d{9}");
	}
}
