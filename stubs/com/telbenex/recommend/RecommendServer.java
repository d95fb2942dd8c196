/*
 * Stand-in for the theme recommendation server, which can't be had here: an HTTP server on
 * 127.0.0.1 that serves the themes of a data file page by page, in the form DataLoader reads, and a
 * thumbnail for each (a picture in the theme's colour). Point the app at it with the system
 * property "theme.recommend.server" set to url().
 */
package com.telbenex.recommend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /themes?page=N (pages of PAGE_SIZE themes) and /thumb/N.png.
 */
public class RecommendServer {
    static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final JSONArray themes;

    private RecommendServer(HttpServer server, JSONArray themes) {
        this.server = server;
        this.themes = themes;
    }

    /** Starts on a free port of 127.0.0.1 with the themes of the data file. */
    public static RecommendServer start(File data) throws IOException, JSONException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final RecommendServer recommend = new RecommendServer(http,
                new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        http.createContext("/themes", exchange -> recommend.answer(exchange, recommend.page(exchange), "application/json"));
        http.createContext("/thumb/", exchange -> recommend.answer(exchange, recommend.thumbnail(exchange), "image/png"));
        http.start();
        return recommend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int page = Integer.parseInt(query.replaceAll(".*page=(\\d+).*", "$1"));
        try {
            JSONArray items = new JSONArray();
            int end = Math.min(themes.length(), page * PAGE_SIZE);
            for (int i = (page - 1) * PAGE_SIZE; i < end; i++) {
                JSONObject theme = themes.getJSONObject(i);
                String thumb = url() + "thumb/" + i + ".png";
                items.put(new JSONObject().put("package", theme.getString("package"))
                        .put("title", theme.getString("title")).put("image", thumb)
                        .put("pages", new JSONArray().put(thumb)));
            }
            return new JSONObject().put("hasMore", end < themes.length()).put("items", items).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private byte[] thumbnail(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int index = Integer.parseInt(path.replaceAll("\\D", ""));
        BufferedImage image = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
        try {
            int rgb = new Color(Integer.parseInt(themes.getJSONObject(index).getString("color"), 16)).getRGB();
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void answer(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
