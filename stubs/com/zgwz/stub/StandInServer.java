// A stand-in for the app's content server (/api_v2.php, pictures), the Weibo API (/weibo/2/...) and
// the sign-in (bind) page (/wb/...), for runs and tests on this machine. It serves the data of
// stubs/content.json on 127.0.0.1 and keeps what the app posts in memory.
package com.zgwz.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves /api_v2.php?action=..., /img/<name>.png|jpg|gif (generated PNGs), /s/<id> (short links), /ad/<n>,
 * /weibo/2/... (api.weibo.com paths) and /wb/bind_v2.php with /wb/bind_result. Answers are computed
 * from the data file and from what was posted since start; nothing posted is written back.
 */
public class StandInServer {
	private static final List<String> CATES = Arrays.asList("waimei", "chaoci", "redian", "tanzhi");
	private static final long MINUTE = 60000L;

	private final JSONObject data;
	private final long started = System.currentTimeMillis();
	private final List<JSONObject> articles = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> articleById = new HashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> mediaComments = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> groups = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final List<JSONObject> shares = new ArrayList<JSONObject>();
	private final List<JSONObject> timeRecords = new ArrayList<JSONObject>();
	private final Map<String, String> uidByDevice = new HashMap<String, String>();
	private int nextUid = 200001;
	// Weibo: statuses newest first, users by uid, comments by status id (newest first).
	private final List<JSONObject> statuses = new ArrayList<JSONObject>();
	private final Map<Long, JSONObject> statusById = new HashMap<Long, JSONObject>();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<Long, List<JSONObject>> wbComments = new HashMap<Long, List<JSONObject>>();
	private long nextStatusId = 4001, nextCommentId = 6001;
	private HttpServer server;

	public StandInServer(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8"));
		JSONArray a = data.getJSONArray("articles");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			articles.add(o);
			articleById.put(o.getString("id"), o);
		}
		loadComments(data.optJSONObject("comments"), comments);
		loadComments(data.optJSONObject("media_comments"), mediaComments);
		JSONArray g = data.getJSONArray("picture_groups");
		for (int i = 0; i < g.length(); i++) {
			groups.add(g.getJSONObject(i));
		}
		JSONObject wb = data.getJSONObject("weibo");
		JSONObject u = wb.getJSONObject("users");
		for (Iterator<String> it = u.keys(); it.hasNext();) {
			String uid = it.next();
			users.put(uid, u.getJSONObject(uid));
		}
		JSONArray s = wb.getJSONArray("statuses");
		for (int i = 0; i < s.length(); i++) {
			JSONObject o = s.getJSONObject(i);
			o.put("time", started - o.getLong("min") * MINUTE);
			statuses.add(o);
			statusById.put(o.getLong("id"), o);
		}
		JSONObject c = wb.getJSONObject("comments");
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String id = it.next();
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray arr = c.getJSONArray(id);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				o.put("time", started - o.getLong("min") * MINUTE);
				list.add(o);
			}
			wbComments.put(Long.valueOf(id), list);
		}
	}

	private void loadComments(JSONObject from, Map<String, List<JSONObject>> to) throws JSONException {
		if (from == null) {
			return;
		}
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String id = it.next();
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray arr = from.getJSONArray(id);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				list.add(new JSONObject().put("uid", o.getString("uid")).put("name", o.getString("name"))
						.put("adddate", dateTime(started - o.getLong("min") * MINUTE))
						.put("content", o.getString("content")));
			}
			to.put(id, list);
		}
	}

	/** Starts on 127.0.0.1 at the port (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		String file = args.length > 1 ? args[1] : "stubs/content.json";
		int got = new StandInServer(file).start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + got);
	}

	// ---- dispatch ----

	private synchronized void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
			Map<String, String> p = params(ex);
			if (path.startsWith("/img/") && path.matches(".*\\.(png|jpe?g|gif)")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.equals("/api_v2.php")) {
				json(ex, api(p, base));
			} else if (path.startsWith("/weibo/2/") || path.startsWith("/2/")) {
				json(ex, weibo(path.substring(path.indexOf("/2/")), p, base));
			} else if (path.equals("/wb/bind_v2.php")) {
				String sname = p.containsKey("sname") ? p.get("sname") : "sina";
				String name = "reader_" + sname;
				String go = base + "/wb/bind_result?sname=" + enc(sname) + "&name=" + enc(name);
				html(ex, "<html><head><meta charset=\"utf-8\"><title>绑定账号</title></head><body>"
						+ "<h3>绑定 " + esc(sname) + " 账号</h3>"
						+ "<form action=\"" + base + "/wb/bind_result\" method=\"get\">"
						+ "<input type=\"hidden\" name=\"sname\" value=\"" + esc(sname) + "\">"
						+ "账号：<input type=\"text\" name=\"name\" value=\"" + esc(name) + "\">"
						+ "<input type=\"submit\" value=\"绑定\"></form>"
						+ "<p><a id=\"bind\" href=\"" + esc(go) + "\">直接绑定</a></p></body></html>");
			} else if (path.equals("/wb/bind_result")) {
				html(ex, "<html><head><meta charset=\"utf-8\"></head><body><h3>绑定成功</h3><p>"
						+ esc(p.get("sname")) + "：" + esc(p.get("name")) + "</p></body></html>");
			} else if (path.startsWith("/s/") && articleById.containsKey(path.substring(3))) {
				html(ex, articleHtml(articleById.get(path.substring(3))));
			} else if (path.startsWith("/ad/")) {
				html(ex, "<html><head><meta charset=\"utf-8\"></head><body><h3>广告 " + esc(path.substring(4))
						+ "</h3><p>这是一个推广页面。</p></body></html>");
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// ---- the content server ----

	private JSONObject api(Map<String, String> p, String base) throws JSONException {
		String action = str(p, "action");
		String id = str(p, "id");
		if ("list".equals(action)) {
			return list(str(p, "cate"), num(p, "page", 0), num(p, "count", 10), base);
		} else if ("search".equals(action)) {
			String kw = str(p, "keyword").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : articles) {
				if (kw.length() > 0 && (a.getString("title").toLowerCase(Locale.ROOT).contains(kw)
						|| a.optString("des").toLowerCase(Locale.ROOT).contains(kw))) {
					rows.add(row(a));
				}
			}
			return page(rows, num(p, "page", 0), num(p, "count", 10));
		} else if ("piclist".equals(action)) {
			JSONObject g = group(str(p, "gid"));
			if (g == null) {
				return error("图组不存在");
			}
			JSONArray pics = g.getJSONArray("pics"), list = new JSONArray();
			for (int i = 0; i < pics.length(); i++) {
				JSONObject pic = pics.getJSONObject(i);
				list.put(new JSONObject().put("id", pic.getString("id"))
						.put("icon", "/img/tupian/" + g.getString("gid") + "/" + pic.getString("id") + ".png")
						.put("title", pic.getString("title")).put("des", pic.getString("des"))
						.put("adddate", date(g)).put("author", g.getString("author")));
			}
			return new JSONObject().put("list", list);
		} else if ("article".equals(action)) {
			JSONObject a = articleById.get(id);
			if (a == null) {
				return error("文章不存在");
			}
			return ok().put("content", articleHtml(a)).put("shorturl", base + "/s/" + id)
					.put("share_image", icon(a));
		} else if ("shorturl".equals(action)) {
			return articleById.containsKey(id) ? ok().put("shorturl", base + "/s/" + id) : error("文章不存在");
		} else if ("commentlist".equals(action) || "mtpl".equals(action)) {
			List<JSONObject> list = ("commentlist".equals(action) ? comments : mediaComments).get(id);
			if (list == null || list.isEmpty()) {
				return error("无评论数据返回");
			}
			int offset = Math.max(0, num(p, "offset", 0)), count = num(p, "count", 10);
			JSONArray rows = new JSONArray();
			for (int i = offset; i < list.size() && i < offset + count; i++) {
				rows.put(list.get(i));
			}
			return new JSONObject().put("count", String.valueOf(list.size())).put("list", rows);
		} else if ("commentcount".equals(action)) {
			List<JSONObject> list = comments.get(id);
			return new JSONObject().put("count", String.valueOf(list == null ? 0 : list.size()));
		} else if ("addcomment".equals(action)) {
			if (!articleById.containsKey(id)) {
				return error("文章不存在");
			}
			String content = str(p, "content").trim();
			if (content.length() == 0) {
				return error("评论内容不能为空");
			}
			List<JSONObject> list = comments.get(id);
			if (list == null) {
				comments.put(id, list = new ArrayList<JSONObject>());
			}
			String name = str(p, "name").trim();
			list.add(0, new JSONObject().put("uid", str(p, "uid")).put("name", name.length() > 0 ? name : "匿名网友")
					.put("adddate", dateTime(System.currentTimeMillis())).put("content", content));
			return ok().put("msg", "评论成功");
		} else if ("feedback".equals(action)) {
			if (str(p, "content").trim().length() == 0) {
				return error("反馈内容不能为空");
			}
			feedback.add(new JSONObject().put("email", str(p, "email")).put("content", str(p, "content")));
			return ok().put("msg", "反馈成功").put("count", feedback.size());
		} else if ("share".equals(action)) {
			JSONObject s = new JSONObject();
			for (String k : new String[] {"sname", "content", "pic", "url", "title"}) {
				s.put(k, str(p, k));
			}
			shares.add(s);
			return ok().put("msg", "分享成功").put("count", shares.size());
		} else if ("push".equals(action)) {
			JSONArray push = data.optJSONArray("push");
			if (push == null || push.length() == 0) {
				return error("暂无推送");
			}
			JSONObject m = push.getJSONObject(push.length() - 1);
			return ok().put("id", m.getString("id")).put("title", m.getString("title"))
					.put("content", m.getString("content")).put("nid", m.getString("nid"));
		} else if ("apptime".equals(action)) {
			List<JSONObject> got = new ArrayList<JSONObject>();
			try {
				JSONArray records = new JSONArray(str(p, "records"));
				for (int i = 0; i < records.length(); i++) {
					got.add(records.getJSONObject(i).put("uid", str(p, "uid")));
				}
			} catch (JSONException e) {
				return error("记录格式错误");
			}
			timeRecords.addAll(got);
			return ok().put("count", timeRecords.size());
		} else if ("splash".equals(action)) {
			JSONObject s = data.optJSONObject("splash");
			return s == null ? error("暂无启动图") : ok().put("image", s.getString("image"))
					.put("link", base + s.getString("link"));
		} else if ("register".equals(action)) {
			String device = str(p, "device");
			if (device.length() == 0) {
				return error("缺少设备号");
			}
			if (!uidByDevice.containsKey(device)) {
				uidByDevice.put(device, String.valueOf(nextUid++));
			}
			return ok().put("uid", uidByDevice.get(device));
		}
		return error("未知操作：" + action);
	}

	private JSONObject list(String cate, int page, int count, String base) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if ("tupian".equals(cate)) {
			for (JSONObject g : groups) {
				String first = g.getJSONArray("pics").getJSONObject(0).getString("id");
				rows.add(new JSONObject().put("id", g.getString("gid")).put("title", g.getString("title"))
						.put("icon", "/img/tupian/" + g.getString("gid") + "/" + first + ".png")
						.put("des", g.getString("des")).put("author", g.getString("author"))
						.put("adddate", date(g)).put("new", isToday(g) ? "1" : "0")
						.put("hot", String.valueOf(g.optInt("hot"))).put("count", g.getJSONArray("pics").length()));
			}
			return page(rows, page, count);
		}
		if (!CATES.contains(cate)) {
			return error("未知栏目：" + cate);
		}
		JSONArray head = new JSONArray();
		for (JSONObject a : articles) {
			if (cate.equals(a.getString("cate"))) {
				if (a.optInt("head") == 1) {
					head.put(row(a));
				} else {
					rows.add(row(a));
				}
			}
		}
		JSONObject answer = page(rows, page, count);
		if (page == 0 && head.length() > 0) {
			answer.put("head", head);
		}
		JSONObject ad = data.optJSONObject("overseas_ad");
		if (page == 0 && "waimei".equals(cate) && ad != null) {
			// The ad goes first on the first page, besides the paged rows. ListFragment_overseas
			// opens an item with isad "true" through AdHelper with its "new" (Listitem.other).
			String link = base + ad.getString("link");
			JSONObject r = new JSONObject().put("id", ad.getString("id")).put("title", ad.getString("title"))
					.put("icon", "/img/ad/" + ad.getString("id") + ".png").put("des", ad.getString("des"))
					.put("author", ad.getString("author")).put("adddate", dateTime(started - 1440 * MINUTE))
					.put("hot", "0").put("isad", "true").put("new", link).put("link", link);
			JSONArray list = answer.getJSONArray("list"), withAd = new JSONArray().put(r);
			for (int i = 0; i < list.length(); i++) {
				withAd.put(list.get(i));
			}
			answer.put("list", withAd);
		}
		return answer;
	}

	private static JSONObject page(List<JSONObject> rows, int page, int count) throws JSONException {
		if (count <= 0) {
			count = 10;
		}
		int from = Math.max(0, page) * count;
		JSONArray list = new JSONArray();
		for (int i = from; i < rows.size() && i < from + count; i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("def", from + count < rows.size() ? 1 : 0).put("list", list);
	}

	/** A list or search row; type is 1 waimei, 2 chaoci, 3 redian, 4 tanzhi (search's list_type + 1). */
	private JSONObject row(JSONObject a) throws JSONException {
		String cate = a.getString("cate");
		JSONObject r = new JSONObject().put("id", a.getString("id")).put("title", a.getString("title"))
				.put("icon", icon(a)).put("des", a.getString("des")).put("author", a.getString("author"))
				.put("adddate", date(a)).put("new", isToday(a) ? "1" : "0")
				.put("hot", String.valueOf(a.optInt("hot"))).put("type", CATES.indexOf(cate) + 1);
		if ("chaoci".equals(cate)) {
			r.put("iconx", "/img/chaoci/" + a.getString("id") + "x.png");
		}
		return r;
	}

	private String articleHtml(JSONObject a) throws JSONException {
		String id = a.getString("id");
		List<JSONObject> list = comments.get(id);
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(a.getString("title")) + "</title></head><body>"
				+ "<h2>" + esc(a.getString("title")) + "</h2><p class=\"info\">" + esc(a.getString("author"))
				+ " " + date(a) + "</p><p><img src=\"" + icon(a) + "\" onclick=\"loadhtml.showImage("
				+ "this.getAttribute('src'), document.title)\"></p><p>"
				+ esc(a.optString("body", a.getString("des"))) + "</p>"
				+ "<p><a class=\"comments\" href=\"/comments/" + id + "/yonghu\">查看评论("
				+ (list == null ? 0 : list.size()) + ")</a>"
				+ (mediaComments.containsKey(id) ? " <a class=\"comments\" href=\"/comments/" + id
						+ "/meiti\">媒体评论</a>" : "") + "</p></body></html>";
	}

	private static String icon(JSONObject a) throws JSONException {
		return "/img/" + a.getString("cate") + "/" + a.getString("id") + ".png";
	}

	private JSONObject group(String gid) throws JSONException {
		for (JSONObject g : groups) {
			if (g.getString("gid").equals(gid)) {
				return g;
			}
		}
		return null;
	}

	/** "yyyy-MM-dd HH:mm:ss" of today minus the record's days, at its time (default 08:00:00). */
	private static String date(JSONObject o) {
		long now = System.currentTimeMillis();
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - o.optInt("days") * 86400000L));
		String at = day + " " + o.optString("time", "08:00:00"), nowText = dateTime(now);
		// A time of today that is still to come is shown as now, so nothing is dated in the future.
		return at.compareTo(nowText) > 0 ? nowText.substring(0, 17) + "00" : at;
	}

	private static boolean isToday(JSONObject o) {
		return o.optInt("days") == 0;
	}

	private static String dateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	// ---- the Weibo API ----

	private JSONObject weibo(String path, Map<String, String> p, String base) throws JSONException {
		// No access_token or other credential is read, so every Weibo call here answers any
		// caller, unlike the Weibo API, which refuses calls without a valid OAuth token.
		if (path.equals("/2/statuses/user_timeline.json")) {
			String uid = str(p, "uid");
			if (!users.containsKey(uid)) {
				return wbError("User does not exists!", 20003);
			}
			JSONArray page = new JSONArray();
			int count = num(p, "count", 20), from = (Math.max(1, num(p, "page", 1)) - 1) * count, n = 0;
			for (JSONObject s : statuses) {
				if (uid.equals(s.getString("uid")) && n++ >= from && page.length() < count) {
					page.put(status(s, base, true));
				}
			}
			return new JSONObject().put("statuses", page).put("total_number", n);
		}
		// The HTTP method is not checked, so create and repost answer a GET as well, unlike the
		// Weibo API, which takes them only by POST.
		if (!Arrays.asList("/2/comments/show.json", "/2/comments/create.json", "/2/statuses/repost.json")
				.contains(path)) {
			return wbError("Request Api not found!", 10020);
		}
		JSONObject target = statusById.get(lng(p, "id"));
		if (target == null) {
			return wbError("Target weibo does not exist!", 20101);
		}
		long id = target.getLong("id");
		List<JSONObject> list = wbComments.get(id);
		if (list == null) {
			wbComments.put(id, list = new ArrayList<JSONObject>());
		}
		if (path.equals("/2/comments/show.json")) {
			JSONArray page = new JSONArray();
			int count = num(p, "count", 50), from = (Math.max(1, num(p, "page", 1)) - 1) * count;
			for (int i = from; i < list.size() && i < from + count; i++) {
				page.put(comment(list.get(i), base));
			}
			return new JSONObject().put("comments", page).put("total_number", list.size());
		} else if (path.equals("/2/comments/create.json")) {
			// A comment of any length is taken here, unlike the Weibo API, which refuses one over
			// 140 characters.
			String text = str(p, "comment").trim();
			if (text.length() == 0) {
				return wbError("comment text is null", 10008);
			}
			JSONObject c = new JSONObject().put("id", nextCommentId++).put("uid", me()).put("text", text)
					.put("time", System.currentTimeMillis());
			list.add(0, c);
			return comment(c, base).put("status", status(target, base, false));
		}
		String text = str(p, "status").trim();
		JSONObject s = new JSONObject().put("id", nextStatusId++).put("uid", me())
				.put("text", text.length() > 0 ? text : "转发微博").put("rt", id)
				.put("time", System.currentTimeMillis());
		statuses.add(0, s);
		statusById.put(s.getLong("id"), s);
		return status(s, base, true);
	}

	private String me() throws JSONException {
		return data.getJSONObject("weibo").optString("me", users.keySet().iterator().next());
	}

	private JSONObject status(JSONObject s, String base, boolean withRetweet) throws JSONException {
		long id = s.getLong("id");
		int reposts = 0;
		for (JSONObject o : statuses) {
			if (o.optLong("rt") == id) {
				reposts++;
			}
		}
		List<JSONObject> c = wbComments.get(id);
		JSONObject r = new JSONObject().put("id", id).put("idstr", String.valueOf(id))
				.put("text", s.getString("text")).put("created_at", weiboDate(s.getLong("time")))
				.put("source", "<a href=\"http://weibo.com/\" rel=\"nofollow\">微博 weibo.com</a>")
				.put("comments_count", c == null ? 0 : c.size()).put("reposts_count", reposts)
				.put("user", user(s.getString("uid"), base));
		if (s.optInt("pic") == 1) {
			String pic = base + "/img/wb/" + id;
			r.put("thumbnail_pic", pic + "_s.png").put("bmiddle_pic", pic + "_m.png")
					.put("original_pic", pic + "_l.png");
		}
		JSONObject rt = statusById.get(s.optLong("rt"));
		if (withRetweet && rt != null) {
			r.put("retweeted_status", status(rt, base, false));
		}
		return r;
	}

	private JSONObject comment(JSONObject c, String base) throws JSONException {
		return new JSONObject().put("id", c.getLong("id")).put("idstr", String.valueOf(c.getLong("id")))
				.put("text", c.getString("text")).put("created_at", weiboDate(c.getLong("time")))
				.put("user", user(c.getString("uid"), base));
	}

	private JSONObject user(String uid, String base) throws JSONException {
		JSONObject u = users.get(uid);
		String name = u == null ? uid : u.getString("name");
		return new JSONObject().put("id", Long.parseLong(uid)).put("idstr", uid).put("name", name)
				.put("screen_name", name).put("profile_image_url", base + "/img/wb/u" + uid + ".png");
	}

	private static String weiboDate(long millis) {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(millis));
	}

	private static JSONObject wbError(String msg, int code) throws JSONException {
		return new JSONObject().put("error", msg).put("error_code", code);
	}

	// ---- pictures ----

	/** A small PNG of one colour taken from the path's hash. */
	private static byte[] png(String path) throws IOException {
		int w = 160, h = 120, rgb = (path.hashCode() & 0x7f7f7f) + 0x404040;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- HTTP helpers ----

	/** The query's and the urlencoded form's parameters (the form wins). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			boolean latin1 = true, high = false;
			for (char ch : query.toCharArray()) {
				latin1 &= ch < 0x100;
				high |= ch >= 0x80;
			}
			if (latin1 && high) {
				// Raw UTF-8 bytes in the request line arrive one char per byte. (The JDK server
				// itself answers 400 when such bytes make the URI invalid, so clients should
				// percent-encode, e.g. the search keyword.)
				query = new String(query.getBytes("ISO-8859-1"), "UTF-8");
			}
			decode(query, p);
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		decode(body.toString("UTF-8"), p);
		return p;
	}

	private static void decode(String s, Map<String, String> p) throws IOException {
		for (String pair : s.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
	}

	private static String str(Map<String, String> p, String k) {
		return p.containsKey(k) ? p.get(k) : "";
	}

	private static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(str(p, k).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long lng(Map<String, String> p, String k) {
		try {
			return Long.parseLong(str(p, k).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 1);
	}

	private static JSONObject error(String msg) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", msg);
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void json(HttpExchange ex, JSONObject o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
	}

	private static void html(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", s.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
