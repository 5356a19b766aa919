// Stand-in for Amazon S3 (the log upload destination), test scope, on 127.0.0.1 only: keeps the
// objects PUT into one bucket in memory. Requests signed with another access key are refused.
package com.allatro.stub.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class S3Server {
    private final String bucket;
    private final String accessKey;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final HttpServer server;

    public S3Server(String bucket, String accessKey) throws IOException {
        this.bucket = bucket;
        this.accessKey = accessKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint to give the client, e.g. http://127.0.0.1:PORT. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stored objects by key. */
    public Map<String, byte[]> objects() {
        return objects;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = "/" + bucket + "/";
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] body = readAll(exchange.getRequestBody());
        if (auth == null || !(auth.contains("Credential=" + accessKey + "/") || auth.contains("AWS " + accessKey + ":"))) {
            reply(exchange, 403, "<Error><Code>InvalidAccessKeyId</Code></Error>", null);
        } else if (!path.startsWith(prefix)) {
            reply(exchange, 404, "<Error><Code>NoSuchBucket</Code></Error>", null);
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            byte[] content = sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body;
            objects.put(path.substring(prefix.length()), content);
            reply(exchange, 200, "", "\"" + md5(content) + "\"");
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path.substring(prefix.length()))) {
            byte[] content = objects.get(path.substring(prefix.length()));
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        } else {
            reply(exchange, 404, "<Error><Code>NoSuchKey</Code></Error>", null);
        }
    }

    /** Decodes an aws-chunked body: "hexsize;chunk-signature=...\r\n" data "\r\n", up to a 0 chunk. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (body[lineEnd] != '\r') lineEnd++;
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) break;
            out.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String body, String etag) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (etag != null) exchange.getResponseHeaders().add("ETag", etag);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
