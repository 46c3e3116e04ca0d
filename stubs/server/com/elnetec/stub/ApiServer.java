package com.elnetec.stub;

import com.ixrozo.extralib.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's servers, on this machine: the API server (port 2011,
 * GET /mobile/&lt;method&gt;?k=v...) and the ad and user-key server (port 20141). Each area's
 * methods are registered by its own class; state is kept in memory.
 */
public final class ApiServer {

	/** One server method: the query's parameters in, a JSONObject (or raw bytes) out. */
	public interface Method {
		Object answer(Map<String, String> query) throws Exception;
	}

	/** A user's account. */
	public static final class Account {
		public final String uid;
		public String password;
		public String phone;
		public double balance;
		/** Last day (yyyy-MM-dd) of the number display and family number services, or null. */
		public String displayValidDate;
		public String familyValidDate;

		public Account(String uid, String password, String phone) {
			this.uid = uid;
			this.password = password;
			this.phone = phone;
		}
	}

	public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final Map<String, Method> methods = new ConcurrentHashMap<String, Method>();
	private static String host;

	public static void register(String name, Method method) {
		methods.put(name, method);
	}

	/** The methods of every area. */
	static void installAll() {
		RechargeApi.install();
		ShopApi.install();
		AccountApi.install();
		CallApi.install();
		NumberApi.install();
		EarnApi.install();
		LotteryApi.install();
		LuckbetApi.install();
		NoticeApi.install();
	}

	/** Starts the servers on the given host once per process. */
	public static synchronized void start(String serverHost) throws IOException {
		if (host != null) {
			return;
		}
		installAll();
		for (int port : new int[] { 2011, 20141 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(serverHost, port), 0);
			server.createContext("/", ApiServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		SipServer.start(serverHost);
		host = serverHost;
	}

	public static String host() {
		return host;
	}

	/** The account that the request's uid, sign and pwd prove, or null. */
	public static Account user(Map<String, String> query) {
		Account account = query.get("uid") == null ? null : accounts.get(query.get("uid"));
		if (account == null || !CryptoUtil.sign(account.uid).equals(query.get("sign"))
				|| !CryptoUtil.encrypt(account.password).equals(query.get("pwd"))) {
			return null;
		}
		return account;
	}

	public static JSONObject result(int code, String reason) throws Exception {
		JSONObject json = new JSONObject();
		json.put("result", code);
		if (reason != null) {
			json.put("reason", reason);
		}
		return json;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.indexOf('/', 1) + 1);
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		byte[] body;
		int status = 200;
		Method method = methods.get(name);
		try {
			Object answer = method == null ? null : method.answer(query);
			body = answer instanceof byte[] ? (byte[]) answer
					: answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
			if (answer == null) {
				status = 404;
			}
		} catch (Exception e) {
			body = String.valueOf(e).getBytes("UTF-8");
			status = 500;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
