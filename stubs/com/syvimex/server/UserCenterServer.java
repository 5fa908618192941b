/*
 * Stand-in for the Syvimex user-center server: an HTTP server on this machine that keeps users,
 * third-platform bindings, game users and orders in memory and reads its products from
 * stubs/products.json. It listens on the port of the address in the SDK's settings file.
 */
package com.syvimex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterServer {
	private static class Account {
		final String id = String.valueOf(nextId++);
		final String token = UUID.randomUUID().toString();
		String nickName = "Guest" + id;
		String tpName = "";
		String tpUid = "";
		final Map<String, String> bindings = new LinkedHashMap<String, String>();
		final JSONObject game = new JSONObject();
	}

	private static int nextId = 10001;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> guests = new HashMap<String, Account>();
	private final Map<String, Account> identities = new HashMap<String, Account>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	private final HttpServer http;

	private UserCenterServer(int port) throws IOException, JSONException {
		JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "products.json")), StandardCharsets.UTF_8));
		for (int i = 0; i < list.length(); i++) {
			products.put(list.getJSONObject(i).getString("productId"), list.getJSONObject(i));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the server on the port of the settings file's address. */
	public static UserCenterServer start() throws IOException, JSONException {
		String config = new String(Files.readAllBytes(Paths.get("src", "main", "assets", "syvimex_config.json")), StandardCharsets.UTF_8);
		return new UserCenterServer(URI.create(new JSONObject(config).getString("server")).getPort());
	}

	public void stop() {
		http.stop(0);
	}

	/** The record of a user, as the SDK gets it, with the game user bound to it. */
	public synchronized JSONObject user(String userId) throws JSONException {
		Account account = accounts.get(userId);
		return account == null ? null : toJson(account).put("game", account.game);
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		JSONObject reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody()));
		} catch (JSONException e) {
			reply = new JSONObject();
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private JSONObject answer(String path, Map<String, String> form) throws JSONException {
		if (path.equals("/user/fast") || path.equals("/user/register")) {
			String device = form.get("device");
			Account guest = path.equals("/user/fast") ? guests.get(device) : null;
			if (guest == null) {
				guest = add(new Account());
				guests.putIfAbsent(device, guest);
			}
			return ok().put("user", toJson(guest));
		}
		if (path.equals("/pay/prices")) {
			JSONArray ids = new JSONArray(form.get("ids"));
			JSONArray prices = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject product = products.get(ids.getString(i));
				if (product == null) {
					return new JSONObject().put("error_code", "1").put("msg", "no product " + ids.getString(i));
				}
				prices.put(product);
			}
			return new JSONObject().put("error_code", "0").put("price_info", prices);
		}
		if (path.equals("/user/tplogin")) {
			return thirdPlatformLogin(form);
		}
		Account account = accounts.get(form.get("userId"));
		if (account == null || !account.token.equals(form.get("token"))) {
			return error(1001, "Not logged in.");
		}
		if (path.equals("/user/bindgame")) {
			account.game.put("serverId", form.get("serverId")).put("userName", form.get("gameUserName"))
					.put("userId", form.get("gameUserId"));
			return ok();
		}
		if (path.equals("/user/friends")) {
			JSONArray friends = new JSONArray();
			for (Account other : accounts.values()) {
				String uid = other.bindings.get(form.get("platform"));
				if (other != account && uid != null) {
					friends.put(new JSONObject().put("userId", other.id).put("nickName", other.nickName).put("tp_uid", uid));
				}
			}
			return ok().put("friends", friends);
		}
		if (path.equals("/pay/order")) {
			if (!products.containsKey(form.get("productId"))) {
				return error(1004, "No product " + form.get("productId"));
			}
			String orderId = UUID.randomUUID().toString();
			orders.put(orderId, new JSONObject(form).put("paid", false));
			return ok().put("orderId", orderId);
		}
		if (path.equals("/pay/confirm")) {
			JSONObject order = orders.get(form.get("orderId"));
			if (order == null || !account.id.equals(order.getString("userId")) || order.getBoolean("paid")) {
				return error(1005, "No such unpaid order.");
			}
			order.put("paid", true).put("purchaseToken", form.get("purchaseToken"));
			return ok();
		}
		return error(404, "No such request " + path);
	}

	/** Logs in, or binds the given user to, the platform identity that the token stands for. */
	private JSONObject thirdPlatformLogin(Map<String, String> form) throws JSONException {
		String platform = form.get("platform");
		String token = form.get("token");
		int colon = token == null ? -1 : token.lastIndexOf(':');
		if (platform == null || colon <= 0) {
			return error(1003, "The platform's token is not valid.");
		}
		String uid = token.substring(0, colon);
		Account holder = identities.get(platform + "/" + uid);
		Account account;
		if (Boolean.parseBoolean(form.get("bind"))) {
			account = accounts.get(form.get("userId"));
			if (account == null || !account.token.equals(form.get("userToken"))) {
				return error(1001, "Not logged in.");
			}
			if (holder != null && holder != account) {
				return error(1002, "This " + platform + " account is bound to another user.");
			}
		} else {
			account = holder != null ? holder : add(new Account());
			if (holder == null) {
				account.nickName = uid;
			}
		}
		account.bindings.put(platform, uid);
		account.tpName = platform;
		account.tpUid = uid;
		identities.put(platform + "/" + uid, account);
		return ok().put("user", toJson(account));
	}

	private Account add(Account account) {
		accounts.put(account.id, account);
		return account;
	}

	private static JSONObject toJson(Account account) throws JSONException {
		JSONObject user = new JSONObject().put("userId", account.id).put("token", account.token)
				.put("nickName", account.nickName).put("email", "").put("tpName", account.tpName)
				.put("tp_uid", account.tpUid).put("picture", "");
		if (!account.bindings.isEmpty()) {
			JSONArray bindings = new JSONArray();
			for (Map.Entry<String, String> binding : account.bindings.entrySet()) {
				bindings.put(new JSONObject().put("platform", binding.getKey()).put("uid", binding.getValue()));
			}
			user.put("bindings", bindings);
		}
		return user;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 0);
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}
}
