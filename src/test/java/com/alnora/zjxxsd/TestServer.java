package com.alnora.zjxxsd;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server on 127.0.0.1 for the tests: it answers each path in files with its bytes, any other
 * with 404, and counts the requests.
 */
public class TestServer implements AutoCloseable {
    /**
     * A concurrent map is used because the handler reads it on the server's thread while tests
     * fill it.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /**
     * It is volatile so the test thread sees the count the handler raises.
     */
    public volatile int requests;
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 means no body. The 200 answer gives its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The base URL, ending in a slash. */
    public String url() {
        // The actual port is known only after binding.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        // The server stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** A zip of the given names and texts, in that order; a name ending in / is a folder. */
    public static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                // Folder entries are written with their empty text.
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper is polled every 20 ms, so results posted to it get delivered.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        fail("timed out");
    }
}
