/*
 * Stand-in for the game's server: a small HTTP server on this machine that keeps its state in
 * memory (see Game) and answers the app's calls under /api/v1/, with the images it was sent under
 * /images/. Every reply is JSON of the form {"response": ...}.
 */
package snatchserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnatchServer {

	/** What the app sent: the path, the query, the token and the body's fields and files. */
	static class Request {
		String method;
		String path;
		String imageBase;
		String token;
		Map<String, String> query = new HashMap<>();
		JsonObject json = new JsonObject();
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();

		/** A value from the JSON body, a form field or the query, in that order. */
		String param(String name) {
			if (json.has(name) && !json.get(name).isJsonNull()) {
				return json.get(name).getAsString();
			}
			if (fields.containsKey(name)) {
				return fields.get(name);
			}
			return query.get(name);
		}
	}

	/** A status and the data that goes under "response". */
	static class Reply {
		int status;
		JsonElement data;

		Reply(int status, JsonElement data) {
			this.status = status;
			this.data = data;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Game game = new Game();

	private SnatchServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public static SnatchServer start(int port) throws IOException {
		SnatchServer snatchServer = new SnatchServer(port);
		snatchServer.server.start();
		return snatchServer;
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	/** Moves the server's clock on, so that rounds can end without waiting. */
	public void addMinutes(long minutes) {
		game.addMinutes(minutes);
	}

	/** How many forgotten-password requests the server has had for this email. */
	public int passwordResets(String email) {
		return game.passwordResets(email);
	}

	/** The push id the server holds for this email's user, or null. */
	public String regId(String email) {
		return game.regId(email);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("snatch.server.port", "18080"));
		start(port);
		System.out.println("Snatch server stand-in listening on http://localhost:" + port + "/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "localhost:" + server.getAddress().getPort();
			}
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getPath();
			request.imageBase = "http://" + host + "/images/";
			parseForm(exchange.getRequestURI().getRawQuery(), request.query);

			if (request.method.equals("GET") && request.path.startsWith("/images/")) {
				byte[] image = game.image(request.path.substring("/images/".length()));
				if (image == null) {
					send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "image/jpeg", image);
				}
				return;
			}

			parseBody(exchange, request);
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			if (authorization != null && authorization.startsWith("Token ")) {
				request.token = authorization.substring("Token ".length()).trim();
			} else {
				request.token = request.param("token");
			}

			Reply reply = game.handle(request);
			JsonObject body = new JsonObject();
			body.add("response", reply.data);
			send(exchange, reply.status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			JsonObject error = new JsonObject();
			error.addProperty("error", String.valueOf(e));
			JsonObject body = new JsonObject();
			body.add("response", error);
			send(exchange, 500, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseBody(HttpExchange exchange, Request request) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		if (body.length == 0) {
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null) {
			contentType = "";
		}
		if (contentType.startsWith("multipart/form-data")) {
			String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
			parseMultipart(body, boundary, request);
		} else if (contentType.startsWith("application/json")) {
			JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			if (json.isJsonObject()) {
				request.json = json.getAsJsonObject();
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), request.fields);
		}
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body into fields, and files (parts with a filename). */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break;
			}
			partStart += 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			int contentStart = headersEnd + 4;
			int contentEnd = next - 2;
			String name = headerValue(headers, "name");
			String filename = headerValue(headers, "filename");
			byte[] content = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
			if (filename != null) {
				request.files.put(name, content);
			} else {
				request.fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String marker = " " + key + "=\"";
		int at = headers.indexOf(marker);
		if (at < 0) {
			marker = ";" + key + "=\"";
			at = headers.indexOf(marker);
		}
		if (at < 0) {
			return null;
		}
		int from = at + marker.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
