package com.elnetec.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the recharge side of the API server: the goods catalog (getGoods), the rebate and
 * gift records (search_rebund_rec, search_gift_rec, 10 a page), and billing: the recharge card
 * check (recharge) and the online pay service (pay, for Alipay and UnionPay). Billing answers
 * refused (card) or unpaid (online) unless a test itself calls setPaymentsSucceed(true); a paid
 * order adds its price to the account's balance. Every payment request is kept in payments.
 */
public final class RechargeApi {
	private static volatile boolean paymentsSucceed;
	public static final List<Map<String, String>> payments = new CopyOnWriteArrayList<Map<String, String>>();
	public static final Map<String, List<JSONObject>> rebates = new ConcurrentHashMap<String, List<JSONObject>>();
	public static final Map<String, List<JSONObject>> gifts = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The catalog: goodsList as the app reads it, and showSeq, its version. */
	public static String goods = "{showSeq:1,goodsList:[{name:'充值套餐',list:["
			+ "{type:1,price:50,buyNum:1,title:'50元套餐',detail:'送60分钟通话',tag:'hot'},"
			+ "{type:2,price:30,buyNum:1,title:'30元套餐',detail:'送30分钟通话'},"
			+ "{type:3,price:100,buyNum:1,title:'100元套餐',detail:'送150分钟通话',tag:'特惠'},"
			+ "{type:5,price:300,buyNum:1,title:'300元套餐',detail:'送500分钟通话'}]},"
			+ "{name:'VIP',list:[{type:9,price:20,buyNum:1,title:'VIP会员一个月',detail:'VIP会员30天'}]}]}";

	public static void setPaymentsSucceed(boolean succeed) {
		paymentsSucceed = succeed;
	}

	static void install() {
		ApiServer.register("getGoods", p -> {
			JSONObject catalog = new JSONObject(goods);
			// A client that has this version already gets an empty list and keeps its own.
			if (catalog.getString("showSeq").equals(p.get("showSeq"))) {
				catalog.put("goodsList", new JSONArray().put(new JSONObject().put("list", new JSONArray())));
			}
			return catalog;
		});
		ApiServer.register("recharge", p -> pay(p, 1, "充值卡无效或已使用"));
		ApiServer.register("pay", p -> pay(p, 2, "用户取消了支付"));
		ApiServer.register("search_rebund_rec", p -> page(rebates, p));
		ApiServer.register("search_gift_rec", p -> page(gifts, p));
	}

	private static synchronized JSONObject pay(Map<String, String> p, int refusal, String reason) throws Exception {
		ApiServer.Account account = ApiServer.user(p);
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		}
		boolean paid = paymentsSucceed;
		if (paid) {
			account.balance += Integer.parseInt(p.get("price"));
		}
		Map<String, String> payment = new ConcurrentHashMap<String, String>(p);
		payment.put("result", paid ? "0" : "" + refusal);
		payments.add(payment);
		return ApiServer.result(paid ? 0 : refusal, paid ? "已提交" : reason);
	}

	private static JSONObject page(Map<String, List<JSONObject>> records, Map<String, String> p) throws Exception {
		ApiServer.Account account = ApiServer.user(p);
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		}
		List<JSONObject> all = records.getOrDefault(account.uid, new ArrayList<JSONObject>());
		int pageNo = Integer.parseInt(p.get("pageNo"));
		JSONArray list = new JSONArray();
		for (int i = (pageNo - 1) * 10; i < Math.min(all.size(), pageNo * 10); i++) {
			list.put(all.get(i));
		}
		return ApiServer.result(0, null).put("list", list).put("ifHaveNextPage", all.size() > pageNo * 10 ? "y" : "n");
	}
}
