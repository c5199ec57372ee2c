/*
 * Helpers shared by the Robolectric tests: one content server per JVM, started on the first
 * useServer call, with URLs built from the port it got. idle and idleFor run the paused main
 * looper, and waitFor polls for results from background threads, draining that looper between
 * polls.
 */
package com.renrimex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrimex.settings.AppSettings;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Callable;

import server.ContentServer;

/**
 * Points the app at the stand-in content server, started once for all tests, and waits for work
 * that background threads hand to the main looper (loading, the image loader).
 */
public class TestContent {
    static HttpServer server;

    public static String address(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public static void useServer() throws Exception {
        // Port 0 lets the system choose a free port, and the static field keeps later tests from
        // starting a second server.
        if (server == null)
            server = ContentServer.start(0);
        AppSettings.puzzlesUrl = address("puzzles.xml");
    }

    /**
     * The socket closes when the try block ends, so the returned URL names a port where nothing is
     * listening any more.
     */
    public static String closedPort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/puzzles.xml";
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Up to 500 polls 20 ms apart (about 10 s); each idle delivers what background threads posted
     * to the main looper, and the final assert fails the test if the condition never held.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }
}
