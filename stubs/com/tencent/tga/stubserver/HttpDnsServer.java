// Stand-in for the HttpDNS service that HttpDnsManager asks (DNS over HTTP): a small HTTP server on
// 127.0.0.1 that decrypts the domain in GET /d?dn=<hex DES of domain>., looks it up in a hosts table
// (lines "<domain> <ttl> <ip> [<ip> ...]", '#' starts a comment) and answers the DES-encrypted hex of
// "ip;ip,ttl", or an empty body for an unknown domain.
package com.tencent.tga.stubserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class HttpDnsServer {
    private static final String TAG = "HttpDnsServer";
    private final Map<String, String> hosts = new HashMap<>();
    private final String key;
    private final HttpServer server;

    /** Starts the server on an ephemeral port; key is the encryption key the service shares with the app. */
    public HttpDnsServer(String hostsFile, String key) throws IOException {
        this.key = key;
        for (String line : Files.readAllLines(Paths.get(hostsFile), StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length >= 3) {
                StringBuilder ips = new StringBuilder(f[2]);
                for (int i = 3; i < f.length; i++) {
                    ips.append(';').append(f[i]);
                }
                hosts.put(f[0], ips + "," + f[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/d", this::handle);
        server.start();
    }

    /** host:port, the value for HttpDnsManager.dnsServer. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = "";
        try {
            String dn = null;
            for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                if (param.startsWith("dn=")) {
                    dn = param.substring(3).replaceAll("\\.$", "");
                }
            }
            String domain = new String(des(Cipher.DECRYPT_MODE, fromHex(dn)), StandardCharsets.UTF_8);
            String answer = hosts.get(domain);
            Log.i(TAG, "query " + domain + " -> " + answer);
            if (answer != null) {
                body = toHex(des(Cipher.ENCRYPT_MODE, answer.getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            Log.e(TAG, "bad query " + exchange.getRequestURI() + ": " + e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }

    private static byte[] fromHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
