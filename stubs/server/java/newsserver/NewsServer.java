/*
 * Stands in for the news app's back end, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver serving every endpoint the app calls, from /newsserver/seed.json, keeping
 * what users send while it runs. The app's URLs stay as written; the JVM's HTTP proxy setting points
 * them here, and the server answers the absolute-URI requests a proxy receives by path, whatever
 * host they name.
 *
 * Answers: {"code":200,"message":"success","entity":{"data":...}}. A refused request gets the same
 * shape with code 400, its reason as the message and data "", over HTTP 200 (an unknown path or news
 * item gets HTTP 404, a wrong method 405). Every endpoint except the time and the files (images,
 * APK) needs an Xgo-Authorization header whose time part is within Expire seconds of the server's
 * time.
 *
 * For tests:
 *   NewsServer server = NewsServer.start(); // loads the seed, listens on a free port of 127.0.0.1
 *   server.port();
 *   server.useAsProxy();                    // sets http.proxyHost/http.proxyPort to the server
 *   server.interests(), server.comments(), server.feedbacks(), server.users()
 *                                           // what users sent (bound users), oldest first
 *   server.setUpdateVersion("1.0");         // the Version the update endpoint offers
 *   server.refusedCount();                  // answers that were not "success"
 *   server.stop();                          // also clears http.proxyHost/http.proxyPort
 */
package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewsServer {

	/** Endpoint of each path, as the app builds it from Common and src/main/res/values/strings.xml. */
	private static final Map<String, String> PATHS = new HashMap<String, String>();
	static {
		PATHS.put("/newsapp/v1/time/", "time"); // url_time
		PATHS.put("/newsapp/v1/splash/", "splash"); // load_pic
		PATHS.put("/newsapp/v1/news/", "news");
		PATHS.put("/newsapp/v1/comment/", "comment"); // also commit_common
		PATHS.put("/newsapp/v1/interest/", "interest");
		PATHS.put("/newsapp/v1/user/", "user");
		PATHS.put("/newsapp/v1/version/androidnew", "update"); // update + "androidnew"
		PATHS.put("/newsapp/v1/feedback/", "feedback"); // feedback
	}
	/** news_detail + id + "/". */
	private static final String DETAIL = "/newsapp/v1/news/";
	private static final String IMAGES = "/images/";
	private static final String DOWNLOAD = "/download/";
	private static final byte[] PNG = png(48, 48);

	private final JSONObject seed;
	/** Newest first. */
	private final List<JSONObject> news = new ArrayList<JSONObject>();
	/** Per news id, newest first. */
	private final Map<String, List<Map<String, String>>> newsComments = new HashMap<String, List<Map<String, String>>>();
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> interests = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	private String updateVersion;
	private int refused;
	private HttpServer server;
	private ExecutorService executor;

	private NewsServer(JSONObject seed) {
		this.seed = seed;
		updateVersion = seed.getJSONObject("update").getString("Version");
		long now = System.currentTimeMillis() / 1000;
		long today = now - now % 86400;
		for (Object o : seed.getJSONArray("news")) {
			JSONObject item = (JSONObject) o;
			String[] time = item.getString("Time").split(":");
			item.put("NewsTime", String.valueOf(today - item.getLongValue("DaysAgo") * 86400
					+ Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60));
			news.add(item);
			newsComments.put(item.getString("NewsId"), new ArrayList<Map<String, String>>());
		}
		news.sort((a, b) -> Long.compare(b.getLongValue("NewsTime"), a.getLongValue("NewsTime")));
		for (Object o : seed.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o;
			Map<String, String> comment = new LinkedHashMap<String, String>();
			comment.put("CommentContent", c.getString("CommentContent"));
			comment.put("NickName", c.getString("NickName"));
			comment.put("CommentTime", String.valueOf(now - c.getLongValue("MinutesAgo") * 60));
			comment.put("UserAvatar", image(c.getString("Avatar")));
			newsComments.get(c.getString("NewsId")).add(comment);
		}
		for (List<Map<String, String>> list : newsComments.values()) {
			list.sort((a, b) -> Long.compare(Long.parseLong(b.get("CommentTime")), Long.parseLong(a.get("CommentTime"))));
		}
	}

	public static NewsServer start() throws IOException {
		String text;
		try (InputStream in = NewsServer.class.getResourceAsStream("/newsserver/seed.json")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		NewsServer s = new NewsServer(JSON.parseObject(text));
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.server.createContext("/", s::handle);
		s.executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "newsserver");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public synchronized List<Map<String, String>> interests() {
		return copy(interests);
	}

	public synchronized List<Map<String, String>> comments() {
		return copy(comments);
	}

	public synchronized List<Map<String, String>> feedbacks() {
		return copy(feedbacks);
	}

	public synchronized List<Map<String, String>> users() {
		return copy(users);
	}

	public synchronized void setUpdateVersion(String version) {
		updateVersion = version;
	}

	public synchronized int refusedCount() {
		return refused;
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list) {
			result.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(m)));
		}
		return result;
	}

	/** A refused request: its HTTP status and message. */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(IMAGES)) {
				send(ex, 200, "image/png", PNG);
			} else if (path.startsWith(DOWNLOAD) && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
			} else {
				Map<String, String> query = form(ex.getRequestURI().getRawQuery());
				Map<String, String> body = "POST".equals(ex.getRequestMethod())
						? body(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						: new HashMap<String, String>();
				JSONObject answer;
				int status = 200;
				try {
					answer = envelope(200, "success", answer(ex, path, query, body));
				} catch (Refused r) {
					// a refusal is read from the message, as the app reads it; only an unknown
					// path, item or method is an HTTP error
					status = r.status == 400 ? 200 : r.status;
					answer = envelope(r.status, r.getMessage(), "");
					synchronized (this) {
						refused++;
					}
				}
				sendJson(ex, status, answer);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				sendJson(ex, 500, envelope(500, "server error", ""));
			} catch (Throwable ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private void sendJson(HttpExchange ex, int status, JSONObject answer) throws IOException {
		send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static JSONObject envelope(int code, String message, Object data) {
		JSONObject entity = new JSONObject(true);
		entity.put("data", data);
		JSONObject answer = new JSONObject(true);
		answer.put("code", code);
		answer.put("message", message);
		answer.put("entity", entity);
		return answer;
	}

	private synchronized Object answer(HttpExchange ex, String path, Map<String, String> query, Map<String, String> body)
			throws Refused {
		String endpoint = PATHS.get(path);
		String id = null;
		if (endpoint == null && path.startsWith(DETAIL) && path.substring(DETAIL.length()).matches("[^/]+/?")) {
			endpoint = "detail";
			id = path.substring(DETAIL.length()).replace("/", "");
		}
		if (endpoint == null) {
			throw new Refused(404, "not found");
		}
		String method = ex.getRequestMethod();
		boolean post = endpoint.equals("interest") || endpoint.equals("feedback")
				|| endpoint.equals("comment") && "POST".equals(method);
		if (!method.equals(post ? "POST" : "GET")) {
			throw new Refused(405, "method not allowed");
		}
		if (!endpoint.equals("time") && !authorized(ex.getRequestHeaders().getFirst("Xgo-Authorization"))) {
			throw new Refused(400, "unauthorized");
		}
		switch (endpoint) {
		case "time":
			return time();
		case "splash":
			return splash();
		case "news":
			return newsList(query);
		case "detail":
			return detail(id, get(query, "NewsStyle"));
		case "comment":
			return post ? postComment(body) : commentList(query);
		case "interest":
			return interest(body);
		case "user":
			return bindUser(query);
		case "update":
			return update(ex);
		default:
			return feedback(body);
		}
	}

	/** The app's own time convention: now less 8 hours, in seconds. */
	private static long serverTime() {
		return (System.currentTimeMillis() - 8 * 3600 * 1000L) / 1000;
	}

	/** Base64 of lowercase-hex md5 (32 characters) followed by the time digits. */
	private boolean authorized(String header) {
		if (header == null) {
			return false;
		}
		try {
			String text = new String(Base64.getMimeDecoder().decode(header), StandardCharsets.UTF_8);
			if (text.length() <= 32 || !text.substring(0, 32).matches("[0-9a-f]{32}") || !text.substring(32).matches("\\d{1,18}")) {
				return false;
			}
			return Math.abs(serverTime() - Long.parseLong(text.substring(32))) <= seed.getLongValue("expire");
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private Object time() {
		JSONObject data = new JSONObject(true);
		data.put("GMTTimeStamp", String.valueOf(serverTime()));
		data.put("Expire", seed.getString("expire"));
		return data;
	}

	private Object splash() {
		JSONObject splash = seed.getJSONObject("splash");
		JSONObject data = new JSONObject(true);
		data.put("PicUrl", image(splash.getString("Pic")));
		data.put("Url", splash.getString("Url"));
		return data;
	}

	private Object newsList(Map<String, String> query) throws Refused {
		int page = number(get(query, "Page").isEmpty() ? "1" : get(query, "Page"));
		int size = seed.getIntValue("pageSize");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(news.size(), page * size); i++) {
			JSONObject item = news.get(i);
			JSONObject card = new JSONObject(true);
			for (String key : new String[] { "NewsId", "NewsTitle", "NewsTime" }) {
				card.put(key, item.getString(key));
			}
			card.put("NewsThumbnails", image(item.getString("NewsThumbnails")));
			for (String key : new String[] { "NewsStyle", "NewsKeywordId", "NewsKeyword", "NewsDesc" }) {
				card.put(key, item.getString(key));
			}
			card.put("CommentNum", String.valueOf(newsComments.get(item.getString("NewsId")).size()));
			card.put("NewsAuthor", item.getString("NewsAuthor"));
			list.add(card);
		}
		return page(list, page * size < news.size());
	}

	private static JSONObject page(JSONArray list, boolean more) {
		JSONObject data = new JSONObject(true);
		data.put("List", list);
		data.put("NextPage", more ? "1" : "0");
		return data;
	}

	/** Previous and next are the neighbours of the same style in the list's order. */
	private Object detail(String id, String style) throws Refused {
		JSONObject item = find(id);
		if (item == null || !style.isEmpty() && !style.equals(item.getString("NewsStyle"))) {
			throw new Refused(404, "no such news");
		}
		List<JSONObject> same = new ArrayList<JSONObject>();
		for (JSONObject n : news) {
			if (n.getString("NewsStyle").equals(item.getString("NewsStyle"))) {
				same.add(n);
			}
		}
		int at = same.indexOf(item);
		JSONObject prev = at > 0 ? same.get(at - 1) : null;
		JSONObject next = at + 1 < same.size() ? same.get(at + 1) : null;
		JSONObject data = new JSONObject(true);
		data.put("NewsId", id);
		data.put("NewsTitle", item.getString("NewsTitle"));
		data.put("NewsAuthor", item.getString("NewsAuthor"));
		data.put("NewsTime", item.getString("NewsTime"));
		data.put("NewsThumbnails", image(item.getString("NewsThumbnails")));
		data.put("NewsKindId", item.getString("NewsStyle"));
		data.put("NewsStyle", item.getString("NewsStyle"));
		data.put("CommentNum", String.valueOf(newsComments.get(id).size()));
		data.put("NewsPrevNewsId", prev == null ? "" : prev.getString("NewsId"));
		data.put("NewsPrevNewsTitle", prev == null ? "" : prev.getString("NewsTitle"));
		data.put("NewsNextNewsId", next == null ? "" : next.getString("NewsId"));
		data.put("NewsNextNewsTitle", next == null ? "" : next.getString("NewsTitle"));
		data.put("NewsUrl", seed.getString("newsUrlBase") + id + ".html");
		String share = item.getString("NewsTitle") + " " + item.getString("NewsDesc");
		data.put("NewsShare140", cut(share, 140));
		data.put("NewsShare100", cut(share, 100));
		data.put("NewsShare30", cut(share, 30));
		if ("2".equals(item.getString("NewsStyle"))) {
			JSONArray pics = new JSONArray();
			for (Object o : item.getJSONArray("NewsPicList")) {
				JSONObject pic = new JSONObject(true);
				pic.put("PicBrief", ((JSONObject) o).getString("PicBrief"));
				pic.put("PicSrc", image(((JSONObject) o).getString("PicSrc")));
				pics.add(pic);
			}
			data.put("NewsPicList", pics.toJSONString());
		} else {
			data.put("NewsContent", item.getString("NewsContent"));
		}
		return data;
	}

	private Object commentList(Map<String, String> query) throws Refused {
		List<Map<String, String>> all = newsComments.get(get(query, "NewsId"));
		if (all == null) {
			throw new Refused(404, "no such news");
		}
		int page = number(get(query, "Page").isEmpty() ? "1" : get(query, "Page"));
		int size = seed.getIntValue("commentPageSize");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JSONObject c = new JSONObject(true);
			for (String key : new String[] { "CommentContent", "NickName", "CommentTime", "UserAvatar" }) {
				c.put(key, all.get(i).get(key));
			}
			list.add(c);
		}
		return page(list, page * size < all.size());
	}

	private Object postComment(Map<String, String> body) throws Refused {
		Map<String, String> user = user(body, true);
		if (get(body, "CommentContent").trim().isEmpty()) {
			throw new Refused(400, "empty comment");
		}
		List<Map<String, String>> list = newsComments.get(get(body, "NewsId"));
		if (list == null) {
			throw new Refused(404, "no such news");
		}
		Map<String, String> comment = new LinkedHashMap<String, String>();
		comment.put("CommentId", String.valueOf(comments.size() + 1));
		for (String key : new String[] { "NewsId", "KindId", "CommentContent", "UserId", "From" }) {
			comment.put(key, get(body, key));
		}
		comment.put("NickName", user.get("Name"));
		comment.put("UserAvatar", user.get("HeadPic"));
		comment.put("CommentTime", String.valueOf(System.currentTimeMillis() / 1000));
		comments.add(comment);
		list.add(0, comment);
		JSONObject data = new JSONObject(true);
		data.put("CommentId", comment.get("CommentId"));
		return data;
	}

	private Object interest(Map<String, String> body) throws Refused {
		user(body, false);
		if (find(get(body, "NewsId")) == null) {
			throw new Refused(404, "no such news");
		}
		if (!get(body, "Interest").matches("[12]")) {
			throw new Refused(400, "bad interest");
		}
		interests.add(fields(body, "NewsId", "KeywordId", "Interest", "UserId", "CheckCode", "From"));
		JSONObject data = new JSONObject(true);
		data.put("NewsId", get(body, "NewsId"));
		data.put("Interest", get(body, "Interest"));
		return data;
	}

	/** The same BindUserId and Type get the same account; name and picture follow the latest bind. */
	private Object bindUser(Map<String, String> query) throws Refused {
		if (get(query, "BindUserId").isEmpty() || !get(query, "Type").matches("[12]")) {
			throw new Refused(400, "bad account");
		}
		Map<String, String> user = null;
		for (Map<String, String> u : users) {
			if (u.get("BindUserId").equals(get(query, "BindUserId")) && u.get("Type").equals(get(query, "Type"))) {
				user = u;
			}
		}
		if (user == null) {
			user = new LinkedHashMap<String, String>();
			user.put("UserId", String.valueOf(1001 + users.size()));
			user.put("CheckCode", UUID.randomUUID().toString().replace("-", ""));
			users.add(user);
		}
		user.putAll(fields(query, "BindUserId", "Type", "From", "Name", "HeadPic"));
		JSONObject data = new JSONObject(true);
		data.put("UserId", user.get("UserId"));
		data.put("CheckCode", user.get("CheckCode"));
		return data;
	}

	private Object update(HttpExchange ex) {
		String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getAuthority()
				: ex.getRequestHeaders().getFirst("Host");
		JSONObject data = new JSONObject(true);
		data.put("Version", updateVersion);
		data.put("Package", "http://" + host + DOWNLOAD + "xgonew-" + updateVersion + ".apk");
		data.put("WhatsNew", seed.getJSONObject("update").getString("WhatsNew"));
		return data;
	}

	private Object feedback(Map<String, String> body) throws Refused {
		user(body, false);
		if (get(body, "BugContent").trim().isEmpty()) {
			throw new Refused(400, "empty feedback");
		}
		feedbacks.add(fields(body, "BugContent", "UserLink", "UserId", "CheckCode", "From"));
		JSONObject data = new JSONObject(true);
		data.put("FeedbackId", String.valueOf(feedbacks.size()));
		return data;
	}

	/** The bound user that UserId and CheckCode name; an empty UserId passes unless required. */
	private Map<String, String> user(Map<String, String> body, boolean required) throws Refused {
		if (!required && get(body, "UserId").isEmpty()) {
			return null;
		}
		for (Map<String, String> u : users) {
			if (u.get("UserId").equals(get(body, "UserId")) && u.get("CheckCode").equals(get(body, "CheckCode"))) {
				return u;
			}
		}
		throw new Refused(400, "unknown user");
	}

	private JSONObject find(String id) {
		for (JSONObject n : news) {
			if (n.getString("NewsId").equals(id)) {
				return n;
			}
		}
		return null;
	}

	private String image(String name) {
		return seed.getString("imageBase") + name;
	}

	private static String cut(String text, int length) {
		return text.length() <= length ? text : text.substring(0, length);
	}

	private static int number(String text) throws Refused {
		try {
			int n = Integer.parseInt(text);
			if (n >= 1) {
				return n;
			}
		} catch (NumberFormatException e) {
		}
		throw new Refused(400, "bad page");
	}

	private static String get(Map<String, String> map, String key) {
		String value = map.get(key);
		return value == null ? "" : value;
	}

	private static Map<String, String> fields(Map<String, String> from, String... keys) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String key : keys) {
			result.put(key, get(from, key));
		}
		return result;
	}

	/** A JSON object (Volley's JsonObjectRequest) or a url-encoded form (xUtils). */
	private static Map<String, String> body(String text) {
		if (!text.trim().startsWith("{")) {
			return form(text);
		}
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
			result.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return result;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> result = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				result.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	/** A small zip standing for the new version's APK. */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			zip.putNextEntry(new ZipEntry("assets/package.txt"));
			zip.write(name.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			// Incompressible filler, so the download takes several reads.
			byte[] filler = new byte[32 * 1024];
			new Random(name.hashCode()).nextBytes(filler);
			zip.putNextEntry(new ZipEntry("assets/filler.bin"));
			zip.write(filler);
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** A grey RGB PNG of the given size. */
	private static byte[] png(int width, int height) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
				byte[] row = new byte[1 + width * 3];
				Arrays.fill(row, (byte) 0xC8);
				row[0] = 0;
				for (int y = 0; y < height; y++) {
					deflate.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		d.write(name);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
