/*
 * Stand-in for the stats collection server, which can't be had here: an HTTP server on
 * 127.0.0.1 that accepts the packets InfocNetworkAdapter posts and keeps each one. Point the app
 * at it with the system property "infoc.server" set to url().
 */
package com.cm.depends;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives stats packets by POST and answers 200.
 */
public class StatsServer {
    private final HttpServer server;
    private final List<byte[]> packets = new ArrayList<byte[]>();

    private StatsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StatsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final StatsServer stats = new StatsServer(http);
        http.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            synchronized (stats.packets) {
                stats.packets.add(body.toByteArray());
                stats.packets.notifyAll();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        return stats;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The packets received so far, waiting up to the timeout for at least count of them. */
    public List<byte[]> awaitPackets(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (packets) {
            while (packets.size() < count && System.currentTimeMillis() < end) {
                packets.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<byte[]>(packets);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
