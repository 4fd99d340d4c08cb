package com.eviware.soapui.plugins.zephyr.utils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.eviware.soapui.plugins.zephyr.cloud.rest.model.ZFJCloudConfig;

/**
 * Small replacement of the Zephyr cloud client library's JWT generator, written from the tree's
 * callers: signs the request's method, path and query with the secret key (HMAC-SHA256).
 */
public class JwtGenerator {
    private static final long EXPIRATION_SECONDS = 360;

    private final ZFJCloudConfig config;

    public JwtGenerator(ZFJCloudConfig config) {
        this.config = config;
    }

    public String generateJWT(URI uri, String method) {
        try {
            long now = System.currentTimeMillis() / 1000;
            String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
            String payload = "{\"sub\":\"" + escape(config.getUserName()) + "\",\"qsh\":\"" + queryStringHash(uri, method)
                    + "\",\"iss\":\"" + escape(config.getAccessKey()) + "\",\"iat\":" + now + ",\"exp\":"
                    + (now + EXPIRATION_SECONDS) + "}";
            String unsigned = encode(header.getBytes(StandardCharsets.UTF_8)) + "."
                    + encode(payload.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(config.getSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return "JWT " + unsigned + "." + encode(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("Could not sign the Zephyr request", e);
        }
    }

    /** SHA-256 of METHOD&amp;path&amp;sorted-query, the path taken relative to the Zephyr base URL. */
    private String queryStringHash(URI uri, String method) throws Exception {
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        String basePath = URI.create(config.getZephyrBaseUrl()).getRawPath();
        if (basePath != null && !basePath.isEmpty() && !"/".equals(basePath) && path.startsWith(basePath)) {
            path = path.substring(basePath.length());
        }
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String[] parts = query.isEmpty() ? new String[0] : query.split("&");
        Arrays.sort(parts);
        String canonical = method.toUpperCase() + "&" + path + "&" + String.join("&", parts);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
