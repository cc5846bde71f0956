// Stands in for the lender's server (a replacement for tests and local use): plain HTTP on 127.0.0.1 that answers
// the app's POST calls (form field "info", or multipart for setHeadImg) and serves images and contract pages by GET.
package cn.com.pelvador.noisy.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class LenderServer {
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final File images;
	private final Lender lender;

	private LenderServer(int port, File dataFile) throws IOException, JSONException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		images = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
		lender = new Lender(dataFile, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port) with the starting data of dataFile. */
	public static LenderServer start(int port, File dataFile) throws IOException {
		try {
			LenderServer server = new LenderServer(port, dataFile);
			server.http.start();
			return server;
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The SMS code last sent to phone (what the SMS would have said), or null. */
	public String codeFor(String phone) {
		return lender.codeFor(phone);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Arguments: [port [data file]]; the port defaults to BASE_URL's of the app's main netconfig.properties, else 8765. */
	public static void main(String[] args) throws IOException {
		int port = 8765;
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else {
			try (InputStream in = new java.io.FileInputStream("src/main/resources/netconfig.properties")) {
				Properties props = new Properties();
				props.load(in);
				int p = URI.create(props.getProperty("BASE_URL", "")).getPort();
				port = p > 0 ? p : port;
			} catch (IllegalArgumentException | java.io.FileNotFoundException e) {
				// no settings file, or a BASE_URL that is no url, keeps the default port
			}
		}
		LenderServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
		System.out.println("Lender server stand-in on http://127.0.0.1:" + server.port() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.matches("images/[A-Za-z0-9_-]+\\.png")) {
				File f = new File(images, path.substring(7));
				send(ex, f.isFile() ? 200 : 404, "image/png", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
			} else if (path.startsWith("head/")) {
				byte[] img = lender.head(path.substring(5));
				send(ex, img != null ? 200 : 404, "image/png", img != null ? img : new byte[0]);
			} else if (path.startsWith("contract/")) {
				String html = lender.contract(path.substring(9));
				send(ex, html != null ? 200 : 404, "text/html; charset=UTF-8", (html != null ? html : "没有这份合同").getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, byte[]> fields = fields(ex.getRequestHeaders().getFirst("Content-Type"), body);
				String info = fields.containsKey("info") ? new String(fields.get("info"), StandardCharsets.UTF_8).trim() : "";
				JSONObject reply;
				try {
					reply = lender.call(path, new JSONObject(info.isEmpty() ? "{}" : info), fields.get("thumbData"));
				} catch (Lender.Refused r) {
					reply = new JSONObject().put("result", "1").put("failedReason", r.getMessage());
				} catch (JSONException e) {
					reply = new JSONObject().put("result", "1").put("failedReason", "请求参数错误");
				}
				if (reply == null)
					send(ex, 404, "text/plain; charset=UTF-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The form fields of a urlencoded body, or the parts of a multipart one, as bytes. */
	private static Map<String, byte[]> fields(String type, byte[] body) {
		Map<String, byte[]> fields = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && boundary.find()) {
			for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
				if (name.find()) {
					String value = part.substring(split + 4);
					value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
					fields.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
				}
			}
		} else {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
