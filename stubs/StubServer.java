// Stand-in for the two servers that the wallpaper calls and that can't be had here:
// - the news feed (net_rss, net_url, twitter_url, facebook_url): GET /NAME answers the file NAME of the
//   feed folder as it is, and a missing file is a 404;
// - the licence server (start_check_url, POST /check): it always refuses, answering 200 with "NG".
// Start it from the project's root: java stubs/StubServer.java [feed folder] [port]
// (defaults: stubs/feeds and 8765, the port that res/values/strings.xml names). It listens on loopback only.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

	public static void main(String[] args) throws IOException {
		final Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/feeds").toAbsolutePath().normalize();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/check", exchange -> {
			exchange.getRequestBody().readAllBytes();
			reply(exchange, 200, "text/plain; charset=UTF-8", "NG".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(folder) && Files.isRegularFile(file)) {
				reply(exchange, 200, "application/rss+xml", Files.readAllBytes(file));
			} else {
				reply(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("StubServer: http://localhost:" + port + "/ serves " + folder + ", POST /check answers NG");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
