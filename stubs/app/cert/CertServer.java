/*
 * Stand-in for the certificate server that CertDownloader posts to, run on a loopback port by the
 * tests and by Launch. A POST without a "token" header gets 401; otherwise the answer is the
 * request body gzipped and Base64-encoded, with its Content-Length. It counts the requests it gets.
 */
package app.cert;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

public class CertServer {

    private final HttpServer server;
    public volatile int requests;

    /** port 0 takes a free one. */
    public CertServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests++;
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestHeaders().getFirst("token") == null) {
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
                gzip.write(body);
            }
            byte[] answer = Base64.getEncoder().encode(gzipped.toByteArray());
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cert";
    }

    public void stop() {
        server.stop(0);
    }
}
