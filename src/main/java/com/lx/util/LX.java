/*
 * Static helpers for emptiness checks, timestamps, random ids and blocking HTTP calls; doGet
 * reuses doPost with no body, a ten-second timeout and UTF-8, and I/O failures are rethrown as
 * UncheckedIOException.
 */
package com.lx.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * 功能描述: 常用工具方法
 */
public class LX {
    /**
     * Resolved once when the class loads, falling back to the loopback address when the local host
     * name cannot be resolved.
     */
    public static final String LOCALHOST_IP = localhostIp();

    private static String localhostIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (IOException e) {
            return "127.0.0.1";
        }
    }

    /**
     * Empty means null, a whitespace-only String or an empty Collection; any other object counts
     * as non-empty.
     */
    public static boolean isEmpty(Object obj) {
        return obj == null || obj instanceof String && ((String) obj).trim().isEmpty()
                || obj instanceof Collection && ((Collection<?>) obj).isEmpty();
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static String getDate(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * length must be 0 to 32, the hex digits left once the dashes are removed, or substring
     * throws.
     */
    public static String uuid32(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    public static String doGet(String url) {
        return doPost(url, null, null, 10000, false, StandardCharsets.UTF_8);
    }

    /**
     * Without a body the request stays GET, and writing one makes it POST; timeout is in
     * milliseconds and applies to both connect and read.
     */
    public static String doPost(String url, String body, Map<String, String> headers, int timeout, boolean json, Charset charset) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (json) {
                conn.setRequestProperty("Content-Type", "application/json; charset=" + charset.name());
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(charset));
                }
            }
            // A status of 400 or above returns the error body instead, and a null error stream
            // yields "".
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), charset);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
