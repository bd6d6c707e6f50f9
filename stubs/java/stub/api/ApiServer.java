// Stand-in for the three outside servers the module calls: the policy administration API "EIP" (/eip, EipStub),
// the request system "Salesforce" (/salesforce, SalesforceStub) and the ePolicy summary service (/epolicy,
// EPolicyStub). Their records are the JSON files of the data directory, one per policy number (<policyNo>.json).
package stub.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiServer {

	// port 0 takes a free port; the base URLs are http://127.0.0.1:PORT/eip, /salesforce and /epolicy
	public static HttpServer start(int port, Path dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/eip/", guard(new EipStub(dataDir)));
		server.createContext("/salesforce/addRemovePolicy", guard(new SalesforceStub(dataDir)));
		server.createContext("/epolicy/epolicy", guard(new EPolicyStub(dataDir)));
		server.start();
		return server;
	}

	// args: [port [dataDir]], by default a free port and stubs/data
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				Paths.get(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("API stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	// The records of a policy, or null when no server knows the number
	static JSONObject policy(Path dataDir, String policyNo) throws IOException {
		Path file = policyNo.matches("\\w+") ? dataDir.resolve(policyNo + ".json") : null;
		if (file == null || !Files.isRegularFile(file)) {
			return null;
		}
		return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return query;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
		send(exchange, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	// A failing handler answers 500 instead of dropping the connection
	private static HttpHandler guard(HttpHandler handler) {
		return exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				sendJson(exchange, 500, new JSONObject().put("errorCode", "internal.server.error"));
			}
		};
	}
}
