package standin;

import java.net.*;

import com.sun.net.httpserver.HttpServer;

/** Stand-in for the statistics server: prints each report posted to it on loopback and answers 200. */
public class StatsReceiver {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.print(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
