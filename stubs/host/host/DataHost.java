/*
 * Stand-in for the app's data host (the real one can't be reached here): serves the files of the
 * folder named by the system property "racing.data.dir" over HTTP on the loopback port of the
 * base URL in "racing.data.host". A missing file is a 404.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class DataHost {

    private static HttpServer sServer;

    private DataHost() {
    }

    /** Starts serving once; later calls leave the running server as it is. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        int port = URI.create(System.getProperty("racing.data.host")).getPort();
        File root = new File(System.getProperty("racing.data.dir"));
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        sServer.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Serving " + System.getProperty("racing.data.dir") + " at " + System.getProperty("racing.data.host"));
    }
}
