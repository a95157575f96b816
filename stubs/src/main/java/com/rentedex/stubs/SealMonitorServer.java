// Stand-in for the seal-device monitoring service that 018_rentedex calls (setting qunje.sysUrl and the paths after
// it): a small HTTP server on this machine that keeps a register of seal devices (sealNo -> sealName) and answers a
// POST to /api/seal/list with the register as a JSON list [{"sealNo":..,"sealName":..}], encrypted with the key shared
// with the plug-in (AES/ECB/PKCS5Padding, key the first 16 bytes of the key text's SHA-256, Base64 text).
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SealMonitorServer {

    private final HttpServer server;
    private final String key;
    /** sealNo -> sealName, in the order the devices were registered */
    private final Map<String, String> devices = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private SealMonitorServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/seal/list", this::list);
        server.start();
    }

    /** Arguments: port, the shared key, then the devices as sealNo=sealName. */
    public static void main(String[] args) throws IOException {
        SealMonitorServer s = start(Integer.parseInt(args[0]), args[1]);
        for (String device : Arrays.copyOfRange(args, 2, args.length)) {
            int eq = device.indexOf('=');
            s.getDevices().put(device.substring(0, eq), device.substring(eq + 1));
        }
        System.out.println("seal monitoring stand-in listening on http://localhost:" + s.getPort() + " with " + s.getDevices().size() + " devices");
    }

    /** Starts the server on this port (0: any free one), encrypting its answers with this key. */
    public static SealMonitorServer start(int port, String key) throws IOException {
        return new SealMonitorServer(port, key);
    }

    /** The register of devices, sealNo -> sealName; changes show in the next answer. */
    public Map<String, String> getDevices() {
        return devices;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (devices) {
            for (Map.Entry<String, String> device : devices.entrySet()) {
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("sealNo", device.getKey());
                item.put("sealName", device.getValue());
                list.add(item);
            }
        }
        byte[] body;
        try {
            body = encrypt(new ObjectMapper().writeValueAsString(list)).getBytes(StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.getRequestBody().close();
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String encrypt(String text) throws GeneralSecurityException {
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
