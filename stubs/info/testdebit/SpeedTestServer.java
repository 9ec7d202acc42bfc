package info.testdebit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the speed-test server that the app's URL names, on 127.0.0.1 at the port args[0]:
 * a GET of /fichiers/NMo.dat answers N MiB, a POST reads and drops its body. Like a server across
 * a home link, it sends and reads at most 16 KiB each 2 ms (about 8 MiB/s), so a run takes about
 * a second. The app reaches it through Java's proxy setting (http.proxyHost, http.proxyPort).
 */
public class SpeedTestServer {
    private static final Pattern FILE = Pattern.compile("/fichiers/(\\d+)Mo\\.dat");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] buffer = new byte[16384];
                Matcher file = FILE.matcher(exchange.getRequestURI().getPath());
                if (exchange.getRequestMethod().equals("POST")) {
                    try (InputStream in = exchange.getRequestBody()) {
                        while (in.read(buffer) != -1)
                            pace();
                    }
                    exchange.sendResponseHeaders(200, -1);
                } else if (exchange.getRequestMethod().equals("GET") && file.matches()) {
                    long size = Long.parseLong(file.group(1)) * 1048576;
                    exchange.sendResponseHeaders(200, size);
                    try (OutputStream out = exchange.getResponseBody()) {
                        for (long sent = 0; sent < size; sent += buffer.length) {
                            out.write(buffer, 0, (int) Math.min(buffer.length, size - sent));
                            pace();
                        }
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    private static void pace() throws IOException {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
