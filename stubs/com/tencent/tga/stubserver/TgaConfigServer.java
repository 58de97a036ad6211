// Stand-in for the TGA config server, the game's server that the live-TV plugin bridge asks
// for its settings. It answers POST /getMSpeedCfg (UpdateProxy) and /getMSpeedPopupWindow
// (PopWindowProxy) on 127.0.0.1 from a small properties file (tga-config.properties next to this
// file is the default), re-read for every request, and records what it was sent.
package com.tencent.tga.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class TgaConfigServer {
    public static final String CFG = "getMSpeedCfg";
    public static final String POPUP = "getMSpeedPopupWindow";

    private final File configFile;
    private HttpServer server;
    private final Map<String, String> lastUrls = new HashMap<>();
    private final Map<String, String> lastBodies = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public TgaConfigServer(File configFile) {
        this.configFile = configFile;
    }

    /** Starts on 127.0.0.1 at a free port and returns "127.0.0.1:port". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Path and query of the last request for cmd, or null when none came. */
    public synchronized String lastUrl(String cmd) {
        return lastUrls.get(cmd);
    }

    public synchronized String lastBody(String cmd) {
        return lastBodies.get(cmd);
    }

    public synchronized int count(String cmd) {
        Integer count = counts.get(cmd);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String cmd = exchange.getRequestURI().getPath().substring(1);
        String body = readAll(exchange.getRequestBody());
        synchronized (this) {
            lastUrls.put(cmd, exchange.getRequestURI().toString());
            lastBodies.put(cmd, body);
            counts.put(cmd, count(cmd) + 1);
        }
        int status = 200;
        String answer;
        try {
            Properties config = readConfig();
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = "";
            } else if (CFG.equals(cmd)) {
                answer = configAnswer(config, new JSONObject(body)).toString();
            } else if (POPUP.equals(cmd)) {
                answer = section(config, "pop.").toString();
            } else {
                status = 404;
                answer = "";
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** {"result": cfg.result, "config_key": {each requested key that the file has as cfg.<key>}} */
    private JSONObject configAnswer(Properties config, JSONObject request) throws Exception {
        JSONObject values = new JSONObject();
        JSONArray keys = request.optJSONArray("config_key");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            String value = config.getProperty("cfg." + keys.getString(i));
            if (value != null) {
                values.put(keys.getString(i), value);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("result", Integer.parseInt(config.getProperty("cfg.result", "0").trim()));
        answer.put("config_key", values);
        return answer;
    }

    /** Every key with the prefix, without it; "result" as a number. */
    private JSONObject section(Properties config, String prefix) throws Exception {
        JSONObject answer = new JSONObject();
        for (String name : config.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                String key = name.substring(prefix.length());
                String value = config.getProperty(name).trim();
                answer.put(key, "result".equals(key) ? (Object) Integer.parseInt(value) : value);
            }
        }
        return answer;
    }

    private Properties readConfig() throws IOException {
        Properties config = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(configFile), StandardCharsets.UTF_8)) {
            config.load(reader);
        }
        return config;
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
