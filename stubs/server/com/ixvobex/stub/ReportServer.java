package com.ixvobex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Ixvobex lock vendor's result server, on 127.0.0.1 only: keeps every open
 * result posted to {@code /open_results} in memory and answers 201, or 400 for a body without a
 * result code.
 */
public final class ReportServer {

    private final HttpServer server;
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    private ReportServer(HttpServer server) {
        this.server = server;
    }

    public static ReportServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final ReportServer stub = new ReportServer(http);
        http.createContext("/open_results", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject report = new Gson().fromJson(read(exchange.getRequestBody()), JsonObject.class);
                status = report != null && report.has("result") ? 201 : 400;
                if (status == 201) {
                    stub.reports.add(report);
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        http.start();
        return stub;
    }

    /** The address to give the app's report setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JsonObject> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
