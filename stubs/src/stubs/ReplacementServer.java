// Replacement for the outside servers the app calls, which can't be had here: it serves the
// quotes XML, the more-apps XML and the icons kept in stubs/data, and does the work of the two
// Facebook calls (/me and /method/links.post), recording and printing each post.
// Point the app at it with -Dquotes.service.host, -Dfacebook.graph.host and -Dfacebook.api.host.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReplacementServer implements HttpHandler {

	private final HttpServer server;
	private final File dataDir;
	/** The parameters of each post, in the order they came. */
	public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, Integer> users = new HashMap<String, Integer>();

	public ReplacementServer(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Sets the app's host settings to this server. */
	public void pointAppHere() {
		System.setProperty("quotes.service.host", baseUrl());
		System.setProperty("facebook.graph.host", baseUrl());
		System.setProperty("facebook.api.host", baseUrl());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/api/quotes/"))
				sendFile(exchange, new File(dataDir, "quotes.xml"));
			else if (path.startsWith("/api/morescreen/"))
				sendFile(exchange, new File(dataDir, "moreapps.xml"));
			else if (path.equals("/me"))
				send(exchange, 200, me(query.get("access_token")).getBytes("UTF-8"));
			else if (path.equals("/method/links.post")) {
				posts.add(query);
				System.out.println("links.post: " + query);
				send(exchange, 200, ("{\"id\":\"" + posts.size() + "\"}").getBytes("UTF-8"));
			} else if (path.contains(".."))
				send(exchange, 404, new byte[0]);
			else
				sendFile(exchange, new File(dataDir, path));
		} finally {
			exchange.close();
		}
	}

	/** Each new token signs in a new user. */
	private synchronized String me(String token) {
		if (token == null || token.length() == 0)
			return "{\"error\":{\"message\":\"An access token is required.\"}}";
		Integer id = users.get(token);
		if (id == null) {
			id = 1000 + users.size() + 1;
			users.put(token, id);
		}
		return "{\"id\":\"" + id + "\",\"name\":\"Sample User " + id + "\"}";
	}

	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (file.getName().endsWith(".xml"))
			body = new String(body, "UTF-8").replace("${base}", baseUrl()).getBytes("UTF-8");
		send(exchange, 200, body);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw == null)
			return params;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/** Runs the server alone: [port] [data folder]. */
	public static void main(String[] args) throws IOException {
		ReplacementServer server = new ReplacementServer(new File(args.length > 1 ? args[1] : "stubs/data"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("Serving on " + server.baseUrl());
	}
}
