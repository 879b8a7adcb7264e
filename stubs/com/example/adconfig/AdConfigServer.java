/*
 * Stand-in for the ad union's server at adconfig.example (not the real service): it serves the
 * ad priority config at GET /adupdate and takes the behaviour (POST /behavior) and report
 * (POST /report) posts, keeping each request it gets. A run points adconfig.example at this
 * machine with -Djdk.net.hosts.file; start it by hand with
 *   java -cp target/classes com.example.adconfig.AdConfigServer [port]
 */
package com.example.adconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdConfigServer {
	private final HttpServer server;
	private volatile String priority;
	/** Whether each request is also printed, on one line (the started server's does). */
	private volatile boolean print;
	/** Each request taken: "METHOD path?query" and, for a post, a new line and its body. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public AdConfigServer(int port, String priority) throws IOException {
		this.priority = priority;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query);
			if ("POST".equals(exchange.getRequestMethod())) {
				line += "\n" + readAll(exchange.getRequestBody());
			}
			requests.add(line);
			if (print) {
				System.out.println("server: " + line.replace('\n', ' '));
			}
			String body;
			int status = 200;
			if (path.equals("/adupdate")) {
				body = this.priority;
			} else if (path.equals("/behavior") || path.equals("/report")) {
				body = "ok";
			} else {
				body = "not found";
				status = 404;
			}
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	/** The priority config that GET /adupdate serves from now on. */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void stop() {
		server.stop(0);
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		// One key per stage (JoyAdStage), each a network -> weight object or one network name.
		AdConfigServer started = new AdConfigServer(port, "{\"gamestart\":{\"tapjoy\":80,\"mobclix\":20},\"gamepause\":{\"adcolony\":100},"
				+ "\"gameexit\":{\"millennialmedia\":50,\"flurryagent\":50},\"gamereserve\":\"playhaven\"}");
		started.print = true;
		System.out.println("ad config stand-in on port " + port);
	}
}
