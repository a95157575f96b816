// Stand-in for the seal-device monitoring service that 018_rentedex calls (setting qunje.sysUrl and the paths after
// it): a small HTTP server on this machine that keeps a register of seal devices (sealNo -> sealName) and answers a
// POST to /api/seal/list with the register as a JSON list [{"sealNo":..,"sealName":..}], encrypted with the key shared
// with the plug-in (AES/ECB/PKCS5Padding, key the first 16 bytes of the key text's SHA-256, Base64 text). A POST to
// /api/seal/auth (a seal application, JSON, its details [{"sealNo":..,"sealCount":..}]) is granted with errCode "0" where
// every seal is in the register and every count a whole number above 0, else refused with errCode "1" and errMessage.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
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
        server.createContext("/api/seal/auth", this::auth);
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
        exchange.getRequestBody().close();
        try {
            answer(exchange, encrypt(new ObjectMapper().writeValueAsString(list)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void auth(HttpExchange exchange) throws IOException {
        String refusal = null;
        try (InputStream in = exchange.getRequestBody()) {
            for (Object detail : (List<?>) new ObjectMapper().readValue(in, Map.class).get("details")) {
                Object sealNo = ((Map<?, ?>) detail).get("sealNo");
                String count = String.valueOf(((Map<?, ?>) detail).get("sealCount"));
                if (!devices.containsKey(String.valueOf(sealNo))) {
                    refusal = "seal " + sealNo + " is not registered";
                } else if (!count.matches("0*[1-9][0-9]*")) {
                    refusal = "seal " + sealNo + ": " + count + " is no count of uses";
                }
            }
        } catch (RuntimeException e) {
            refusal = "the application can't be read: " + e;
        }
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("errCode", refusal == null ? "0" : "1");
        result.put("errMessage", refusal == null ? "" : refusal);
        answer(exchange, new ObjectMapper().writeValueAsString(result));
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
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
