// A stand-in for the app's server and the geocoding/autocomplete services, answering from stubs/data.json.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves /api (task loadcfg, getProjectsByLocation, getProjectsByIds), /geocode and /autocomplete
 * on 127.0.0.1. The data file is stubs/data.json, or the system property stubserver.data.
 */
public class StubServer {
	private static HttpServer server;

	/**
	 * Starts the server once; a port already bound counts as a server already running.
	 */
	public static synchronized void start(int port) {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", StubServer::handle);
		// The dispatcher thread, which also runs the handlers, takes the daemon flag of its starter.
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws Exception {
		start(8089);
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		JsonObject d = JsonParser.parseString(Files.readString(Path.of(System.getProperty(
				"stubserver.data", "stubs/data.json")))).getAsJsonObject();
		String path = ex.getRequestURI().getPath();
		JsonObject out = new JsonObject();
		if (path.equals("/geocode") || path.equals("/autocomplete")) {
			boolean geo = path.equals("/geocode");
			// The search is a case-insensitive substring match on names in the local data file,
			// not the address resolution Google's geocoder does, and any key parameter is ignored,
			// while the real services require one.
			String text = q.getOrDefault(geo ? "address" : "input", "").toLowerCase(Locale.ROOT);
			JsonArray found = new JsonArray();
			for (String k : new String[] { "locations", "places", "projects" }) {
				for (JsonElement e : d.getAsJsonArray(k)) {
					JsonObject p = e.getAsJsonObject();
					String name = p.get("name").getAsString();
					if (p.has("id") && p.get("id").getAsInt() == 0 || !name.toLowerCase(Locale.ROOT).contains(text))
						continue;
					// Each result carries only formatted_address and geometry.location, or only
					// description; real Geocoding results and Autocomplete predictions also hold
					// fields such as place_id.
					JsonObject r = new JsonObject();
					if (geo) {
						JsonObject loc = new JsonObject(), geometry = new JsonObject();
						loc.add("lat", p.get("lat"));
						loc.add("lng", p.get("lng"));
						geometry.add("location", loc);
						r.addProperty("formatted_address", name);
						r.add("geometry", geometry);
					} else {
						r.addProperty("description", name);
					}
					found.add(r);
				}
			}
			// Only OK and ZERO_RESULTS are returned here, while the real services can also answer
			// with statuses such as REQUEST_DENIED or INVALID_REQUEST.
			out.addProperty("status", found.size() == 0 ? "ZERO_RESULTS" : "OK");
			out.add(geo ? "results" : "predictions", found);
		} else {
			JsonElement data = api(q, d);
			out.addProperty("error_code", data == null ? 1 : 0);
			out.add("data", data);
		}
		byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/**
	 * The data of an /api answer, or null for an error (unknown task, wrong hash).
	 */
	private static JsonElement api(Map<String, String> q, JsonObject d) {
		String task = q.getOrDefault("task", "");
		JsonArray projects = d.getAsJsonArray("projects"), res = new JsonArray();
		if (task.equals("loadcfg")) {
			JsonObject cfg = d.getAsJsonObject("config").deepCopy();
			double v = num(q, "version_code", 0);
			cfg.addProperty("newversion", v < cfg.remove("latest_version").getAsInt());
			cfg.addProperty("forceupdate", v < cfg.remove("min_version").getAsInt() ? 1 : 0);
			cfg.add("locations", d.get("locations"));
			return cfg;
		} else if (task.equals("getProjectsByLocation")) {
			if (!md5(q.get("nwlat") + q.get("selat") + "YOUR_GOOGLE_MAPS_API_KEY").equalsIgnoreCase(q.get("hash")))
				return null;
			for (JsonElement e : projects) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble();
				if (lat < num(q, "selat", 0) || lat > num(q, "nwlat", 0) || lng < num(q, "nwlng", 0)
						|| lng > num(q, "selng", 0))
					continue;
				JsonArray products = new JsonArray();
				for (JsonElement pe : p.getAsJsonArray("products")) {
					JsonObject pr = pe.getAsJsonObject();
					if (pass(pr, q))
						products.add(pr);
					pr.remove("age_days");
				}
				p.add("products", products);
				if (products.size() > 0)
					res.add(p);
			}
			return res;
		} else if (task.equals("getProjectsByIds")) {
			if (!md5(q.get("num") + "YOUR_API_KEY").equalsIgnoreCase(q.get("hash")))
				return null;
			List<String> ids = Arrays.asList(q.getOrDefault("pids", "").split(","));
			for (JsonElement e : projects) {
				JsonObject p = e.getAsJsonObject();
				if (ids.contains(p.get("pjid").getAsString())) {
					for (JsonElement pe : p.getAsJsonArray("products"))
						pe.getAsJsonObject().remove("age_days");
					res.add(p);
				}
			}
			return res;
		}
		return null;
	}

	/**
	 * Whether a product passes the request's filter; a missing filter param sets no limit.
	 */
	private static boolean pass(JsonObject p, Map<String, String> q) {
		int type = p.get("type").getAsInt();
		boolean buy = type == 3;
		double price = p.get("price").getAsDouble(), area = p.get("dtich").getAsDouble();
		double unit = buy ? 100 : 1, top = buy ? 200 : 50;
		double maxPrice = num(q, "filter_max_price", top), maxArea = num(q, "filter_max_area", 281);
		double bedroom = num(q, "filter_bedroom", 6), days = num(q, "filter_post_within_day", 31);
		return num(q, "filter_buy_rent", type) == type
				&& price >= num(q, "filter_min_price", 0) * unit && (maxPrice >= top || price <= maxPrice * unit)
				&& area >= num(q, "filter_min_area", 0) && (maxArea >= 281 || area <= maxArea)
				&& (bedroom >= 6 || p.get("bedroom").getAsInt() <= bedroom)
				&& (days >= 31 || p.get("age_days").getAsInt() <= days);
	}

	private static double num(Map<String, String> q, String key, double missing) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? missing : Double.parseDouble(v);
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
