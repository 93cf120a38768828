/*
 * Gives the tests local HTTP endpoints and a bounded wait. server maps paths to fixed status
 * codes, url turns a path into its loopback address, standIn seeds a StandInServer with one status
 * and one video, proxy points plain-http traffic at it, and waitUntil idles the main looper until
 * a condition holds. Callers stop their servers and clear the proxy themselves.
 */
package com.tordavan.twitplus;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local servers and a bounded wait for answers delivered on the main looper. */
public final class TestSupport {

    public static final String STATUSES = "[{\"id_str\":\"42\",\"text\":\"hi @bob @owner @amy_1 @bob\","
            + "\"user\":{\"screen_name\":\"owner\"}}]";

    /** A server answering each path with {status, Location or body}. */
    public static HttpServer server(final String... pathStatusValue) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Arguments come in triples of path, status and value. A length that is not a multiple of
        // three throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathStatusValue.length; i += 3) {
            final int code = Integer.parseInt(pathStatusValue[i + 1]);
            final String value = pathStatusValue[i + 2];
            server.createContext(pathStatusValue[i], exchange -> {
                // Codes outside 300–399 send the value as the body, while redirects send an empty
                // body and put the value in Location. Because only the body length is tested, an
                // empty value under any status also gets a Location header.
                byte[] body = code < 300 || code >= 400 ? value.getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
                if (body.length == 0) {
                    exchange.getResponseHeaders().set("Location", value);
                }
                // A length of -1 tells the server that no body follows.
                exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The stand-in server with one status (id 42) and a video for the yfrog key "abc1z". */
    public static StandInServer standIn() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        File statuses = new File(dir, "statuses.json");
        Files.write(statuses.toPath(), STATUSES.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "abc1z.mp4").toPath(), new byte[] {1, 2, 3});
        return new StandInServer(0, statuses, dir);
    }

    /** Routes plain http (yfrog) through the stand-in as the JVM's proxy; 0 clears it. */
    public static void proxy(int port) {
        if (port == 0) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        } else {
            // Only the http properties are set, so https requests do not go through this proxy.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round checks the condition, idles the main looper to deliver posted work, then
        // sleeps 20 ms. The 500 rounds bound the wait to about ten seconds plus the time the
        // checks take.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A condition still false after the last round fails the test here.
        assertTrue(condition.call());
    }

    private TestSupport() {
    }
}
