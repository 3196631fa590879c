/*
 * Stand-in for the rates server and the stats server, which can't be had here. A plain HTTP
 * server on 127.0.0.1 that serves GET /android/api/currencies and GET /android/api/rates from
 * currencies.json and rates.json in the folder it is given, answers the stats path with 200 and
 * prints every request it gets. Start it with no build:
 *
 *     java stubs/server/StubServer.java stubs/server/sample 8080
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StubServer {

	/** Starts serving on the loopback address; port 0 takes a free one (see getAddress()). */
	public static HttpServer start(final File dir, int port, final PrintStream log) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			log.println(exchange.getRequestMethod() + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
			log.flush();
			File json = new File(dir, path.substring(path.lastIndexOf('/') + 1) + ".json");
			byte[] body = "Not found".getBytes("UTF-8");
			int status = 404;
			if (path.equals("/cgi-bin/ctasp-server.cgi")) {
				body = "OK".getBytes("UTF-8");
				status = 200;
			} else if ((path.equals("/android/api/currencies") || path.equals("/android/api/rates")) && json.isFile()) {
				body = Files.readAllBytes(json.toPath());
				status = 200;
			}
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/server/StubServer.java DIR PORT");
			System.exit(2);
		}
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]), System.out);
		System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
