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

/**
 * Each POST passes through serve and read, which take the path's last part as the call name,
 * gather query, form or multipart fields and store any uploaded files in images; call then counts
 * it, looks the sign up in sessions and runs the handler that register bound to that name, and the
 * reply is written back as JSON. Handlers run under the server's lock and change db's rows in
 * place, so orders, items, procedures, stations and products are shared live maps that later calls
 * read. An item's procedures are built on first use by procs from a template, and current,
 * orderStatus, toWork and dispatched keep its current procedure, its status and its order's status
 * in step after each change. Order and pre-order saves put the goods stored before back on stock
 * before taking the saved lines off, and keep each postrecordid's upload to turn away an identical
 * resend. reset reloads the seed and drops uploads, sessions, counts and upload records, while
 * nextId keeps counting.
 */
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
	/**
	 * Uploads already stored, by the app's postrecordid (its local row id, counted from 1 again on a
	 * fresh install), to their plate and body: only the same upload again is a repeat.
	 */
	private final Map<String, String> postRecords = new HashMap<>();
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
		// the company logo the seed names: a plain placeholder file beside the seed
		images.put(str(((Map<String, Object>) db.get("company")).get("logo")), Files.readAllBytes(new File(seedFile.getParentFile(), "logo.png").toPath()));
		sessions.clear();
		calls.clear();
		postRecords.clear();
	}

	/** The version record that /app_version answers with: a test sets a newer one to offer an update. */
	public synchronized void setVersion(int versionCode, String versionName) {
		Map<String, Object> data = (Map<String, Object>) db.get("app_version");
		data.put("versioncode", (long) versionCode);
		data.put("versionname", versionName);
		data.put("updatetime", date(now()));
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
			into.putIfAbsent(k, decode(v)); // the app appends its last sign and companyid to every body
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
		// the login, the version check and the camera's plate upload carry no sign
		if (!List.of("newapplogin", "app_version", "camerareceive", "camerareceiveextend").contains(req.name)) {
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

	/** The app's lastupdate or report day: "today", "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日", "/Date(ms)/" or empty (-1). */
	static long since(String v) {
		if (v.isEmpty() || v.equals("null")) {
			return -1;
		}
		if (v.equals("today")) {
			return startOfDay(0);
		}
		if (v.startsWith("/Date(") || v.contains("年")) {
			return millis(toDate(v));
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
		handlers.put("getservicetypetree", this::serviceTypeTree);
		handlers.put("getorderitem", this::orderItems);
		handlers.put("getstation", this::stations);
		handlers.put("getrepairgroup", this::teamRows);
		handlers.put("getrepairuserinfo", r -> obj("IsError", false, "Message", "", "Data",
				obj("allrepairgroup", table("teams"), "emps", workers(str(r.user.get("storecode")))), "Rows", teamWorkers(r)));
		handlers.put("getprocedure", this::procedures);
		handlers.put("getprocedureextend", this::procedureExtend);
		handlers.put("updateprocedurestation", this::procedureStation);
		handlers.put("updateprocedurerepairgroup", this::procedureTeam);
		handlers.put("updateprocedurestatus", this::procedureStatus);
		handlers.put("setstationstatus", this::leaveStation);
		handlers.put("releasestationstatus", this::releaseStation);
		handlers.put("updatecheckstatus", this::checkStatus);
		handlers.put("orderitemtovoid", this::voidItem);
		handlers.put("saveorderiteminfo", this::saveItem);
		handlers.put("getstorearea", r -> table("areas"));
		handlers.put("getassignstoreselect", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> st : table("stores")) {
				if (r.get("areaid").isEmpty() || str(st.get("areaid")).equals(r.get("areaid"))) {
					out.add(obj("id", str(st.get("storecode")), "text", st.get("name"), "value", str(st.get("storecode"))));
				}
			}
			return out;
		});
		handlers.put("changerepairstore", this::changeStore);
		handlers.put("changepassword", this::changePassword);
		handlers.put("getactivecarinfo", r -> obj("IsError", false, "Message", "", "Data", activeCars(r, true)));
		handlers.put("getactivecarregno", r -> obj("IsError", false, "Message", "", "Data", activeCars(r, false)));
		handlers.put("getcardalllist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : table("cards")) {
				if (str(c.get("carregno")).equalsIgnoreCase(r.get("carregno"))) {
					out.add(c);
				}
			}
			return out;
		});
		handlers.put("gethistoryserviceinfo", this::serviceHistory);
		handlers.put("getkquserinfolist", this::customerCars);
		handlers.put("getcarinfo", this::carInfo);
		handlers.put("savecarinfo", this::saveCar);
		handlers.put("getcarbrands", r -> obj("IsError", false, "Message", "", "Data", table("carbrands")));
		handlers.put("getcarseries", r -> obj("IsError", false, "Message", "", "Data", where("carseries", "brandid", r.get("brandid"))));
		handlers.put("getcarmodels", r -> obj("IsError", false, "Message", "", "Data", where("carmodels", "seriesid", r.get("seriesid"))));
		handlers.put("getpfidselect", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : table("productclasses")) {
				Map<String, Object> row = new LinkedHashMap<>(c);
				row.remove("children");
				out.add(row);
			}
			return rows(out, out.size());
		});
		handlers.put("getproducttyptree", r -> {
			List<Map<String, Object>> out = where("productclasses", "id", r.get("pfid"));
			return rows(out, out.size());
		});
		handlers.put("searchproductlist", this::searchProducts);
		handlers.put("searchproductlistforpackage", this::searchProducts);
		handlers.put("dotproductsearchlist", this::searchTyres);
		handlers.put("getstockbatchgrid", r -> {
			Map<String, Object> prod = find("products", "id", r.get("productid"));
			List<Map<String, Object>> out = new ArrayList<>();
			if (prod != null) {
				for (Map<String, Object> b : (List<Map<String, Object>>) prod.get("batches")) {
					if (Double.parseDouble(str(b.get("lqty"))) > 0) {
						out.add(b);
					}
				}
			}
			return rows(out, out.size());
		});
		handlers.put("searchpartslistextend", this::searchParts);
		handlers.put("getserviceselectextend", this::serviceItems);
		handlers.put("getspecialservice", this::serviceItems);
		handlers.put("getservicetypeinfo", this::serviceInfo);
		handlers.put("doaddserviceitem", this::addServiceItem);
		handlers.put("getworkingtimereportinfo", this::workingtimeReport);
		handlers.put("getstoregroupreportinfo", this::groupReport);
		handlers.put("getfinancestoregroupsalereport", this::saleReport);
		handlers.put("getfinancestorecarwashingreport", this::washReport);
		handlers.put("saveorderinfo", this::saveOrder);
		// the query carries no body: the upload stored under that id counts when it was for this plate
		handlers.put("doquerypostrecord", r -> obj("IsError", str(postRecords.get(r.get("postrecordid"))).startsWith(r.get("carregno") + "\n"), "Message", ""));
		handlers.put("savebackrepair", this::saveBackRepair);
		handlers.put("savepreorderinfo", this::savePreOrder);
		handlers.put("getpreordersgrid", this::preOrders);
		handlers.put("savechecklistinfo", this::saveChecklist);
		handlers.put("getchecklistgrid", this::checklists);
		handlers.put("getchecklistoperator", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> e : where("staff", "storecode", str(r.user.get("storecode")))) {
				Map<String, Object> team = find("teams", "groupid", str(e.get("groupid")));
				out.add(obj("id", str(e.get("id")), "empid", str(e.get("id")), "empname", e.get("realname"), "orgname", team == null ? "" : team.get("orgname"),
						"groupname", team == null ? "" : team.get("orgname"), "govorgid", str(e.get("govorgid")), "percentage", "0",
						"empno", e.get("empno"), "sex", e.get("sex"), "mobile", e.get("mobile")));
			}
			return rows(out, out.size());
		});
		handlers.put("getpackagemainlist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : table("packagemains")) {
				if (r.get("storecode").isEmpty() || str(m.get("storecode")).equals(r.get("storecode"))) {
					out.add(obj("id", m.get("id"), "name", m.get("name")));
				}
			}
			return rows(out, out.size());
		});
		handlers.put("getpackageitemselect", this::packageItems);
		handlers.put("getpackageitem", r -> {
			Map<String, Object> pi = find("packageitems", "id", r.get("id"));
			return pi == null ? error("没有找到套餐.") : obj("IsError", false, "Message", "", "Data",
					obj("services", pi.get("services"), "products", pi.get("products"), "attrtypes", pi.get("attrtypes")));
		});
		handlers.put("getdyncardproductlist", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : table("dyncards")) {
				if (str(c.get("name")).contains(r.get("q"))) {
					Map<String, Object> row = new LinkedHashMap<>(c);
					row.remove("items");
					out.add(row);
				}
			}
			return rows(out, out.size());
		});
		handlers.put("getdyncardproductitemlist", r -> {
			Map<String, Object> c = find("dyncards", "mealid", r.get("mealid"));
			List<Map<String, Object>> out = c == null ? new ArrayList<>() : (List<Map<String, Object>>) c.get("items");
			return rows(out, out.size());
		});
		handlers.put("getsysselectitem", r -> {
			List<Map<String, Object>> out = where("sysitems", "pid", r.get("pid"));
			return rows(out, out.size());
		});
		handlers.put("getbpservice", this::paintParts);
		handlers.put("getbpservicelist", this::paintServices);
		handlers.put("getyfservice", this::careServices);
		handlers.put("getorderitemlist", r -> board(r, "week"));
		handlers.put("getotherstoreorderitem", r -> board(r, "other"));
		handlers.put("getrepairrecordorderitem", r -> board(r, "4"));
		handlers.put("getbanpenrecordorderitem", r -> board(r, "8"));
		handlers.put("getworkingtimerecord", this::workingtimes);
		handlers.put("saveworkingtime", this::saveWorkingtime);
		handlers.put("camerareceiveextend", this::cameraReceive);
		handlers.put("camerareceive", this::cameraReceive);
		handlers.put("carnorecovery", this::carNoRecovery);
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
	 * /getOrderInfo.html: one order (or pre-order) with its car, customer, staff and items; for orderid -1 or
	 * none, an empty order for the plate with the car and customer the shop knows.
	 */
	private Object orderInfo(Req req) {
		Map<String, Object> o = find("orders", "id", req.get("orderid"));
		if (o == null) {
			o = find("preorders", "id", req.get("orderid")); // a pre-order opened again shows its items
		}
		Map<String, Object> data;
		if (o != null) {
			data = new LinkedHashMap<>(o);
			// the construction staff: the store's workers on the items (empids), with the item they worked on
			List<Map<String, Object>> emps = new ArrayList<>();
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
				for (Map<String, Object> w : workers(str(o.get("orgid")))) {
					if (List.of(str(it.get("empids")).split(",")).contains(str(w.get("id")))) {
						w.put("procedurename", it.get("servicename"));
						emps.add(w);
					}
				}
			}
			data.put("emps", emps);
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
	 * team and check; the order's status follows its items.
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
			orderStatus(order);
			touch(order);
		}
		return ok();
	}

	// ---------------------------------------------------------------- workshop

	/** Every order item with its order, for the lists that show items. */
	List<Map<String, Object>[]> allItems() {
		List<Map<String, Object>[]> out = new ArrayList<>();
		for (Map<String, Object> o : table("orders")) {
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
				out.add(new Map[] { o, it });
			}
		}
		return out;
	}

	Map<String, Object>[] item(String id) {
		for (Map<String, Object>[] oi : allItems()) {
			if (str(oi[1].get("id")).equals(id)) {
				return oi;
			}
		}
		return null;
	}

	void touch(Map<String, Object>[] oi) {
		touch(oi[0]);
		touch(oi[1]);
	}

	/** An item as the workshop lists read it (CarRecord): the item's own fields (with its current procedure) over its order's. */
	Map<String, Object> carRow(Map<String, Object> o, Map<String, Object> it) {
		procs(o, it);
		current(it);
		Map<String, Object> row = listRow(o);
		row.put("orderid", o.get("id"));
		row.put("paystatus", str(o.get("paystatus")));
		row.put("cardno", str(o.get("cardno")));
		row.put("isvip", o.containsKey("isvip") ? o.get("isvip") : 0L);
		row.put("remarks", str(o.get("remark")));
		row.put("paytype", str(o.get("paytype")));
		row.put("paytypename", str(o.get("paytypename")));
		row.put("monthsequence", str(o.get("monthsequence")));
		row.putAll(listRow(it));
		row.put("status", Long.valueOf(str(it.get("status")).isEmpty() ? "0" : str(it.get("status"))));
		row.put("procedurestatus", Long.valueOf(str(it.get("procedurestatus")).isEmpty() ? "0" : str(it.get("procedurestatus"))));
		row.put("invalid", str(it.get("invalid")).equals("1") || str(o.get("invalid")).equals("1") ? "1" : "0");
		row.put("groupname", str(it.get("repairgroupname")));
		long start = millis(it.get("repairstart")), end = millis(it.get("repairend"));
		// a time not yet taken is null, as the lists screen it
		row.put("itemrepairstart", start < 0 ? null : str(it.get("repairstart")));
		row.put("itemrepairend", end < 0 ? null : str(it.get("repairend")));
		row.put("timespan", start > 0 && end > start ? String.valueOf((end - start) / 1000) : "");
		row.put("sourcestoreid", str(o.get("orgid")));
		row.put("updatetime", date(Math.max(millis(o.get("updatetime")), millis(it.get("updatetime")))));
		return row;
	}

	/**
	 * /GetServiceTypeTree.html: the service types with their mid types as children; with showno
	 * the store's cars per type waiting (carno1), in work (carno2) and at the final check (carno3).
	 */
	private Object serviceTypeTree(Req req) {
		String store = str(req.user.get("storecode"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : table("servicetypes")) {
			Map<String, Object> row = new LinkedHashMap<>(t);
			int[] n = new int[3];
			for (Map<String, Object>[] oi : allItems()) {
				if (str(oi[1].get("servicetypeid")).equals(str(t.get("id"))) && str(oi[1].get("repairstoreid")).equals(store)
						&& !str(oi[1].get("invalid")).equals("1") && !str(oi[0].get("invalid")).equals("1")) {
					int st = Integer.parseInt(str(oi[1].get("status")));
					if (st <= 3) {
						n[st <= 1 ? 0 : st - 1]++;
					}
				}
			}
			row.put("flag", "1");
			row.put("carno1", req.get("showno").equals("true") ? String.valueOf(n[0]) : "");
			row.put("carno2", req.get("showno").equals("true") ? String.valueOf(n[1]) : "");
			row.put("carno3", req.get("showno").equals("true") ? String.valueOf(n[2]) : "");
			out.add(row);
		}
		return out;
	}

	/**
	 * /GetOrderItem.html: the store's items (repairstoreid = orgid) of service type sid, by status,
	 * pay status, plate, created today, changed since lastupdate; newest first, paged.
	 */
	private Object orderItems(Req req) {
		String store = req.get("orgid").isEmpty() ? str(req.user.get("storecode")) : req.get("orgid");
		List<String> statuses = req.get("status").isEmpty() ? null : List.of(req.get("status").split(","));
		long since = since(req.get("lastupdate"));
		long created = req.get("createtime").equals("today") ? startOfDay(0) : -1;
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object>[] oi : allItems()) {
			Map<String, Object> row = carRow(oi[0], oi[1]);
			if (!str(oi[1].get("repairstoreid")).equals(store)
					|| (!req.get("sid").isEmpty() && !str(oi[1].get("servicetypeid")).equals(req.get("sid")))
					|| (statuses != null && !statuses.contains(str(row.get("status"))))
					|| (!req.get("paystatus").isEmpty() && !str(row.get("paystatus")).equals(req.get("paystatus")))
					|| !str(row.get("carregno")).toUpperCase().contains(req.get("carregno").toUpperCase())
					|| millis(row.get("createtime")) < created
					|| (since >= 0 && millis(row.get("updatetime")) < since)) {
				continue;
			}
			hits.add(row);
		}
		hits.sort(newestFirst());
		return rows(page(hits, req, 20), hits.size());
	}

	/** /GetStation.html: the store's stations of a service type; status 0 = the free ones. */
	private Object stations(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> st : table("stations")) {
			if (str(st.get("storecode")).equals(str(req.user.get("storecode")))
					&& (req.get("servicetypeid").isEmpty() || str(st.get("servicetypeid")).equals(req.get("servicetypeid")))
					&& (req.get("status").isEmpty() || str(st.get("status")).equals(req.get("status")))) {
				out.add(st);
			}
		}
		return out;
	}

	/** /GetRepairGroup.html: the teams of a department (orgid), by status (0 = in use). */
	private Object teamRows(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : table("teams")) {
			if ((req.get("orgid").isEmpty() || str(t.get("orgid")).equals(req.get("orgid")))
					&& (req.get("status").isEmpty() || str(t.get("status")).equals(req.get("status")))) {
				out.add(obj("id", t.get("groupid"), "text", t.get("orgname"), "value", t.get("groupid"), "status", t.get("status")));
			}
		}
		return out;
	}

	/** An item's procedures, made from its mid type's template on first use: waiting (2) for an item in work, done (4) for one past it. */
	List<Map<String, Object>> procs(Map<String, Object> o, Map<String, Object> it) {
		if (!(it.get("procedures") instanceof List)) {
			List<Map<String, Object>> ps = new ArrayList<>();
			Map<String, Object> tpl = find("procedures", "midtypeid", str(it.get("midtypeid")));
			List<Object> names = tpl == null ? List.of(str(it.get("servicename"))) : (List<Object>) tpl.get("names");
			for (Object n : names) {
				ps.add(obj("id", newId(), "orderid", o.get("id"), "orderitemid", it.get("id"), "serviceid", it.get("serviceid"),
						"midtypeid", it.get("midtypeid"), "procedurename", n, "stationid", "", "stationname", "", "stationstatus", "0",
						"groupid", "0", "repairgroupname", "", "status", str(it.get("status")).matches("[34]") ? 4L : str(it.get("status")).equals("2") ? 2L : 0L, "itemstatus", str(it.get("status")), "iscurrent", 0L,
						"timespan", "0", "repairstart", "", "repairend", "", "appscene", str(it.get("appscene")),
						"workingtime", "0", "repairemps", new ArrayList<>()));
			}
			if (!ps.isEmpty()) {
				ps.get(0).put("iscurrent", 1L);
			}
			it.put("procedures", ps);
		}
		List<Map<String, Object>> ps = (List<Map<String, Object>>) it.get("procedures");
		for (Map<String, Object> p : ps) {
			p.put("itemstatus", str(it.get("status")));
		}
		return ps;
	}

	/** Makes the first unfinished procedure current and copies it onto the item. */
	void current(Map<String, Object> it) {
		List<Map<String, Object>> ps = (List<Map<String, Object>>) it.get("procedures");
		Map<String, Object> cur = null;
		for (Map<String, Object> p : ps) {
			p.put("iscurrent", 0L);
			if (cur == null && !str(p.get("status")).equals("4")) {
				cur = p;
			}
		}
		if (cur == null && !ps.isEmpty()) {
			cur = ps.get(ps.size() - 1);
		}
		if (cur != null) {
			cur.put("iscurrent", 1L);
			it.put("procedureid", cur.get("id"));
			it.put("procedurename", cur.get("procedurename"));
			it.put("stationid", cur.get("stationid"));
			it.put("stationname", cur.get("stationname"));
			it.put("stationstatus", str(cur.get("stationstatus")));
			it.put("groupid", str(cur.get("groupid")));
			it.put("repairgroupname", cur.get("repairgroupname"));
		}
	}

	Map<String, Object> proc(Map<String, Object> it, String id) {
		for (Map<String, Object> p : (List<Map<String, Object>>) it.get("procedures")) {
			if (str(p.get("id")).equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The item named by orderitemid (or id), or the order's item with the procedure ProcedureID, else its first item of a mid type. */
	Map<String, Object>[] itemOf(Req req) {
		String id = req.get("orderitemid").isEmpty() ? req.get("id") : req.get("orderitemid");
		Map<String, Object>[] oi = id.isEmpty() ? null : item(id);
		if (oi == null) {
			for (Map<String, Object>[] x : allItems()) {
				if (str(x[0].get("id")).equals(req.get("orderid")) && x[1].get("procedures") instanceof List && proc(x[1], req.get("ProcedureID")) != null) {
					return x;
				}
				if (oi == null && str(x[0].get("id")).equals(req.get("orderid")) && str(x[1].get("midtypeid")).equals(req.get("midtypeid"))) {
					oi = x;
				}
			}
		}
		return oi;
	}

	/**
	 * /GetProcedure.html and /GetProcedureExtend.html: an item's procedures, the store's workers
	 * marked isselect (setrepairemps), the workers set on its procedures (allrepairemps), goods and parts.
	 */
	private Object procedures(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		if (oi == null) {
			return error("没有找到服务项目.");
		}
		Map<String, Object> o = oi[0], it = oi[1];
		List<Map<String, Object>> ps = procs(o, it);
		current(it);
		Map<String, Object> car = find("cars", "regno", str(o.get("carregno")));
		Map<String, Object> store = find("stores", "storecode", str(it.get("repairstoreid")));
		List<Map<String, Object>> setEmps = new ArrayList<>(), allEmps = new ArrayList<>();
		for (Map<String, Object> p : ps) {
			for (Map<String, Object> e : (List<Map<String, Object>>) p.get("repairemps")) {
				setEmps.add(e);
			}
		}
		for (Map<String, Object> w : workers(str(it.get("repairstoreid")))) {
			Map<String, Object> e = new LinkedHashMap<>(w);
			boolean picked = false;
			for (Map<String, Object> s : setEmps) {
				if (str(s.get("empid")).equals(str(w.get("id")))) {
					picked = true;
					for (String k : new String[] { "id", "empno", "realname", "empname", "orgname", "sex", "mobile", "groupid" }) {
						s.putIfAbsent(k, w.get(k));
					}
					s.put("isselect", "1");
				}
			}
			e.put("isselect", picked ? "1" : "0");
			allEmps.add(e);
		}
		List<Map<String, Object>> groups = new ArrayList<>();
		for (Map<String, Object> t : table("teams")) {
			groups.add(obj("groupid", t.get("groupid"), "orgname", t.get("orgname")));
		}
		return obj("IsError", false, "Message", "", "storename", store == null ? "" : store.get("name"),
				"isntsinsurance", str(o.get("isntsinsurance")), "car", car == null ? "" : Json.write(car),
				"order", Json.write(listRow(o)), "Rows", ps, "Data", it.get("goods") == null ? List.of() : it.get("goods"), "setrepairemps", allEmps, "allrepairgroup", groups,
				"allrepairemps", setEmps, "goods", it.get("goods"), "parts", it.get("parts"));
	}

	/** /UpdateProcedureStation.html: a procedure takes a station, which becomes occupied. */
	private Object procedureStation(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		Map<String, Object> st = find("stations", "id", req.get("StationID"));
		if (oi == null || st == null) {
			return error("没有找到服务项目或工位.");
		}
		procs(oi[0], oi[1]);
		Map<String, Object> p = proc(oi[1], req.get("ProcedureID"));
		if (p == null) {
			return error("没有找到工序.");
		}
		if (str(st.get("status")).equals("1") && !str(st.get("carregno")).equals(str(oi[0].get("carregno")))) {
			return error("该工位已被[" + st.get("carregno") + "]占用.");
		}
		free(str(p.get("stationid")));
		p.put("stationid", st.get("id"));
		p.put("stationname", st.get("text"));
		p.put("stationstatus", "1");
		st.put("status", "1");
		st.put("carregno", oi[0].get("carregno"));
		dispatched(oi, p);
		current(oi[1]);
		touch(oi);
		return ok();
	}

	void free(String stationId) {
		Map<String, Object> st = find("stations", "id", stationId);
		if (st != null) {
			st.put("status", "0");
			st.put("carregno", "");
		}
	}

	/** /UpdateProcedureRepairGroup.html: a procedure's team. */
	private Object procedureTeam(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		Map<String, Object> team = find("teams", "groupid", req.get("groupid"));
		if (oi == null || team == null) {
			return error("没有找到服务项目或班组.");
		}
		procs(oi[0], oi[1]);
		Map<String, Object> p = proc(oi[1], req.get("ProcedureID"));
		if (p == null) {
			return error("没有找到工序.");
		}
		p.put("groupid", team.get("groupid"));
		p.put("repairgroupname", team.get("orgname"));
		dispatched(oi, p);
		current(oi[1]);
		touch(oi);
		return ok();
	}

	/**
	 * /updateProcedureStatus.html: 3 starts a procedure, 2 pauses it, 4 finishes it; when every
	 * procedure is finished the item goes to the final check (3) and its station is freed.
	 */
	private Object procedureStatus(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		if (oi == null) {
			return error("没有找到服务项目.");
		}
		Map<String, Object> it = oi[1];
		procs(oi[0], it);
		Map<String, Object> p = proc(it, req.get("ProcedureID"));
		if (p == null) {
			return error("没有找到工序.");
		}
		String status = req.get("status");
		long now = now();
		p.put("status", Long.valueOf(status));
		if (status.equals("3") && millis(p.get("repairstart")) < 0) {
			p.put("repairstart", date(now));
		}
		if (status.equals("4")) {
			p.put("repairend", date(now));
			p.put("timespan", String.valueOf((now - Math.max(0, millis(p.get("repairstart")))) / 1000));
		}
		if (millis(it.get("repairstart")) < 0 && status.equals("3")) {
			it.put("repairstart", date(now));
		}
		it.put("status", "2");
		it.put("procedurestatus", status.equals("4") ? 2L : Long.valueOf(status));
		boolean all = true;
		for (Map<String, Object> x : (List<Map<String, Object>>) it.get("procedures")) {
			all &= str(x.get("status")).equals("4");
		}
		if (all) {
			it.put("status", "3");
			it.put("procedurestatus", 4L);
			it.put("repairend", date(now));
			for (Map<String, Object> x : (List<Map<String, Object>>) it.get("procedures")) {
				free(str(x.get("stationid")));
				x.put("stationstatus", "0");
			}
		}
		current(it);
		orderStatus(oi[0]);
		touch(oi);
		return ok();
	}

	/** The order's status follows its least advanced live item (2 施工中, 3 待质检, 4 已质检). */
	void orderStatus(Map<String, Object> o) {
		int least = 9;
		for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
			if (!str(it.get("invalid")).equals("1")) {
				least = Math.min(least, Integer.parseInt(str(it.get("status")).isEmpty() ? "0" : str(it.get("status"))));
			}
		}
		if (least >= 2 && least <= 4) {
			o.put("status", String.valueOf(least));
		}
	}

	/** /setStationStatus.html: the car leaves the station of a procedure (the one it holds, or stationid). */
	private Object leaveStation(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		if (oi != null) {
			procs(oi[0], oi[1]);
			Map<String, Object> p = proc(oi[1], req.get("ProcedureID"));
			if (p != null) {
				p.put("stationstatus", "0");
				free(str(p.get("stationid")));
			}
			current(oi[1]);
			touch(oi);
		}
		free(req.get("stationid"));
		return ok();
	}

	/** /ReleaseStationStatus.html: a station is freed from the station board. */
	private Object releaseStation(Req req) {
		Map<String, Object> st = find("stations", "id", req.get("stationid"));
		if (st == null) {
			return error("没有找到工位.");
		}
		free(req.get("stationid"));
		for (Map<String, Object>[] oi : allItems()) {
			if (oi[1].get("procedures") instanceof List) {
				for (Map<String, Object> p : (List<Map<String, Object>>) oi[1].get("procedures")) {
					if (str(p.get("stationid")).equals(req.get("stationid"))) {
						p.put("stationstatus", "0");
					}
				}
				current(oi[1]);
			}
		}
		return ok();
	}

	/** /UpdateCheckStatus.html: 4 passes the final check (to settlement), 2 sends the item back to work. */
	private Object checkStatus(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		if (oi == null) {
			return error("没有找到服务项目.");
		}
		Map<String, Object> it = oi[1];
		String status = req.get("status");
		Map<String, Object> emp = find("staff", "id", req.get("empid"));
		it.put("status", status);
		it.put("checkuser", req.get("empid"));
		it.put("checkusername", emp == null ? "" : emp.get("realname"));
		if (status.equals("2")) {
			for (Map<String, Object> p : procs(oi[0], it)) {
				p.put("status", 2L);
			}
			it.put("procedurestatus", 2L);
			current(it);
		}
		if (!req.get("recyclejson").isEmpty()) {
			it.put("recycle", Json.parse(req.get("recyclejson")));
		}
		orderStatus(oi[0]);
		touch(oi);
		return ok();
	}

	/** /OrderItemToVoid.html: the item is voided and leaves every list; its station is freed. */
	private Object voidItem(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		if (oi == null) {
			return error("没有找到服务项目.");
		}
		if (str(oi[0].get("paystatus")).equals("1")) {
			return error("已结算的接车单不能作废.");
		}
		oi[1].put("invalid", "1");
		if (oi[1].get("procedures") instanceof List) {
			for (Map<String, Object> p : (List<Map<String, Object>>) oi[1].get("procedures")) {
				free(str(p.get("stationid")));
			}
		}
		orderStatus(oi[0]);
		touch(oi);
		return ok();
	}

	/**
	 * saveOrderItemInfo.html (multipart, jsonbody): an item's parts, goods and procedures (team,
	 * workers, status). A dispatched item moves to work (status 2).
	 */
	private Object saveItem(Req req) {
		Map<String, Object> in;
		try {
			in = (Map<String, Object>) Json.parse(req.get("jsonbody"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		Map<String, Object>[] oi = item(str(in.get("id")));
		if (oi == null) {
			return error("没有找到服务项目.");
		}
		Map<String, Object> it = oi[1];
		String linesBefore = linesTotal(oi[0]);
		// the workshop's rows hold the mid type as serviceid: sent back, the item keeps its service
		boolean midType = str(in.get("serviceid")).equals(str(it.get("midtypeid")));
		for (String k : new String[] { "serviceid", "servicename", "packageitemid", "packageitemname" }) {
			if (in.containsKey(k) && !(midType && k.startsWith("service"))) {
				it.put(k, str(in.get(k)));
			}
		}
		if (in.get("parts") instanceof List && (!((List<?>) in.get("parts")).isEmpty() || !in.containsKey("procedures"))) {
			it.put("parts", in.get("parts"));
		}
		if (in.get("goods") instanceof List && (!((List<?>) in.get("goods")).isEmpty() || !in.containsKey("procedures"))) {
			// each line keeps what is stored under its id (recycling, batches); a new one gets an id
			stock(List.of(it), 1);
			List<Map<String, Object>> goods = new ArrayList<>();
			for (Map<String, Object> g : (List<Map<String, Object>>) in.get("goods")) {
				Map<String, Object> line = obj("orderid", oi[0].get("id"), "orderitemid", it.get("id"), "isrecycle", "0", "batchlist", "");
				boolean known = false;
				for (Map<String, Object> x : it.get("goods") instanceof List ? (List<Map<String, Object>>) it.get("goods") : new ArrayList<Map<String, Object>>()) {
					if (str(x.get("id")).equals(str(g.get("id")))) {
						line.putAll(x);
						known = true;
					}
				}
				line.putAll(g);
				goodsLine(it, line, known);
				line.put("pid", line.get("id"));
				goods.add(line);
			}
			it.put("goods", goods);
			stock(List.of(it), -1);
		}
		procs(oi[0], it);
		if (in.get("procedures") instanceof List) {
			for (Map<String, Object> x : (List<Map<String, Object>>) in.get("procedures")) {
				Map<String, Object> p = proc(it, str(x.get("id")));
				if (p == null) {
					continue;
				}
				if (!str(x.get("status")).isEmpty()) {
					p.put("status", Long.valueOf(str(x.get("status"))));
				}
				Map<String, Object> team = find("teams", "groupid", str(x.get("groupid")));
				if (team != null) {
					p.put("groupid", team.get("groupid"));
					p.put("repairgroupname", team.get("orgname"));
				}
				// an emptied crew is stored empty; past the work a 洗车美容 (1813) save, which wg sends naming no workers, leaves them
				if (x.get("repairemps") instanceof List && (!((List<?>) x.get("repairemps")).isEmpty() || !(str(in.get("servicetypeid")).equals("1813") && str(it.get("status")).matches("[34]")))) {
					p.put("repairemps", x.get("repairemps"));
				}
			}
		}
		if (Integer.parseInt(str(it.get("status")).isEmpty() ? "0" : str(it.get("status"))) < 2) {
			toWork(it);
		}
		current(it);
		orderStatus(oi[0]);
		followLines(oi[0], linesBefore); // goods added at dispatch or the final check reach the order's total
		touch(oi);
		return ok();
	}

	/** /ChangeRepairStore.html: the item is done by another store. */
	private Object changeStore(Req req) {
		Map<String, Object>[] oi = itemOf(req);
		String code = req.get("repairstoreid").isEmpty() ? req.get("storecodeid") : req.get("repairstoreid");
		Map<String, Object> st = find("stores", "storecode", code);
		if (oi == null || st == null) {
			return error("没有找到服务项目或门店.");
		}
		oi[1].put("repairstoreid", str(st.get("storecode")));
		oi[1].put("repairstorename", st.get("name"));
		touch(oi);
		return ok();
	}

	// ---------------------------------------------------------------- lookups, catalog, reports

	List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : table(table)) {
			if (str(r.get(key)).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	/** /changePassword.html: the old password must match; the next login takes the new one. */
	private Object changePassword(Req req) {
		if (!str(req.user.get("password")).equals(req.p.getOrDefault("OldPassword", ""))) {
			return error("原密码不正确.");
		}
		if (req.get("LoginPassword").isEmpty()) {
			return error("新密码不能为空.");
		}
		req.user.put("password", req.get("LoginPassword"));
		return ok();
	}

	/** The cars in the shop: the store's live orders not yet handed over. */
	private List<Map<String, Object>> activeCars(Req req, boolean detail) {
		List<Map<String, Object>> live = new ArrayList<>();
		for (Map<String, Object> o : table("orders")) {
			if (str(o.get("orgid")).equals(str(req.user.get("storecode"))) && !str(o.get("invalid")).equals("1")
					&& !str(o.get("isjiaoche")).equals("1")) {
				live.add(o);
			}
		}
		live.sort(newestFirst());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : live) {
			if (!detail) {
				out.add(obj("carregno", o.get("carregno"), "customername", o.get("customername")));
				continue;
			}
			StringBuilder names = new StringBuilder(), mids = new StringBuilder();
			String store = "";
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
				if (!str(it.get("invalid")).equals("1")) {
					names.append(names.length() > 0 ? "," : "").append(str(it.get("servicename")));
					mids.append(mids.length() > 0 ? "," : "").append(str(it.get("midtypename")));
					store = str(it.get("repairstorename"));
				}
			}
			out.add(obj("orderid", o.get("id"), "carregno", o.get("carregno"), "createtime", o.get("createtime"),
					"repairstorename", store, "servicename", names.toString(), "receptionname", o.get("receptionname"),
					"midtypename", mids.toString()));
		}
		return out;
	}

	/** /getHistoryServiceInfo.html: a plate's service items (midtypeid 1813: the washes), newest first. */
	private Object serviceHistory(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object>[] oi : allItems()) {
			Map<String, Object> o = oi[0], it = oi[1];
			if (!str(o.get("carregno")).equalsIgnoreCase(req.get("carregno")) || str(it.get("invalid")).equals("1")
					|| (!req.get("midtypeid").isEmpty() && !str(it.get("servicetypeid")).equals(req.get("midtypeid"))
							&& !str(it.get("midtypeid")).equals(req.get("midtypeid")))) {
				continue;
			}
			out.add(obj("orderid", o.get("id"), "carregno", o.get("carregno"), "servicetypename", it.get("servicetypename"),
					"midtypename", it.get("midtypename"), "servicename", it.get("servicename"), "repairstorename", it.get("repairstorename"),
					"createtime", it.get("createtime"), "stationname", str(it.get("stationname")), "repairgroupname", str(it.get("repairgroupname")),
					"totalprice", str(it.get("sttsrvamt")), "receptionname", o.get("receptionname"), "paytypename", str(o.get("paytypename"))));
		}
		out.sort(newestFirst());
		return rows(page(out, req, 20), out.size());
	}

	/** /getKQUserinfoList.html: the cars and their owners, by plate or name, insurance maturity (MM-dd) and mileage. */
	private Object customerCars(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		SimpleDateFormat md = new SimpleDateFormat("MM-dd");
		for (Map<String, Object> c : table("cars")) {
			String q = req.get("q");
			if (!q.isEmpty() && !(str(c.get("regno")) + str(c.get("realname")) + str(c.get("mobile"))).contains(q)) {
				continue;
			}
			long mat = millis(c.get("insurance_maturity"));
			String m = mat < 0 ? "" : md.format(new java.util.Date(mat));
			if ((!req.get("tstart").isEmpty() && (m.isEmpty() || m.compareTo(req.get("tstart")) < 0))
					|| (!req.get("tend").isEmpty() && (m.isEmpty() || m.compareTo(req.get("tend")) > 0))) {
				continue;
			}
			double mile = Double.parseDouble(str(c.get("carmile")).isEmpty() ? "0" : str(c.get("carmile")));
			if ((!req.get("cstart").isEmpty() && mile < Double.parseDouble(req.get("cstart")))
					|| (!req.get("cend").isEmpty() && mile > Double.parseDouble(req.get("cend")))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>(c);
			row.put("ismember", Long.valueOf(str(c.get("ismember")).isEmpty() ? "0" : str(c.get("ismember"))));
			out.add(row);
		}
		return rows(page(out, req, 20), out.size());
	}

	/** /getCarInfo.html: a plate's car record with its customers and the brand list. */
	private Object carInfo(Req req) {
		Map<String, Object> car = null;
		for (Map<String, Object> c : table("cars")) {
			if (str(c.get("regno")).equalsIgnoreCase(req.get("carregno"))) {
				car = c;
			}
		}
		if (car == null) {
			return error("没有找到该车辆的档案.");
		}
		Map<String, Object> data = new LinkedHashMap<>(car);
		for (String k : new String[] { "brandid", "seriesid", "modelsid", "driverimgpath", "isntsown" }) {
			data.putIfAbsent(k, "");
		}
		List<Map<String, Object>> customers = new ArrayList<>();
		for (Map<String, Object> cu : table("customers")) {
			if (str(cu.get("latestcarid")).equals(str(car.get("id"))) || str(cu.get("id")).equals(str(car.get("latestcustomerid")))) {
				customers.add(cu);
			}
		}
		data.put("customers", customers);
		data.put("carbrands", table("carbrands"));
		return obj("IsError", false, "Message", "", "Data", data);
	}

	/** saveCarInfo.html (multipart): the car's fields, its customers and up to six photos. */
	private Object saveCar(Req req) {
		Map<String, Object> in;
		try {
			in = (Map<String, Object>) Json.parse(req.get("jsonbody"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		Map<String, Object> car = find("cars", "id", str(in.get("id")));
		if (car == null) {
			car = find("cars", "regno", str(in.get("regno")));
		}
		if (car == null) {
			car = obj("id", newId());
			table("cars").add(car);
		}
		for (Map.Entry<String, Object> e : in.entrySet()) {
			if (!e.getKey().equals("customers") && !e.getKey().equals("id") && !(e.getValue() instanceof Map)) {
				car.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		// photo slots: file_img1..6 fill imgpath 0,2,4,1,3,5
		String[] paths = (str(car.get("driverimgpath")) + ";;;;;;").split(";", -1);
		int[] slot = { 0, 2, 4, 1, 3, 5 };
		for (int k = 1; k <= 6; k++) {
			String stored = req.files.get("file_img" + k);
			if (stored != null) {
				paths[slot[k - 1]] = stored;
			}
		}
		car.put("driverimgpath", String.join(";", java.util.Arrays.copyOf(paths, 6)));
		if (req.files.containsKey("file_img")) {
			car.put("carimgpath", req.files.get("file_img"));
		}
		if (in.get("customers") instanceof List) {
			for (Map<String, Object> c : (List<Map<String, Object>>) in.get("customers")) {
				Map<String, Object> cu = find("customers", "id", str(c.get("id")));
				if (cu == null) {
					cu = obj("id", newId(), "latestcarid", car.get("id"));
					table("customers").add(cu);
				}
				for (Map.Entry<String, Object> e : c.entrySet()) {
					if (!e.getKey().equals("id")) {
						cu.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
					}
				}
				car.putIfAbsent("latestcustomerid", cu.get("id"));
			}
		}
		return ok();
	}

	/** /SearchProductList.html (and ForPackage): products by class, name, retail flag and service (or the mid type of that service), with stock. */
	private Object searchProducts(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> pr : table("products")) {
			String ptid = req.get("ptid");
			if ((!ptid.isEmpty() && !str(pr.get("ptid")).equals(ptid) && !str(pr.get("pfid")).equals(ptid))
					|| !(str(pr.get("name")) + str(pr.get("id"))).toUpperCase().contains(req.get("q").toUpperCase())
					|| (req.get("isretailgoods").equals("1") && !str(pr.get("isretailgoods")).equals("1"))
					|| (!req.get("serviceid").isEmpty() && !str(pr.get("pserviceid1")).equals(req.get("serviceid"))
							&& (find("serviceitems", "id", str(pr.get("pserviceid1"))) == null
							|| !str(find("serviceitems", "id", str(pr.get("pserviceid1"))).get("midtypeid")).equals(req.get("serviceid"))))
					|| (!req.get("productbrand").isEmpty() && !str(pr.get("productbrand")).equals(req.get("productbrand")))
					|| (!req.get("productids").isEmpty() && !List.of(req.get("productids").split(",")).contains(str(pr.get("id"))))) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>(pr);
			row.remove("batches");
			out.add(row);
		}
		return rows(page(out, req, 50), out.size());
	}

	/** /dotProductSearchList.html: tyres by "brand%width/ratio%rim". */
	private Object searchTyres(Req req) {
		String[] q = (req.get("q") + "%%").split("%", -1);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> pr : where("products", "pfid", "50")) {
			String name = str(pr.get("name"));
			if (name.contains(q[0].trim()) && name.contains(q[1].trim())
					&& (q[2].trim().isEmpty() || str(pr.get("ltcc")).equals(q[2].trim()))) {
				for (Map<String, Object> b : (List<Map<String, Object>>) pr.get("batches")) {
					Map<String, Object> row = new LinkedHashMap<>(pr);
					row.remove("batches");
					row.put("factorydate", b.get("factorydate"));
					row.put("stock", b.get("lqty"));
					out.add(row);
				}
			}
		}
		return rows(page(out, req, 50), out.size());
	}

	/** /SearchPartsListExtend.html: a mid type's (or a sub-service's mid type's) part positions, or the sub-positions of a position; q searches all. */
	private Object searchParts(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		boolean underPart = find("parts", "partsid", req.get("sid")) != null;
		Map<String, Object> service = find("serviceitems", "id", req.get("sid"));
		String mid = service != null ? str(service.get("midtypeid")) : req.get("sid"); // a sub-service: its mid type's positions
		for (Map<String, Object> pa : table("parts")) {
			if (!req.get("q").isEmpty()) {
				if (str(pa.get("partsname")).contains(req.get("q"))) {
					out.add(pa);
				}
			} else if (underPart ? str(pa.get("parentid")).equals(req.get("sid"))
					: str(pa.get("midtypeid")).equals(mid) && str(pa.get("parentid")).isEmpty()) {
				out.add(pa);
			}
		}
		return out;
	}

	/** /GetServiceSelectExtend.html and /getSpecialService.html: sub-services of a type or mid type, or by name. */
	private Object serviceItems(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		String sid = req.get("sid");
		for (Map<String, Object> si : table("serviceitems")) {
			if (!req.get("q").isEmpty()) {
				if (!(str(si.get("text")) + str(si.get("inputcode"))).contains(req.get("q"))
						|| (!req.get("servicetypeid").isEmpty() && !str(si.get("servicetypeid")).equals(req.get("servicetypeid")))) {
					continue;
				}
			} else if (!sid.isEmpty() && !str(si.get("midtypeid")).equals(sid) && !str(si.get("servicetypeid")).equals(sid)) {
				continue;
			}
			out.add(si);
		}
		return out;
	}

	/** /GetServiceTypeInfo.html: one sub-service with its type (CardService). */
	private Object serviceInfo(Req req) {
		Map<String, Object> si = find("serviceitems", "id", req.get("serviceid"));
		if (si == null) {
			return error("没有找到服务项目.");
		}
		return obj("IsError", false, "Message", "", "Data", obj("id", si.get("id"), "name", si.get("text"),
				"parentid", si.get("midtypeid"), "parentname", si.get("midtypename"), "servicetypeid", si.get("servicetypeid"),
				"servicetypename", si.get("servicetypename"), "saleprice", si.get("saleprice"), "partsid", "", "partsname", "",
				"appscene", si.get("appscene"), "haschildren", si.get("haschildren")));
	}

	/** /doAddServiceitem.html: a custom sub-service under a mid type. */
	private Object addServiceItem(Req req) {
		Map<String, Object> mid = null;
		for (Map<String, Object> t : table("servicetypes")) {
			for (Map<String, Object> c : (List<Map<String, Object>>) t.get("children")) {
				if (str(c.get("id")).equals(req.get("midtypeid"))) {
					mid = c;
				}
			}
		}
		if (mid == null || req.get("servicename").isEmpty()) {
			return error("请选择服务类别并填写服务名称.");
		}
		Map<String, Object> type = find("servicetypes", "id", str(mid.get("parentid")));
		String id = newId();
		table("serviceitems").add(obj("id", id, "text", req.get("servicename"), "value", id, "inputcode", "", "saleprice", "0",
				"appscene", type.get("appscene"), "haschildren", "0", "isvip", "1", "parentid", mid.get("id"), "parentname", mid.get("text"),
				"servicetypeid", type.get("id"), "servicetypename", type.get("text"), "midtypeid", mid.get("id"),
				"midtypename", mid.get("text"), "isfixpric", "0", "lowestprice", "0", "highestprice", ""));
		return ok();
	}

	/** The live items of paid or unpaid orders of the user's store created between ts and te (days). */
	private List<Map<String, Object>[]> itemsBetween(Req req, boolean paidOnly) {
		long ts = since(req.get("ts")), te = since(req.get("te"));
		List<Map<String, Object>[]> out = new ArrayList<>();
		for (Map<String, Object>[] oi : allItems()) {
			long t = millis(oi[1].get("createtime"));
			if (str(oi[1].get("repairstoreid")).equals(str(req.user.get("storecode"))) && !str(oi[1].get("invalid")).equals("1")
					&& !str(oi[0].get("invalid")).equals("1") && (ts < 0 || t >= ts) && (te < 0 || t < te + 86400000L)
					&& (!paidOnly || str(oi[0].get("paystatus")).equals("1"))) {
				out.add(oi);
			}
		}
		return out;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static double num(Object v) {
		try {
			return Double.parseDouble(str(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** /GetWorkingtimeReportInfo.html: each worker's hours per service in the period (empno filters). */
	private Object workingtimeReport(Req req) {
		Map<String, Map<String, Object>> acc = new LinkedHashMap<>();
		for (Map<String, Object>[] oi : itemsBetween(req, false)) {
			Map<String, Object> it = oi[1];
			String[] ids = str(it.get("empids")).split(",");
			for (String id : ids) {
				Map<String, Object> e = find("staff", "id", id.trim());
				if (e == null || (!req.get("empno").isEmpty() && !str(e.get("empno")).equals(req.get("empno")))) {
					continue;
				}
				Map<String, Object> team = find("teams", "groupid", str(e.get("groupid")));
				String key = id + "/" + it.get("servicename");
				Map<String, Object> row = acc.computeIfAbsent(key, k -> obj("orgname", team == null ? "" : team.get("orgname"),
						"itemname", it.get("servicename"), "realname", e.get("realname"), "empno", e.get("empno"),
						"workingtime", "0", "workingtimeunit", str(it.get("workingtimeunit"))));
				row.put("workingtime", String.valueOf(num(row.get("workingtime")) + num(it.get("workingtime")) / ids.length));
			}
		}
		return rows(new ArrayList<>(acc.values()), acc.size());
	}

	/** /GetStoreGroupReportInfo.html: cars per team in the period, by member level. */
	private Object groupReport(Req req) {
		Map<String, Map<String, Object>> acc = new LinkedHashMap<>();
		for (Map<String, Object>[] oi : itemsBetween(req, false)) {
			String team = str(oi[1].get("empgroup")).isEmpty() ? "未分组" : str(oi[1].get("empgroup"));
			Map<String, Object> row = acc.computeIfAbsent(team, k -> obj("name", k, "carnum", 0L, "vipcar1", 0L, "vipcar2", 0L, "vipcar3", 0L, "novipcar", 0L));
			long vip = (long) num(oi[0].get("isvip"));
			String col = vip >= 1 && vip <= 3 ? "vipcar" + vip : "novipcar";
			row.put("carnum", (Long) row.get("carnum") + 1);
			row.put(col, (Long) row.get(col) + 1);
		}
		return rows(new ArrayList<>(acc.values()), acc.size());
	}

	/** /GetFinanceStoreGroupSaleReport.html: paid sales per service type, their goods cost and profit. */
	private Object saleReport(Req req) {
		Map<String, double[]> acc = new LinkedHashMap<>();
		for (Map<String, Object>[] oi : itemsBetween(req, true)) {
			double[] a = acc.computeIfAbsent(str(oi[1].get("servicetypename")), k -> new double[2]);
			a[0] += num(oi[1].get("sttsrvamt"));
			for (Map<String, Object> g : (List<Map<String, Object>>) oi[1].get("goods")) {
				a[0] += num(g.get("sttsrvamt"));
				Map<String, Object> pr = find("products", "id", str(g.get("productid")).isEmpty() ? str(g.get("id")) : str(g.get("productid")));
				a[1] += num(g.get("quantity")) * (pr == null ? 0 : num(pr.get("lowestprice")));
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map.Entry<String, double[]> e : acc.entrySet()) {
			out.add(obj("groupname", e.getKey(), "sttsrvamt", money(e.getValue()[0]), "goodscost", money(e.getValue()[1]),
					"saleprofit", money(e.getValue()[0] - e.getValue()[1])));
		}
		return rows(out, out.size());
	}

	/** /GetFinanceStoreCarWashingReport.html: paid washes per service and way of payment. */
	private Object washReport(Req req) {
		Map<String, Map<String, Object>> acc = new LinkedHashMap<>();
		for (Map<String, Object>[] oi : itemsBetween(req, true)) {
			if (!str(oi[1].get("servicetypeid")).equals("1813")) {
				continue;
			}
			String pay = str(oi[0].get("paytypename"));
			Map<String, Object> row = acc.computeIfAbsent(oi[1].get("servicename") + "/" + pay,
					k -> obj("servicename", oi[1].get("servicename"), "payname", pay, "carno", 0L, "sttsrvamt", "0.00"));
			row.put("carno", (Long) row.get("carno") + 1);
			row.put("sttsrvamt", money(num(row.get("sttsrvamt")) + num(oi[1].get("sttsrvamt"))));
		}
		return rows(new ArrayList<>(acc.values()), acc.size());
	}

	// ---------------------------------------------------------------- orders saved by the app

	/** A date the app sends ("/Date(ms)/", "yyyy-MM-dd[ HH:mm[:ss]]", "yyyy年MM月dd日", "MM月dd日") as "/Date(ms)/", else "". */
	static String toDate(Object v) {
		String s = str(v).trim();
		if (millis(s) >= 0) {
			return s;
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm", "yyyy年MM月dd日" }) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(f);
				fmt.setLenient(false);
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				java.util.Date d = fmt.parse(s, pos);
				if (d != null && pos.getIndex() == s.length()) {
					return date(d.getTime());
				}
			} catch (RuntimeException e) {
				// next form
			}
		}
		// a month and day alone ("MM月dd日", how the order screen shows and picks an insurance date): the nearest such day
		java.util.regex.Matcher md = java.util.regex.Pattern.compile("(\\d{1,2})月(\\d{1,2})日").matcher(s);
		if (md.matches()) {
			Calendar c = Calendar.getInstance();
			c.set(c.get(Calendar.YEAR), Integer.parseInt(md.group(1)) - 1, Integer.parseInt(md.group(2)), 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			long half = 183L * 86400000L;
			c.add(Calendar.YEAR, c.getTimeInMillis() < now() - half ? 1 : c.getTimeInMillis() > now() + half ? -1 : 0);
			return date(c.getTimeInMillis());
		}
		return "";
	}

	static final String[] DATE_KEYS = { "estimateendtime", "appointmentrepairtime", "insurance_maturity", "createtime" };

	static final String[] ITEM_KEYS = { "orderid", "servicetypeid", "servicetypename", "serviceid", "servicename", "midtypeid", "midtypename",
			"usefor", "quantity", "createtime", "status", "zpuser", "zpusername", "empids", "empnames", "wktpercents", "empgroup",
			"empgroupid", "checkuser", "checkusername", "stationid", "stationname", "stationstatus", "groupid", "repairgroupname",
			"procedureid", "procedurename", "repairstart", "repairend", "invalid", "workingtime", "workingtimeunit", "workingtimecheck",
			"repairstoreid", "repairstorename", "saleprice", "sttsrvamt", "goodsamt", "paystatus", "inrepair", "packageitemid",
			"packageitemname", "stockstat", "stocktime", "isgift", "appscene", "disamt", "isfixpric", "lowestprice", "highestprice",
			"isbackrepair", "cardno", "carditemid" };

	/** A goods line sent without an amount (or 0) costs its quantity x saleprice. */
	static void goodsAmount(Map<String, Object> line) {
		if (num(line.get("sttsrvamt")) == 0) {
			line.put("sttsrvamt", money(num(line.get("quantity")) * num(line.get("saleprice"))));
		}
	}

	/** What an order's lines come to: its items' amounts and their goods'. */
	static String linesTotal(Map<String, Object> o) {
		double total = 0;
		for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
			total += num(it.get("sttsrvamt"));
			for (Map<String, Object> g : (List<Map<String, Object>>) it.get("goods")) {
				total += num(g.get("sttsrvamt"));
			}
		}
		return money(total);
	}

	/** A save that changed the order's lines (they came to linesBefore) gives it their total; while they stay, a typed total stands. */
	static void followLines(Map<String, Object> o, String linesBefore) {
		String lines = linesTotal(o);
		if (!lines.equals(linesBefore)) {
			for (String k : new String[] { "sttsrvamt", "totalprice", "totalamt" }) {
				o.put(k, lines);
			}
		}
	}

	/** Moves a product's stock (if the product is known) by the given quantity. */
	static void addStock(Map<String, Object> pr, double by) {
		if (pr != null) {
			pr.put("stock", str(num(pr.get("stock")) + by).replaceAll("\\.0$", ""));
		}
	}

	/** A goods line's product: its productid, or its obkid where that is empty or 0. */
	static String productId(Map<String, Object> line) {
		return str(line.get("productid")).matches("0?") ? str(line.get("obkid")) : str(line.get("productid"));
	}

	/** Moves the stock by the items' goods: back on it (1) before a save, off it (-1) as saved, so a save moves it by what changed. */
	void stock(List<Map<String, Object>> items, int by) {
		for (Map<String, Object> it : items) {
			for (Map<String, Object> g : (List<Map<String, Object>>) it.getOrDefault("goods", List.of())) {
				addStock(find("products", "id", productId(g)), by * num(g.get("quantity")));
			}
		}
	}

	/** A goods line with every key the readers take (the product's where it has one); a new line gets an id. */
	void goodsLine(Map<String, Object> it, Map<String, Object> line, boolean known) {
		String pid = productId(line);
		Map<String, Object> pr = find("products", "id", pid);
		if (!known) {
			line.put("id", newId());
		}
		line.putIfAbsent("productid", pid);
		line.putIfAbsent("productname", pr == null ? "" : pr.get("name"));
		line.putIfAbsent("itemname", it.get("servicename"));
		for (String k : new String[] { "obkid", "saleprice", "sttsrvamt", "quantity", "packageitemid", "isgift", "stockbillid", "insproid",
				"insprice", "pfid", "ptid", "mealid", "mealtype", "mealconfig", "unit", "standardunit", "isfixpric", "lowestprice",
				"highestprice", "stockstat" }) {
			line.putIfAbsent(k, k.equals("quantity") ? "1" : pr != null && pr.containsKey(k) ? pr.get(k) : "");
		}
		goodsAmount(line);
	}

	/** Makes an incoming service line a stored item: every key the readers take (the caller moves the stock). */
	Map<String, Object> storeItem(Map<String, Object> o, Map<String, Object> in, Map<String, Object> old) {
		Map<String, Object> it = old != null ? old : obj("id", newId(), "createtime", date(now()), "status", "0", "procedurestatus", 0L,
				"stationstatus", "0", "groupid", "0", "invalid", "0", "workingtime", "0", "workingtimeunit", "小时", "paystatus", "0",
				"goods", new ArrayList<>(), "parts", new ArrayList<>());
		for (Map.Entry<String, Object> e : in.entrySet()) {
			if (!e.getKey().equals("id") && !e.getKey().equals("goods") && !e.getKey().equals("parts") && !(e.getValue() instanceof Map)) {
				it.put(e.getKey(), e.getValue() == null ? "" : e.getValue() instanceof String ? e.getValue() : str(e.getValue()));
			}
		}
		it.put("orderid", o.get("id"));
		Map<String, Object> store = find("stores", "storecode", str(it.get("repairstoreid")));
		if (store == null) {
			it.put("repairstoreid", str(o.get("orgid")));
			store = find("stores", "storecode", str(o.get("orgid")));
		}
		it.put("repairstorename", store == null ? "" : store.get("name"));
		Map<String, Object> pi = find("packageitems", "id", str(it.get("packageitemid")));
		for (Map<String, Object> ps : pi == null ? List.<Map<String, Object>>of() : (List<Map<String, Object>>) pi.get("services")) {
			if (str(it.get("saleprice")).isEmpty() && str(ps.get("partsid")).equals(str(it.get("serviceid")))) {
				it.put("saleprice", str(ps.get("price"))); // a package's line sent without a price takes the package's
			}
		}
		Map<String, Object> si = find("serviceitems", "id", str(it.get("serviceid")));
		if (si != null) {
			it.putIfAbsent("appscene", si.get("appscene"));
			if (str(it.get("midtypeid")).isEmpty()) {
				it.put("midtypeid", si.get("midtypeid"));
				it.put("midtypename", si.get("midtypename"));
			}
			if (str(it.get("saleprice")).isEmpty()) {
				it.put("saleprice", str(si.get("saleprice"))); // a line sent without a price takes the catalogue's
			}
		}
		if (str(in.get("sttsrvamt")).isEmpty()) {
			it.put("sttsrvamt", str(it.get("saleprice"))); // the request's price, not the stored amount
		}
		for (String k : ITEM_KEYS) {
			it.putIfAbsent(k, "");
		}
		if (in.get("goods") instanceof List) {
			List<Map<String, Object>> goods = new ArrayList<>();
			for (Map<String, Object> g : (List<Map<String, Object>>) in.get("goods")) {
				Map<String, Object> line = new LinkedHashMap<>();
				for (Map.Entry<String, Object> e : g.entrySet()) {
					line.put(e.getKey(), e.getValue() instanceof List || e.getValue() instanceof Map ? Json.write(e.getValue()) : e.getValue() == null ? "" : e.getValue());
				}
				boolean known = false;
				for (Map<String, Object> was : (List<Map<String, Object>>) it.get("goods")) {
					known |= !str(line.get("id")).isEmpty() && str(was.get("id")).equals(str(line.get("id")));
				}
				goodsLine(it, line, known);
				goods.add(line);
			}
			it.put("goods", goods);
		}
		if (in.get("parts") instanceof List && !((List<?>) in.get("parts")).isEmpty()) {
			List<Map<String, Object>> parts = new ArrayList<>();
			for (Map<String, Object> pa : (List<Map<String, Object>>) in.get("parts")) {
				Map<String, Object> line = new LinkedHashMap<>(pa);
				if (str(line.get("id")).isEmpty()) {
					line.put("id", newId());
				}
				line.put("orderid", o.get("id"));
				line.put("orderitemid", it.get("id"));
				line.putIfAbsent("itemname", it.get("servicename"));
				for (String k : new String[] { "partsid", "partsname", "quantity", "saleprice", "sttsrvamt", "isgift" }) {
					line.putIfAbsent(k, "");
				}
				parts.add(line);
			}
			it.put("parts", parts);
		}
		return it;
	}

	/**
	 * saveOrderInfo.html (multipart: jsonbody, postrecordid, file_img, sign_img): a new order
	 * (id empty, "null", "-1" or unknown) or the change of one; its car and customer are kept too.
	 */
	private Object saveOrder(Req req) {
		String post = req.get("postrecordid");
		Map<String, Object> in;
		try {
			in = (Map<String, Object>) Json.parse(req.get("jsonbody"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		String upload = str(in.get("carregno")) + "\n" + req.get("jsonbody");
		if (!post.isEmpty() && upload.equals(postRecords.get(post))) {
			return error("该接车单已上传,请勿重复提交.");
		}
		// the extended dispatch (jdCarDispatchExtend) saves one item's goods and procedure staff here
		if (in.containsKey("procedures")) {
			return saveItem(req);
		}
		// a settled order is changed on its own screen (hisOrderActivity) too
		Map<String, Object> o = find("orders", "id", str(in.get("id")));
		Map<String, Object> user = req.user;
		if (o == null) {
			o = obj("id", newId(), "orgid", str(user.get("storecode")), "ordertype", "1", "paystatus", 0L, "createuser", user.get("realname"),
					"createtime", date(now()), "empid", str(user.get("id")), "receptionname", user.get("realname"), "invalid", "0",
					"isjiaoche", "0", "status", "0", "actuallyamt", "0", "refundamt", "0", "isrefund", "0", "istrans", "0", "isbackrepair", "0",
					"disamt", "0", "invc_type", "0", "signimg", "", "imgpath", "", "pic_weituo", "", "paytime", "", "preorderid", "",
					"items", new ArrayList<>(), "receptions", new ArrayList<>(), "emps", new ArrayList<>());
			table("orders").add(o);
		}
		// a total sent back as it was stored (the reopened screen's 售价) follows the lines if this save changes them; a typed one stands
		boolean asStored = num(in.get("totalprice")) == num(o.get("totalprice"));
		String linesBefore = linesTotal(o);
		for (Map.Entry<String, Object> e : in.entrySet()) {
			Object v = e.getValue();
			if (!List.of("id", "items", "receptions", "car", "customer", "createtime", "paystatus", "imgpath").contains(e.getKey()) && !(v instanceof Map) && !(v instanceof List)) {
				o.put(e.getKey(), v == null ? "" : v instanceof String ? v : str(v));
			}
		}
		if (!str(in.get("ordertype")).isEmpty()) {
			o.put("ordertype", str(in.get("ordertype")));
		}
		for (String k : DATE_KEYS) {
			if (in.containsKey(k) && !k.equals("createtime")) {
				o.put(k, toDate(in.get(k)));
			}
		}
		Map<String, Object> store = find("stores", "storecode", str(o.get("orgid")));
		o.put("storename", store == null ? "" : store.get("name"));
		if (in.get("receptions") instanceof List && !((List<?>) in.get("receptions")).isEmpty()) {
			o.put("receptions", in.get("receptions"));
			o.put("receptionname", str(((Map<String, Object>) ((List<?>) in.get("receptions")).get(0)).get("empname")));
		}
		// the car and its owner
		Map<String, Object> carIn = in.get("car") instanceof Map ? (Map<String, Object>) in.get("car") : new LinkedHashMap<>();
		String plate = str(in.get("carregno")).isEmpty() ? str(carIn.get("regno")) : str(in.get("carregno"));
		o.put("carregno", plate);
		Map<String, Object> car = find("cars", "regno", plate);
		if (car == null && !plate.isEmpty()) {
			car = obj("id", newId(), "regno", plate, "isjiatu", "0", "carimgpath", "", "pricetype", "1", "mrcarpricetype", "1");
			table("cars").add(car);
		}
		Map<String, Object> cuIn = in.get("customer") instanceof Map ? (Map<String, Object>) in.get("customer") : new LinkedHashMap<>();
		String name = str(in.get("customername")).isEmpty() ? str(cuIn.get("name")) : str(in.get("customername"));
		String mobile = str(in.get("mobile")).isEmpty() ? str(cuIn.get("mobile")) : str(in.get("mobile"));
		o.put("customername", name);
		o.put("mobile", mobile);
		if (car != null) {
			for (String k : new String[] { "brandid", "brandname", "seriesid", "seriesname", "modelsid", "modelsname", "frameno", "engineno", "carmile" }) {
				if (!str(in.get(k)).isEmpty()) {
					car.put(k, str(in.get(k)));
				} else if (!str(carIn.get(k)).isEmpty()) {
					car.put(k, str(carIn.get(k)));
				}
			}
			if (!str(in.get("insurance_maturity")).isEmpty()) {
				car.put("insurance_maturity", toDate(in.get("insurance_maturity")));
			}
			Map<String, Object> cu = find("customers", "id", str(car.get("latestcustomerid")));
			if (cu == null && !name.isEmpty()) {
				cu = obj("id", newId(), "storeid", str(o.get("orgid")), "name", name, "mobile", mobile, "sex", "", "latestcarid", car.get("id"));
				table("customers").add(cu);
				car.put("latestcustomerid", cu.get("id"));
			} else if (cu != null) {
				cu.put("name", name);
				cu.put("mobile", mobile);
			}
			car.put("realname", name);
			car.put("mobile", mobile);
			o.put("carid", str(car.get("id")));
			o.put("customerid", cu == null ? "" : str(cu.get("id")));
			o.putIfAbsent("brandname", str(car.get("brandname")));
		}
		// the service lines: the goods stored before go back to the stock, and those saved come off it
		stock((List<Map<String, Object>>) o.get("items"), 1);
		List<Map<String, Object>> items = new ArrayList<>();
		StringBuilder names = new StringBuilder();
		if (in.get("items") instanceof List) {
			for (Map<String, Object> x : (List<Map<String, Object>>) in.get("items")) {
				Map<String, Object> old = null;
				for (Map<String, Object> was : (List<Map<String, Object>>) o.get("items")) {
					if (str(was.get("id")).equals(str(x.get("id")))) {
						old = was;
					}
				}
				Map<String, Object> it = storeItem(o, x, old);
				items.add(it);
				names.append(names.length() > 0 ? "," : "").append(str(it.get("servicename")));
			}
			o.put("items", items);
			o.put("itemname", names.toString());
		}
		stock((List<Map<String, Object>>) o.get("items"), -1);
		if (num(in.get("sttsrvamt")) == 0) {
			o.put("sttsrvamt", linesTotal(o));
		}
		if (num(in.get("totalprice")) == 0) {
			o.put("totalprice", str(o.get("sttsrvamt")));
		}
		o.put("totalamt", str(o.get("totalprice")));
		if (asStored) {
			followLines(o, linesBefore);
		}
		if (req.files.containsKey("file_img")) {
			o.put("imgpath", req.files.get("file_img"));
			if (car != null) {
				car.put("carimgpath", req.files.get("file_img"));
			}
		}
		if (req.files.containsKey("sign_img")) {
			o.put("signimg", req.files.get("sign_img"));
		}
		for (String k : new String[] { "remark", "estimateendtime", "isinsurance", "insurancecom", "isntsinsurance", "appointmentrepairtime",
				"frameno", "brandid", "brandname", "seriesname", "carmile", "carpricetype" }) {
			o.putIfAbsent(k, "");
		}
		if (!post.isEmpty()) {
			postRecords.put(post, upload);
		}
		touch(o);
		return obj("IsError", false, "Message", "", "Data", o.get("id"));
	}

	/** SaveBackRepair.html (multipart: orderid, jsonbody [{id}]): a return-repair order (type 3) of those items. */
	private Object saveBackRepair(Req req) {
		Map<String, Object> src = find("orders", "id", req.get("orderid"));
		List<Object> ids;
		try {
			ids = (List<Object>) Json.parse(req.get("jsonbody"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		if (src == null || ids.isEmpty()) {
			return error("请选择返修的服务项目.");
		}
		Map<String, Object> o = new LinkedHashMap<>(listRow(src));
		o.put("id", newId());
		o.put("ordertype", "3");
		o.put("isbackrepair", "1");
		o.put("paystatus", 0L);
		o.put("isjiaoche", "0");
		o.put("status", "0");
		o.put("createtime", date(now()));
		o.put("empid", str(req.user.get("id")));
		o.put("createuser", req.user.get("realname"));
		o.put("receptions", src.get("receptions"));
		o.put("emps", new ArrayList<>());
		List<Map<String, Object>> items = new ArrayList<>();
		StringBuilder names = new StringBuilder();
		for (Object x : ids) {
			Map<String, Object>[] oi = item(str(((Map<String, Object>) x).get("id")));
			if (oi != null) {
				Map<String, Object> it = storeItem(o, obj("servicetypeid", oi[1].get("servicetypeid"), "servicetypename", oi[1].get("servicetypename"),
						"serviceid", oi[1].get("serviceid"), "servicename", oi[1].get("servicename"), "midtypeid", oi[1].get("midtypeid"),
						"midtypename", oi[1].get("midtypename"), "saleprice", "0", "sttsrvamt", "0", "isbackrepair", "1",
						"repairstoreid", oi[1].get("repairstoreid"), "appscene", oi[1].get("appscene")), null);
				items.add(it);
				oi[1].put("isbackrepair", "1");
				names.append(names.length() > 0 ? "," : "").append(str(it.get("servicename")));
			}
		}
		o.put("items", items);
		o.put("itemname", names.toString());
		o.put("sttsrvamt", "0");
		o.put("totalprice", "0");
		if (req.files.containsKey("file_img")) {
			o.put("imgpath", req.files.get("file_img"));
		}
		if (req.files.containsKey("sign_img")) {
			o.put("signimg", req.files.get("sign_img"));
		}
		table("orders").add(o);
		touch(o);
		touch(src);
		return ok();
	}

	/** savePreOrderInfo.html (multipart: orderdata, json_items, postrecordid, files): a pre-order, new or changed. */
	private Object savePreOrder(Req req) {
		String post = req.get("postrecordid");
		Map<String, Object> in;
		List<Object> lines;
		try {
			in = (Map<String, Object>) Json.parse(req.get("orderdata"));
			lines = req.get("json_items").isEmpty() ? new ArrayList<>() : (List<Object>) Json.parse(req.get("json_items"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		String upload = str(in.get("carregno")) + "\n" + req.get("orderdata") + req.get("json_items");
		if (!post.isEmpty() && upload.equals(postRecords.get(post))) {
			return error("该预约单已上传,请勿重复提交.");
		}
		Map<String, Object> po = find("preorders", "id", str(in.get("id")));
		if (po == null) {
			po = obj("id", newId(), "orgid", str(req.user.get("storecode")), "createtime", date(now()), "paystatus", 0L, "istrans", "0",
					"receptionname", req.user.get("realname"), "empid", str(req.user.get("id")));
			table("preorders").add(po);
		}
		for (Map.Entry<String, Object> e : in.entrySet()) {
			if (!e.getKey().equals("id") && !(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
				po.put(e.getKey(), e.getValue() == null ? "" : e.getValue() instanceof String ? e.getValue() : str(e.getValue()));
			}
		}
		po.put("appointmentrepairtime", toDate(in.get("appointmentrepairtime")));
		// its lines come without ids: the goods stored before go back to the stock, so a resave takes off only what changed
		stock((List<Map<String, Object>>) po.getOrDefault("items", List.of()), 1);
		List<Map<String, Object>> items = new ArrayList<>();
		StringBuilder names = new StringBuilder();
		for (Object x : lines) {
			Map<String, Object> it = storeItem(po, (Map<String, Object>) x, null);
			items.add(it);
			names.append(names.length() > 0 ? "," : "").append(str(it.get("servicename")));
		}
		po.put("items", items);
		stock(items, -1);
		po.put("itemname", names.toString());
		po.put("totalamt", linesTotal(po));
		for (String k : new String[] { "carregno", "customername", "mobile", "carmile" }) {
			po.putIfAbsent(k, "");
		}
		if (req.files.containsKey("file_img")) {
			po.put("imgpath", req.files.get("file_img"));
		}
		if (req.files.containsKey("sign_img")) {
			po.put("signimg", req.files.get("sign_img"));
		}
		if (!post.isEmpty()) {
			postRecords.put(post, upload);
		}
		touch(po);
		return ok();
	}

	/** /GetPreOrdersGrid.html: the store's pre-orders by plate/name, appointment days ("MM-dd" as the picker gives, or "yyyy-MM-dd") and mileage, newest first, 20 a page. */
	private Object preOrders(Req req) {
		String ts = req.get("tstart"), te = req.get("tend");
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> po : table("preorders")) {
			long t = millis(po.get("appointmentrepairtime"));
			double mile = num(po.get("carmile"));
			if (!str(po.get("orgid")).equals(str(req.user.get("storecode")))
					|| !(str(po.get("carregno")) + str(po.get("customername")) + str(po.get("mobile"))).contains(req.get("q"))
					|| (!ts.isEmpty() && (t < 0 || day(t, ts).compareTo(ts) < 0)) || (!te.isEmpty() && (t < 0 || day(t, te).compareTo(te) > 0))
					|| (!req.get("cstart").isEmpty() && mile < num(req.get("cstart")))
					|| (!req.get("cend").isEmpty() && mile > num(req.get("cend")))) {
				continue;
			}
			hits.add(listRow(po));
		}
		hits.sort(newestFirst());
		return rows(page(hits, req, 20), hits.size());
	}

	// ---------------------------------------------------------------- checklists, packages, quick add-ons

	/** saveChecklistInfo.html (multipart: jsonbody, postrecordid, msg, sign_img): a new checklist (id -1) or a change. */
	private Object saveChecklist(Req req) {
		String post = req.get("postrecordid");
		if (!post.isEmpty() && req.get("jsonbody").equals(postRecords.get("c" + post))) {
			return error("该检查单已上传,请勿重复提交.");
		}
		Map<String, Object> in;
		try {
			in = (Map<String, Object>) Json.parse(req.get("jsonbody"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		Map<String, Object> c = find("checklists", "id", str(in.get("id")));
		if (c == null) {
			c = obj("id", newId(), "orgid", str(req.user.get("storecode")), "checktime", date(now()));
			table("checklists").add(0, c);
		}
		for (Map.Entry<String, Object> e : in.entrySet()) {
			if (!e.getKey().equals("id") && !(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
				c.put(e.getKey(), e.getValue() == null ? "" : e.getValue() instanceof String ? e.getValue() : str(e.getValue()));
			}
		}
		Map<String, Object> car = in.get("car") instanceof Map ? (Map<String, Object>) in.get("car") : new LinkedHashMap<>();
		Map<String, Object> cu = in.get("customer") instanceof Map ? (Map<String, Object>) in.get("customer") : new LinkedHashMap<>();
		if (str(c.get("regno")).isEmpty()) {
			c.put("regno", str(car.get("regno")));
		}
		if (str(c.get("name")).isEmpty()) {
			c.put("name", !str(c.get("username")).isEmpty() ? str(c.get("username")) : !str(cu.get("name")).isEmpty() ? str(cu.get("name")) : str(cu.get("username")));
		}
		if (str(c.get("carid")).isEmpty()) {
			c.put("carid", str(car.get("id")));
		}
		if (str(c.get("customerid")).isEmpty()) {
			c.put("customerid", str(cu.get("id")));
		}
		c.put("insurance_maturity", toDate(c.get("insurance_maturity")));
		c.putIfAbsent("checktype", "0");
		c.put("msg", req.get("msg"));
		for (String k : new String[] { "ccusernames", "jdusernames", "mobile", "name", "regno", "sign_kfname", "ccuserempids", "jduserempids",
				"remarks", "brandname", "carmile", "frameno", "insurancecom", "isntsinsurance", "ryl", "signimg" }) {
			c.putIfAbsent(k, "");
		}
		if (req.files.containsKey("sign_img")) {
			c.put("signimg", req.files.get("sign_img"));
			c.put("sign_kfname", req.files.get("sign_img")); // the forms show the signature from this path
		}
		Map<String, Object> known = find("cars", "regno", str(c.get("regno")));
		if (known != null && !str(c.get("carmile")).isEmpty()) {
			known.put("carmile", str(c.get("carmile")));
		}
		if (!post.isEmpty()) {
			postRecords.put("c" + post, req.get("jsonbody"));
		}
		return ok();
	}

	/** /getChecklistGrid.html: the store's checklists by plate, newest first (flag 2: oldest first), 20 a page. */
	private Object checklists(Req req) {
		List<Map<String, Object>> hits = new ArrayList<>();
		for (Map<String, Object> c : table("checklists")) {
			if (str(c.get("orgid")).equals(str(req.user.get("storecode")))
					&& str(c.get("regno")).toUpperCase().contains(req.get("carregno").toUpperCase())) {
				hits.add(c);
			}
		}
		hits.sort((a, b) -> Long.compare(millis(b.get("checktime")), millis(a.get("checktime"))));
		if (req.get("flag").equals("2")) {
			java.util.Collections.reverse(hits); // gotoend: the oldest first
		}
		return rows(page(hits, req, 20), hits.size());
	}

	/** /GetPackageItemSelect.html: a category's packages, and the packages this plate had before (History). */
	private Object packageItems(Req req) {
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> pi : where("packageitems", "packageid", req.get("id"))) {
			Map<String, Object> row = new LinkedHashMap<>(pi);
			row.remove("services");
			row.remove("products");
			row.remove("attrtypes");
			items.add(row);
		}
		List<Map<String, Object>> history = new ArrayList<>();
		if (!req.get("carregno").isEmpty()) {
			for (Map<String, Object>[] oi : allItems()) {
				Map<String, Object> it = oi[1];
				if (str(oi[0].get("carregno")).equalsIgnoreCase(req.get("carregno")) && !str(it.get("packageitemid")).isEmpty()
						&& find("packageitems", "id", str(it.get("packageitemid"))) != null
						&& str(find("packageitems", "id", str(it.get("packageitemid"))).get("packageid")).equals(req.get("id"))) {
					Map<String, Object> h = obj("id", it.get("id"), "serviceid", it.get("serviceid"), "servicename", it.get("servicename"),
							"servicetypeid", it.get("servicetypeid"), "servicetypename", it.get("servicetypename"), "packageid", req.get("id"),
							"packageitemid", it.get("packageitemid"), "packageitemname", it.get("packageitemname"), "price", it.get("saleprice"),
							"sttsrvamt", it.get("sttsrvamt"), "createtime", it.get("createtime"), "repairstorename", it.get("repairstorename"),
							"carmile", str(oi[0].get("carmile")), "partsid", "", "partsname", "", "parts", it.get("parts"), "goods", it.get("goods"));
					history.add(h);
				}
			}
		}
		return obj("IsError", false, "Message", "", "History", history, "Data", items);
	}

	/** getBPServiceList.html (multipart json_item): the paint and repair services for the parts and work picked. */
	private Object paintServices(Req req) {
		List<Object> picks;
		try {
			picks = (List<Object>) Json.parse(req.get("json_item"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		String[][] ops = { { "ispq", "喷漆", "price_pq", "id_pq" }, { "iscz", "拆装", "price_cz", "id_cz" }, { "iswxa", "钣金修复(轻)", "price_wx", "id_wxa" },
				{ "iswxb", "钣金修复(中)", "price_wx", "id_wxb" }, { "iswxc", "钣金修复(重)", "price_wx", "id_wxc" } };
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object x : picks) {
			Map<String, Object> pick = (Map<String, Object>) x;
			Map<String, Object> part = find("bpparts", "id", str(pick.get("id")));
			if (part == null) {
				continue;
			}
			for (int k = 0; k < ops.length; k++) {
				if (str(pick.get(ops[k][0])).equals("1")) {
					double price = num(part.get(ops[k][2])) * (k == 3 ? 2 : k == 4 ? 3 : 1);
					out.add(obj("serviceid", part.get(ops[k][3]), "servicename", part.get("name") + ops[k][1], "servicetypeid", "8", "servicetypename", "钣金喷漆",
							"midtypeid", "40", "midtypename", "钣喷", "saleprice", money(price), "sttsrvamt", money(price), "isfixpric", "0",
							"lowestprice", money(price * 0.8), "partsid", part.get("id"), "partsname", part.get("name")));
				}
			}
		}
		return rows(out, out.size());
	}

	/** /getYfService.html: the care services due at this mileage (each at its interval, to the nearest 5000 km). */
	private Object careServices(Req req) {
		long mile = Math.round(num(req.get("carmile")) / 5000) * 5000;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> y : table("yfservices")) {
			long every = (long) num(y.get("interval"));
			if (mile > 0 && mile % every == 0) {
				Map<String, Object> row = new LinkedHashMap<>(y);
				row.remove("interval");
				out.add(row);
			}
		}
		return rows(out, out.size());
	}

	/**
	 * The whiteboards: "week" the store's live items of the last 7 days; "other" this store's cars
	 * in other stores; "4"/"8" the repair or panel-paint items of the week, kept together by order.
	 */
	private Object board(Req req, String which) {
		String store = str(req.user.get("storecode"));
		long week = startOfDay(-7);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object>[] oi : allItems()) {
			Map<String, Object> o = oi[0], it = oi[1];
			if (str(it.get("invalid")).equals("1") || str(o.get("invalid")).equals("1") || str(o.get("isjiaoche")).equals("1")) {
				continue;
			}
			boolean here = str(it.get("repairstoreid")).equals(store);
			boolean keep = which.equals("other") ? str(o.get("orgid")).equals(store) && !here
					: here && millis(it.get("createtime")) >= week && (which.equals("week") || str(it.get("servicetypeid")).equals(which));
			if (keep) {
				Map<String, Object> row = carRow(o, it);
				row.put("sourcestoreid", str(o.get("orgid")));
				out.add(row);
			}
		}
		out.sort((a, b) -> {
			int c = str(a.get("orderid")).compareTo(str(b.get("orderid")));
			return c != 0 ? -c : Long.compare(millis(a.get("createtime")), millis(b.get("createtime")));
		});
		return rows(out, out.size());
	}

	/** /GetWorkingtimeRecord.html: the finished items with their hours, by plate and service type (parentid; 0 or the app's ALL, 1813, for all), 20 a page. */
	private Object workingtimes(Req req) {
		List<Map<String, Object>> hits = new ArrayList<>();
		String type = req.get("parentid");
		for (Map<String, Object>[] oi : allItems()) {
			Map<String, Object> o = oi[0], it = oi[1];
			if (!str(it.get("repairstoreid")).equals(str(req.user.get("storecode"))) || str(it.get("invalid")).equals("1")
					|| num(it.get("status")) < 3 || !str(o.get("carregno")).toUpperCase().contains(req.get("carregno").toUpperCase())
					|| (!type.isEmpty() && !type.equals("0") && !type.equals("1813") && !str(it.get("servicetypeid")).equals(type))) {
				continue;
			}
			hits.add(obj("id", it.get("id"), "orderid", o.get("id"), "midtypeid", it.get("midtypeid"), "serviceid", it.get("serviceid"),
					"carregno", o.get("carregno"), "servicetypename", it.get("servicetypename"), "servicename", it.get("servicename"),
					"createtime", it.get("createtime"), "repairtimeend", str(it.get("repairend")), "groupname", str(it.get("empgroup")),
					"workingtime", str(it.get("workingtime")), "workingtimeunit", str(it.get("workingtimeunit")),
					"workingtimecheck", str(it.get("workingtimecheck"))));
		}
		hits.sort(newestFirst());
		return rows(page(hits, req, 20), hits.size());
	}

	/** saveWorkingtime.html (multipart): an item's hours and those of its goods, parts, procedures and workers. */
	private Object saveWorkingtime(Req req) {
		Map<String, Object> in;
		try {
			in = (Map<String, Object>) Json.parse(req.get("json_item"));
		} catch (RuntimeException e) {
			return error("提交的数据格式有误.");
		}
		Map<String, Object>[] oi = item(str(in.get("id")));
		if (oi == null) {
			return error("没有找到服务项目.");
		}
		Map<String, Object> it = oi[1];
		it.put("workingtime", str(in.get("workingtime")));
		it.put("workingtimeunit", str(in.get("workingtimeunit")).isEmpty() ? str(it.get("workingtimeunit")) : str(in.get("workingtimeunit")));
		it.put("workingtimecheck", "1");
		String[][] lists = { { "json_goods", "goods" }, { "json_parts", "parts" }, { "json_procedures", "procedures" } };
		for (String[] l : lists) {
			if (req.get(l[0]).isEmpty() || !(it.get(l[1]) instanceof List)) {
				continue;
			}
			for (Object x : (List<Object>) Json.parse(req.get(l[0]))) {
				Map<String, Object> line = (Map<String, Object>) x;
				for (Map<String, Object> was : (List<Map<String, Object>>) it.get(l[1])) {
					if (str(was.get("id")).equals(str(line.get("id")))) {
						was.put("workingtime", str(line.get("workingtime")));
						was.put("workingtimeunit", str(line.get("workingtimeunit")));
					}
				}
			}
		}
		// the detail's "parts" are the items of the order and mid type (see procedureExtend)
		for (Object x : req.get("json_parts").isEmpty() ? List.of() : (List<Object>) Json.parse(req.get("json_parts"))) {
			Map<String, Object>[] part = item(str(((Map<String, Object>) x).get("orderitemid")));
			if (part != null && part[0] == oi[0]) {
				part[1].put("workingtime", str(((Map<String, Object>) x).get("workingtime")));
				part[1].put("workingtimeunit", str(it.get("workingtimeunit")));
				part[1].put("workingtimecheck", "1");
			}
		}
		if (!req.get("json_emps").isEmpty()) {
			it.put("workingtimeemps", Json.parse(req.get("json_emps")));
		}
		touch(oi);
		return ok();
	}

	/** CameraReceiveExtend.html (multipart, no sign): a quick reception: a new order with one item waiting for dispatch. */
	private Object cameraReceive(Req req) {
		String plate = (req.get("carno").isEmpty() ? req.get("carregno") : req.get("carno")).toUpperCase();
		Map<String, Object> store = find("stores", "storecode", req.get("storecode"));
		if (plate.isEmpty() || store == null) {
			return error("车牌号或门店不正确.");
		}
		Map<String, Object> creator = find("staff", "id", req.get("createuser"));
		Map<String, Object> car = find("cars", "regno", plate);
		Map<String, Object> cu = car == null ? null : find("customers", "id", str(car.get("latestcustomerid")));
		Map<String, Object> o = obj("id", newId(), "orgid", str(store.get("storecode")), "storename", store.get("name"), "ordertype", "1",
				"paystatus", 0L, "mobile", cu == null ? req.get("mobile") : str(cu.get("mobile")), "carregno", plate,
				"createuser", creator == null ? req.get("createuser") : creator.get("realname"), "customerid", cu == null ? "" : cu.get("id"),
				"carid", car == null ? "" : car.get("id"), "customername", cu == null ? "" : cu.get("name"), "imgpath", str(req.files.get("file_img")),
				"createtime", date(now()), "estimateendtime", "", "receptionname", creator == null ? "" : creator.get("realname"),
				"invalid", "0", "isjiaoche", "0", "status", "0", "remark", req.get("remarks"), "brandname", car == null ? "" : str(car.get("brandname")),
				"carmile", car == null ? "" : str(car.get("carmile")), "signimg", "", "empid", req.get("createuser"),
				"receptions", new ArrayList<>(), "emps", new ArrayList<>(), "items", new ArrayList<>());
		Map<String, Object> it = storeItem(o, obj("serviceid", req.get("serviceid"), "servicename", req.get("servicename"),
				"saleprice", req.get("saleprice"), "sttsrvamt", req.get("saleprice"), "empids", req.get("empids"), "empnames", req.get("empnames"),
				"empgroup", req.get("empgroup"), "empgroupid", req.get("empgroupid"), "repairstoreid", str(store.get("storecode"))), null);
		Map<String, Object> si = find("serviceitems", "id", req.get("serviceid"));
		if (si != null) {
			it.put("servicetypeid", si.get("servicetypeid"));
			it.put("servicetypename", si.get("servicetypename"));
		}
		((List<Map<String, Object>>) o.get("items")).add(it);
		o.put("itemname", it.get("servicename"));
		o.put("sttsrvamt", str(it.get("sttsrvamt")));
		o.put("totalprice", str(it.get("sttsrvamt")));
		table("orders").add(o);
		touch(o);
		return ok();
	}

	/** CarNoRecovery.html (multipart): the plate, car and customer of an order put right; Data = the plate's member card or null. */
	private Object carNoRecovery(Req req) {
		Map<String, Object> o = find("orders", "id", req.get("orderid"));
		if (o == null) {
			return error("接车单不存在.");
		}
		String plate = req.get("carregno").toUpperCase();
		if (!plate.isEmpty()) {
			o.put("carregno", plate);
		}
		if (!req.get("carname").isEmpty()) {
			o.put("customername", req.get("carname"));
		}
		if (!req.get("mobile").isEmpty()) {
			o.put("mobile", req.get("mobile"));
		}
		Map<String, Object> car = find("cars", "regno", str(o.get("carregno")));
		if (car == null) {
			car = obj("id", newId(), "regno", o.get("carregno"), "isjiatu", "0", "pricetype", "1");
			table("cars").add(car);
		}
		for (String k : new String[] { "carmile", "engineno", "frameno", "brandid", "brandname", "seriesid", "seriesname" }) {
			if (!req.get(k).isEmpty()) {
				car.put(k, req.get(k));
				o.put(k, req.get(k));
			}
		}
		if (!req.get("insurance_maturity").isEmpty()) {
			car.put("insurance_maturity", toDate(req.get("insurance_maturity")));
		}
		if (req.files.containsKey("file_img")) {
			o.put("imgpath", req.files.get("file_img"));
		}
		o.put("carid", car.get("id"));
		touch(o);
		Object card = null;
		for (Map<String, Object> c : table("cards")) {
			if (str(c.get("carregno")).equals(str(o.get("carregno")))) {
				card = obj("id", c.get("cardnumber"), "carname", o.get("customername"), "mobile", o.get("mobile"), "carregno", o.get("carregno"));
			}
		}
		return obj("IsError", false, "Message", "", "Data", card);
	}

	/** /getBPService.html: the body parts, each offering (flag "1") the work it has a price for. */
	private Object paintParts(Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> b : table("bpparts")) {
			Map<String, Object> row = new LinkedHashMap<>(b);
			row.put("ispq", num(b.get("price_pq")) > 0 ? "1" : "0");
			row.put("iscz", num(b.get("price_cz")) > 0 ? "1" : "0");
			for (String k : new String[] { "iswxa", "iswxb", "iswxc" }) {
				row.put(k, num(b.get("price_wx")) > 0 ? "1" : "0");
			}
			out.add(row);
		}
		return rows(out, out.size());
	}

	/**
	 * /GetProcedureExtend.html (the working time of an item): its procedures; as "parts" the items
	 * of its order and mid type with their hours (the list updates its rows by their ids); as
	 * "allrepairemps" the staff with their hours (as saved, else the item's workers); as
	 * "setrepairemps" the store's workers to pick from.
	 */
	private Object procedureExtend(Req req) {
		Object reply = procedures(req);
		Map<String, Object>[] oi = itemOf(req);
		if (oi == null) {
			return reply;
		}
		Map<String, Object> out = (Map<String, Object>) reply, o = oi[0], it = oi[1];
		List<Map<String, Object>> parts = new ArrayList<>();
		for (Map<String, Object> x : (List<Map<String, Object>>) o.get("items")) {
			if (str(x.get("midtypeid")).equals(str(it.get("midtypeid"))) && !str(x.get("invalid")).equals("1")) {
				parts.add(obj("id", str(x.get("id")), "orderid", str(o.get("id")), "orderitemid", str(x.get("id")), "itemname", x.get("servicename"),
						"partsid", str(x.get("serviceid")), "partsname", x.get("servicename"), "quantity", str(x.get("quantity")),
						"saleprice", str(x.get("saleprice")), "sttsrvamt", str(x.get("sttsrvamt")), "isgift", str(x.get("isgift")),
						"isfixwkt", "0", "workingtime", str(x.get("workingtime"))));
			}
		}
		List<Object> emps = new ArrayList<>();
		if (it.get("workingtimeemps") instanceof List) {
			emps.addAll((List<Object>) it.get("workingtimeemps"));
		} else {
			for (Map<String, Object> w : workers(str(it.get("repairstoreid")))) {
				if (List.of(str(it.get("empids")).split(",")).contains(str(w.get("id")))) {
					emps.add(obj("id", "-1", "empid", w.get("id"), "empno", w.get("empno"), "empname", w.get("realname"),
							"orgname", w.get("orgname"), "workingtime", "0"));
				}
			}
		}
		out.put("parts", parts);
		out.put("allrepairemps", emps);
		out.put("setrepairemps", workers(str(it.get("repairstoreid"))));
		return out;
	}

	/** The day of ms in the form of the bound the app sent: "MM-dd" (the date picker's) or "yyyy-MM-dd". */
	static String day(long ms, String bound) {
		return new SimpleDateFormat(bound.length() == 5 ? "MM-dd" : "yyyy-MM-dd").format(new java.util.Date(ms));
	}

	/** As "Rows" of /getRepairUserInfo.html: the store's workers of the team groupid (all of them without one), for dispatch's staff picker. */
	List<Map<String, Object>> teamWorkers(Req r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> w : workers(str(r.user.get("storecode")))) {
			if (r.get("groupid").isEmpty() || str(w.get("groupid")).equals(r.get("groupid"))) {
				out.add(w);
			}
		}
		return out;
	}

	/**
	 * A procedure not yet begun that has its station and team is dispatched: it waits to be
	 * started (2), and its item goes from 指派 to 施工 (status 2, procedurestatus 2).
	 */
	void dispatched(Map<String, Object>[] oi, Map<String, Object> p) {
		if (!str(p.get("stationid")).isEmpty() && !str(p.get("groupid")).matches("0?") && Long.parseLong(str(p.get("status"))) < 2) {
			p.put("status", 2L);
			if (Integer.parseInt(str(oi[1].get("status"))) < 2) {
				toWork(oi[1]);
				orderStatus(oi[0]);
			}
		}
	}

	/** An item goes into work (status 2): its procedures not yet begun wait (2) too. */
	void toWork(Map<String, Object> it) {
		it.put("status", "2");
		it.put("procedurestatus", 2L);
		for (Map<String, Object> p : (List<Map<String, Object>>) it.get("procedures")) {
			p.put("status", Math.max(2L, Long.parseLong(str(p.get("status")))));
		}
	}
}
