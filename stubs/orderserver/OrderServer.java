/*
 * Stand-in for the game's order server, which can't be had here: a small HTTP program on
 * loopback. GET /orders/greeOrder/{playerId}/{pointId} answers
 * {orderId}&{itemName}&{playerId}&{price} with a new order id each time, or failure for an unknown
 * point pack. Start: java -cp target/classes orderserver.OrderServer PORT
 */
package orderserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;

public class OrderServer {
	private static final String PATH = "/orders/greeOrder/";

	/** Point packs by pointId: item name and price. */
	private static final String[][] PACKS = { { "1", "60 Gems", "0.99" }, { "2", "330 Gems", "4.99" },
			{ "3", "700 Gems", "9.99" }, { "4", "3800 Gems", "49.99" } };

	private static final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis());

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("order server on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> {
			String[] ids = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
			String body = ids.length == 2 ? order(ids[0], ids[1]) : null;
			byte[] bytes = (body == null ? "failure" : body).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		server.start();
		return server;
	}

	static String order(String playerId, String pointId) {
		for (String[] pack : PACKS) {
			if (pack[0].equals(pointId)) {
				return lastOrder.incrementAndGet() + "&" + pack[1] + "&" + playerId + "&" + pack[2];
			}
		}
		return null;
	}
}
