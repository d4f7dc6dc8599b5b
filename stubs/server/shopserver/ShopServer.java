// Stands in for the car service shop's server (the app's api.example / app.example / server.example
// ... hosts on port 82), which can't be had: a small working replacement on the JDK's
// com.sun.net.httpserver. Its data lives in memory, loaded at start from seed.json beside this file
// (seed strings "now", "now-2d", "now+3h", "now-30m" become "/Date(ms)/" at load time).
// The app reaches it through the JVM's http.proxyHost/http.proxyPort, so requests arrive with
// absolute URIs; each call is matched on the last part of its path, case-insensitively.
// Requests are form posts whose body begins "?apptype=app", or multipart posts whose images are
// kept and served back by GET at their path. Every call but the login and the version check must
// carry the sign token that the login handed out.
//
// Alone: javac -d target/server $(find stubs/server -name '*.java') && java -cp target/server shopserver.ShopServer 8082
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public class ShopServer {

	/** One request: its form fields (body and query string) and the stored paths of its files. */
	public static class Req {
		public String name;
		public Map<String, String> p = new HashMap<>();
		public Map<String, String> files = new HashMap<>();
		public Map<String, Object> user;

		public String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}
	}

	private final HttpServer http;
	private final File seedFile;
	private final Map<String, Function<Req, Object>> handlers = new HashMap<>();
	/** The seed's tables, changed by the calls. */
	public Map<String, Object> db;
	/** Uploaded images by path. */
	public final Map<String, byte[]> images = new HashMap<>();
	/** Sign token to staff member. */
	private final Map<String, Map<String, Object>> sessions = new HashMap<>();
	private long nextId = 900000;
	/** Calls answered, by name (the path's last part, lower case, without ".html"). */
	private final Map<String, Integer> calls = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
		ShopServer s = start(port);
		System.out.println("shop server on 127.0.0.1:" + s.port() + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + s.port() + ")");
	}

	/** Starts on the given port (0 = a free one) with the seed beside this source. */
	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port, findSeed());
	}

	static File findSeed() {
		String prop = System.getProperty("shopserver.seed");
		if (prop != null) {
			return new File(prop);
		}
		File f = new File("stubs/server/shopserver/seed.json");
		if (!f.exists()) {
			f = new File(System.getProperty("user.dir"), "stubs/server/shopserver/seed.json");
		}
		return f;
	}

	public ShopServer(int port, File seed) throws IOException {
		this.seedFile = seed;
		reset();
		register();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopserver");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Reloads the seed: every change and login is forgotten. */
	public synchronized void reset() throws IOException {
		String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
		db = (Map<String, Object>) dates(Json.parse(text));
		images.clear();
		sessions.clear();
		calls.clear();
	}

	// ---------------------------------------------------------------- transport

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] img;
				synchronized (this) {
					img = images.get(path);
				}
				if (img == null) {
					code = 404;
					out = new byte[0];
				} else {
					type = "image/png";
					out = img;
				}
			} else {
				Req req = read(ex, path);
				Object reply;
				synchronized (this) {
					reply = call(req);
				}
				out = (reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Req read(HttpExchange ex, String path) throws IOException {
		Req req = new Req();
		String last = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		req.name = last.endsWith(".html") ? last.substring(0, last.length() - 5) : last;
		byte[] body = readAll(ex.getRequestBody());
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, req.p);
		}
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		if (ctype != null && ctype.startsWith("multipart/form-data")) {
			multipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), req);
		} else {
			form(new String(body, StandardCharsets.ISO_8859_1), req.p);
		}
		return req;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** Form fields; the app's body begins with "?" and some values are sent unencoded. */
	static void form(String text, Map<String, String> into) {
		if (text.startsWith("?")) {
			text = text.substring(1);
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(k, decode(v));
		}
	}

	static String decode(String v) {
		try {
			byte[] raw = v.getBytes(StandardCharsets.ISO_8859_1);
			return URLDecoder.decode(new String(raw, StandardCharsets.UTF_8), "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	private void multipart(byte[] body, String boundary, Req req) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		int pos = all.indexOf(sep);
		while (pos >= 0) {
			int start = all.indexOf("\r\n", pos) + 2;
			int next = all.indexOf(sep, start);
			if (start < 2 || next < 0) {
				break;
			}
			int headEnd = all.indexOf("\r\n\r\n", start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = all.substring(start, headEnd);
			int dataEnd = next - 2;
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					if (dataEnd > headEnd + 4) {
						byte[] data = new byte[dataEnd - headEnd - 4];
						System.arraycopy(body, headEnd + 4, data, 0, data.length);
						String stored = "/upload/" + UUID.randomUUID() + ".png";
						synchronized (this) {
							images.put(stored, data);
						}
						req.files.put(name, stored);
					}
				} else {
					req.p.put(name, new String(all.substring(headEnd + 4, dataEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		String k = " " + key + "=\"";
		int i = head.indexOf(k);
		if (i < 0) {
			k = ";" + key + "=\"";
			i = head.indexOf(k);
		}
		if (i < 0) {
			return null;
		}
		int e = head.indexOf('"', i + k.length());
		return head.substring(i + k.length(), e);
	}

	/** How many times a call (e.g. "newapplogin", "getorderlist") has been answered. */
	public synchronized int calls(String name) {
		return calls.getOrDefault(name.toLowerCase(), 0);
	}

	private Object call(Req req) {
		calls.merge(req.name, 1, Integer::sum);
		Function<Req, Object> h = handlers.get(req.name);
		if (h == null) {
			return error("未知的请求:" + req.name);
		}
		if (!req.name.equals("newapplogin") && !req.name.equals("app_version")) {
			req.user = sessions.get(req.get("sign"));
			if (req.user == null) {
				return error("登录已失效,请重新登录.");
			}
		}
		return h.apply(req);
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	static Map<String, Object> error(String message) {
		return obj("IsError", true, "Message", message);
	}

	static Map<String, Object> ok() {
		return obj("IsError", false, "Message", "");
	}

	static String str(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v.toString();
	}

	List<Map<String, Object>> table(String name) {
		Object t = db.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			db.put(name, t);
		}
		return (List<Map<String, Object>>) t;
	}

	Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> r : table(table)) {
			if (str(r.get(key)).equals(value)) {
				return r;
			}
		}
		return null;
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	/** The wall clock (through Instant, which a host's clock interception leaves alone). */
	static long now() {
		return Instant.now().toEpochMilli();
	}

	static String date(long ms) {
		return "/Date(" + ms + ")/";
	}

	/** Milliseconds of a "/Date(ms)/" value, or -1. */
	static long millis(Object v) {
		String s = str(v);
		int a = s.indexOf('('), b = s.indexOf(')');
		if (!s.startsWith("/Date(") || b < a) {
			return -1;
		}
		try {
			long ms = Long.parseLong(s.substring(a + 1, b).replaceAll("[+-]\\d{4}$", ""));
			return ms == -62135596800000L ? -1 : ms;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The app's lastupdate: "today", "yyyy-MM-dd HH:mm:ss", "/Date(ms)/" or empty (-1). */
	static long since(String v) {
		if (v.isEmpty() || v.equals("null")) {
			return -1;
		}
		if (v.equals("today")) {
			return startOfDay(0);
		}
		if (v.startsWith("/Date(")) {
			return millis(v);
		}
		try {
			return new SimpleDateFormat(v.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(v).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	static long startOfDay(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return c.getTimeInMillis();
	}

	/** Turns the seed's "now", "now-2d", "now+3h", "now-30m" into "/Date(ms)/". */
	static Object dates(Object v) {
		if (v instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				e.setValue(dates(e.getValue()));
			}
		} else if (v instanceof List) {
			List<Object> l = (List<Object>) v;
			for (int k = 0; k < l.size(); k++) {
				l.set(k, dates(l.get(k)));
			}
		} else if (v instanceof String && ((String) v).matches("now([+-]\\d+[dhm])?")) {
			String s = (String) v;
			long ms = now();
			if (s.length() > 3) {
				long n = Long.parseLong(s.substring(3, s.length() - 1));
				char unit = s.charAt(s.length() - 1);
				ms += n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
			}
			return date(ms);
		}
		return v;
	}

	static Map<String, Object> rows(List<Map<String, Object>> rows, int total) {
		return obj("IsError", false, "Message", "", "Rows", rows, "Total", total, "LastUpdate", date(now()));
	}

	static List<Map<String, Object>> page(List<Map<String, Object>> all, Req req, int defaultSize) {
		int size = req.get("pagesize").isEmpty() ? defaultSize : Integer.parseInt(req.get("pagesize"));
		int page = req.get("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(req.get("page")));
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static Comparator<Map<String, Object>> newestFirst() {
		return (a, b) -> Long.compare(millis(b.get("createtime")), millis(a.get("createtime")));
	}

	void touch(Map<String, Object> r) {
		r.put("updatetime", date(now()));
	}

	// ---------------------------------------------------------------- calls

	private void register() {
		handlers.put("newapplogin", this::login);
		handlers.put("app_version", r -> db.get("app_version"));
		handlers.put("getorderlist", r -> orderList(r, true));
		handlers.put("getconstructlist", r -> orderList(r, false));
		handlers.put("updatejiaochestatus", this::handOver);
		handlers.put("updatepaystatus", this::settle);
		handlers.put("getorderinfo", this::orderInfo);
		handlers.put("getconstructinfo", this::constructInfo);
		handlers.put("saveconstructiteminfo", this::saveConstruct);
		handlers.put("getcarmodel", r -> {
			Map<String, Object> m = find("models", "id", r.get("modelid"));
			return m == null ? error("没有找到车型信息.") : obj("IsError", false, "Message", "", "Data", m);
		});
	}

	/** /NewAppLogin: company id, user name (empno) and password against the seed. */
	private Object login(Req req) {
		Map<String, Object> company = (Map<String, Object>) db.get("company");
		if (!str(company.get("id")).equals(req.get("companyid"))) {
			return obj("IsError", false, "IsLogin", false, "HasAuthorize", false, "Message", "企业ID不存在,请确认后重试.");
		}
		Map<String, Object> staff = find("staff", "empno", req.get("username"));
		if (staff == null || !str(staff.get("password")).equals(req.p.getOrDefault("password", ""))) {
			return obj("IsError", false, "IsLogin", false, "HasAuthorize", false, "Message", "用户名或密码错误.");
		}
		if (Boolean.FALSE.equals(staff.get("enabled"))) {
			return obj("IsError", false, "IsLogin", false, "HasAuthorize", false, "Message", "该账户已停用.");
		}
		String sign = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sign, staff);
		Map<String, Object> store = find("stores", "storecode", str(staff.get("storecode")));
		Map<String, Object> user = obj(
				"id", staff.get("id"), "empno", staff.get("empno"), "realname", staff.get("realname"),
				"orgid", staff.get("orgid"), "govorgid", staff.get("govorgid"), "sex", staff.get("sex"),
				"storecode", staff.get("storecode"), "roles", Json.write(staff.get("roles")),
				"storename", store.get("name"), "areaid", store.get("areaid"), "areaname", store.get("areaname"),
				"appmenus", Json.write(staff.get("appmenus")), "usepackage", store.get("usepackage"),
				"usestock", store.get("usestock"), "isnosg", str(staff.get("isnosg")),
				"iswktpercentage", str(store.get("iswktpercentage")), "carregnoperfix", store.get("carregnoperfix"),
				"doserviceadd", str(store.get("doserviceadd")), "stockinterface", str(store.get("stockinterface")),
				"companyid", company.get("id"), "isuploadpic", str(store.get("isuploadpic")));
		Map<String, Object> comp = new LinkedHashMap<>(company);
		return obj("IsError", false, "IsLogin", true, "HasAuthorize", true, "Message", sign,
				"Data", Json.write(user), "Company", Json.write(comp));
	}

	/**
	 * /getOrderList.html and /getConstructList.html: the store's orders filtered by employee
	 * (displaytype 0), status, paystatus, invalid, plate, estimate end and lastupdate; newest
	 * first, paged.
	 */
	private Object orderList(Req req, boolean orderList) {
		String store = req.get("storecode").isEmpty() ? str(req.user.get("storecode")) : req.get("storecode");
		List<String> statuses = req.get("status").isEmpty() ? null : List.of(req.get("status").split(","));
		long since = since(req.get("lastupdate"));
		long now = now();
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> o : table("orders")) {
			if (!str(o.get("orgid")).equals(store)
					|| (req.get("displaytype").equals("0") && !str(o.get("empid")).equals(req.get("empid")))
					|| (statuses != null && !statuses.contains(str(o.get("status"))))
					|| (!req.get("paystatus").isEmpty() && !str(o.get("paystatus")).equals(req.get("paystatus")))
					|| (!req.get("invalid").isEmpty() && !str(o.get("invalid")).equals(req.get("invalid")))
					|| !str(o.get("carregno")).toUpperCase().contains(req.get("carregno").toUpperCase())
					|| (since >= 0 && millis(o.get("updatetime")) < since)) {
				continue;
			}
			// eststatus 0: the orders whose estimated end has passed
			if (req.get("eststatus").equals("0") && (millis(o.get("estimateendtime")) < 0 || millis(o.get("estimateendtime")) > now)) {
				continue;
			}
			hits.add(o);
		}
		hits.sort(newestFirst());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : page(hits, req, 20)) {
			out.add(listRow(o));
		}
		return rows(out, hits.size());
	}

	/** An order as a list row: its own fields without the nested detail. */
	static Map<String, Object> listRow(Map<String, Object> o) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
				row.put(e.getKey(), e.getValue());
			}
		}
		return row;
	}

	/** /UpdateJiaocheStatus.html: the car of the order is handed over. */
	private Object handOver(Req req) {
		Map<String, Object> o = find("orders", "id", req.get("orderid"));
		if (o == null) {
			return error("接车单不存在.");
		}
		if (str(o.get("isjiaoche")).equals("1")) {
			return error("该车辆已交车.");
		}
		o.put("isjiaoche", "1");
		o.put("jiaocheuser", req.get("empid"));
		o.put("jiaochetime", date(now()));
		touch(o);
		return ok();
	}

	/** /updatePayStatus.html: the order is settled. */
	private Object settle(Req req) {
		Map<String, Object> o = find("orders", "id", req.get("orderid"));
		if (o == null) {
			return error("接车单不存在.");
		}
		if (str(o.get("paystatus")).equals("1")) {
			return error("该接车单已结算.");
		}
		o.put("paystatus", 1L);
		o.put("paytime", date(now()));
		touch(o);
		return ok();
	}

	/**
	 * /getOrderInfo.html: one order with its car, customer, staff and items; for orderid -1 or
	 * none, an empty order for the plate with the car and customer the shop knows.
	 */
	private Object orderInfo(Req req) {
		Map<String, Object> o = find("orders", "id", req.get("orderid"));
		Map<String, Object> data;
		if (o != null) {
			data = new LinkedHashMap<>(o);
		} else {
			data = obj("id", "null", "carregno", req.get("carregno"), "customername", "", "mobile", "", "remark", "",
					"estimateendtime", "", "isinsurance", "0", "insurancecom", "", "isntsinsurance", "0",
					"appointmentrepairtime", "", "frameno", "", "brandid", "", "brandname", "", "carmile", "0",
					"signimg", "", "carpricetype", "1", "isjiaoche", "0", "disamt", "0", "invc_type", "0",
					"isbackrepair", "0", "preorderid", "", "createuser", "", "imgpath", "", "paystatus", 0L,
					"receptions", new ArrayList<>(), "items", new ArrayList<>(), "emps", new ArrayList<>());
		}
		String plate = str(data.get("carregno"));
		Map<String, Object> car = find("cars", "regno", plate);
		data.put("car", car == null ? "" : Json.write(car));
		Map<String, Object> customer = car == null ? null : find("customers", "id", str(car.get("latestcustomerid")));
		data.put("customer", customer == null ? "" : Json.write(customer));
		if (o == null && customer != null) {
			data.put("customername", customer.get("name"));
			data.put("mobile", customer.get("mobile"));
		}
		if (o == null && car != null) {
			data.put("brandid", car.get("brandid"));
			data.put("brandname", car.get("brandname"));
			data.put("frameno", car.get("frameno"));
			data.put("carmile", car.get("carmile"));
		}
		return obj("IsError", false, "Message", "", "Data", data);
	}

	/** The workshop staff of a store, as the staff pickers read them. */
	List<Map<String, Object>> workers(String store) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> e : table("staff")) {
			if (str(e.get("storecode")).equals(store) && !str(e.get("groupid")).isEmpty()) {
				Map<String, Object> team = find("teams", "groupid", str(e.get("groupid")));
				out.add(obj("id", str(e.get("id")), "empid", str(e.get("id")), "empno", e.get("empno"), "realname", e.get("realname"),
						"empname", e.get("realname"), "groupid", str(e.get("groupid")), "orgname", team == null ? "" : team.get("orgname"),
						"sex", e.get("sex"), "mobile", e.get("mobile"), "isselect", "0", "recordid", "", "procedureid", "", "procedurename", ""));
			}
		}
		return out;
	}

	/** /getConstructInfo.html: an order's items with their workers and checks, the teams and staff, car and customer. */
	private Object constructInfo(Req req) {
		Map<String, Object> o = find("orders", "id", req.get("orderid"));
		if (o == null) {
			return error("接车单不存在.");
		}
		Map<String, Object> info = (Map<String, Object>) orderInfo(req);
		Map<String, Object> data = (Map<String, Object>) info.get("Data");
		return obj("IsError", false, "Message", "", "Data", obj("allrepairgroup", table("teams"),
				"emps", workers(str(o.get("orgid"))), "items", o.get("items"), "car", data.get("car"), "customer", data.get("customer")));
	}

	/**
	 * saveConstructItemInfo.html (multipart, json_items): each item's status, dispatcher, workers,
	 * team and check; the order takes the least advanced status of its items (2 施工中, 3 待质检, 4 已质检).
	 */
	private Object saveConstruct(Req req) {
		List<Object> items;
		try {
			items = (List<Object>) Json.parse(req.get("json_items"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		Map<String, Object> order = null;
		for (Object x : items) {
			Map<String, Object> in = (Map<String, Object>) x;
			Map<String, Object> o = find("orders", "id", str(in.get("orderid")));
			if (o == null) {
				return error("接车单不存在.");
			}
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
				if (str(it.get("id")).equals(str(in.get("id")))) {
					for (String k : new String[] { "status", "zpuser", "zpusername", "empids", "empnames", "empgroup",
							"empgroupid", "checkuser", "checkusername", "wktpercents", "sttsrvamt" }) {
						if (in.containsKey(k)) {
							it.put(k, str(in.get(k)));
						}
					}
				}
			}
			order = o;
		}
		if (order != null) {
			int least = 9;
			for (Map<String, Object> it : (List<Map<String, Object>>) order.get("items")) {
				try {
					least = Math.min(least, Integer.parseInt(str(it.get("status"))));
				} catch (NumberFormatException e) {
					least = Math.min(least, 1);
				}
			}
			if (least >= 2 && least <= 4) {
				order.put("status", String.valueOf(least));
			}
			touch(order);
		}
		return ok();
	}
}
