package com.telmerex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the dormakaba lock vendor's mobile-access backend, on 127.0.0.1 only. It answers the
 * SDK's POST requests (RegisterStart, RegisterFinish, Unregister, DeviceInfo, Synchronize), each
 * wrapped as {"&lt;op&gt;Request": ...} and answered as {"&lt;op&gt;Response": {"status": ...}}, with Basic
 * credentials checked. State is kept in memory: app instances with their registration token and
 * device key, and the files offered to every registered instance. A synchronize deploys each new
 * file in turn: the answer lists the file and carries an LC_DEPLOY command with its keys for the
 * plugin; the next request brings the plugin's answer, and once every file is deployed the answer
 * is DONE.
 */
public final class VendorBackend {

    private static final int FAILED = 30100;

    private final HttpServer server;
    private final String user;
    private final String password;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Instance> instances = new LinkedHashMap<>();
    private final List<FileSpec> files = new ArrayList<>();

    /** A file offered to the app instances: its ids, metadata and keys. */
    public static final class FileSpec {
        public final long projectId;
        public final byte[] fileId;
        public final byte[] keyRo;
        public final byte[] keyRw;
        public final byte[] keyWo;
        public final byte[] data;
        final Map<String, String> metadata;

        FileSpec(long projectId, byte[] fileId, byte[] keyRo, byte[] keyRw, byte[] keyWo, byte[] data,
                 Map<String, String> metadata) {
            this.projectId = projectId;
            this.fileId = fileId;
            this.keyRo = keyRo;
            this.keyRw = keyRw;
            this.keyWo = keyWo;
            this.data = data;
            this.metadata = metadata;
        }
    }

    private static final class Instance {
        final String token;
        String deviceKey;
        final List<FileSpec> deployed = new ArrayList<>();
        FileSpec deploying;

        Instance(String token) {
            this.token = token;
        }
    }

    private VendorBackend(HttpServer server, String user, String password) {
        this.server = server;
        this.user = user;
        this.password = password;
    }

    /** Starts on a free port; requests must carry these Basic credentials. */
    public static VendorBackend start(String user, String password) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        VendorBackend backend = new VendorBackend(http, user, password);
        for (String op : new String[]{"RegisterStart", "RegisterFinish", "Unregister", "DeviceInfo", "Synchronize"}) {
            http.createContext("/" + op, exchange -> backend.handle(op, exchange));
        }
        http.start();
        return backend;
    }

    /** The address to give the SDK as its backend URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Offers a file with fresh keys and 16 bytes of data to every registered instance. */
    public synchronized FileSpec addFile(long projectId, Map<String, String> metadata) {
        FileSpec file = new FileSpec(projectId, bytes(12), bytes(16), bytes(16), bytes(16), bytes(16),
                new LinkedHashMap<>(metadata));
        files.add(file);
        return file;
    }

    /** The token the registration of this instance is finished with, as the app's backend gets it. */
    public synchronized String registrationToken(String instanceId) {
        Instance instance = instances.get(instanceId);
        return instance == null ? null : instance.token;
    }

    public synchronized List<String> instanceIds() {
        return new ArrayList<>(instances.keySet());
    }

    private void handle(String op, HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"backend\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        String name = Character.toLowerCase(op.charAt(0)) + op.substring(1);
        JsonObject request = new Gson().fromJson(read(exchange.getRequestBody()), JsonObject.class)
                .getAsJsonObject(name + "Request");
        JsonObject answer;
        synchronized (this) {
            answer = answer(op, request);
        }
        JsonObject body = new JsonObject();
        body.add(name + "Response", answer);
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JsonObject answer(String op, JsonObject request) {
        switch (op) {
            case "RegisterStart": {
                String id = UUID.randomUUID().toString();
                instances.put(id, new Instance(String.format("%08d", random.nextInt(100_000_000))));
                JsonObject answer = ok();
                answer.addProperty("mobileAppInstanceId", id);
                return answer;
            }
            case "RegisterFinish": {
                String token = request.get("registrationToken").getAsString();
                for (Instance instance : instances.values()) {
                    if (instance.token.equals(token) && instance.deviceKey == null) {
                        instance.deviceKey = Base64.getEncoder().encodeToString(bytes(16));
                        JsonObject answer = ok();
                        answer.addProperty("registrationKey", instance.deviceKey);
                        return answer;
                    }
                }
                return failed("Unknown registration token");
            }
            case "Unregister":
                return instances.remove(instanceId(request)) != null ? ok() : failed("Unknown app instance");
            case "DeviceInfo":
                return registered(request) != null ? ok() : failed("Unknown app instance");
            default:
                return synchronize(request);
        }
    }

    private JsonObject synchronize(JsonObject request) {
        Instance instance = registered(request);
        if (instance == null) {
            return failed("Unknown app instance");
        }
        if (instance.deploying != null && request.has("seData") && !request.get("seData").isJsonNull()) {
            JsonObject pluginAnswer = new Gson().fromJson(request.get("seData").getAsString(), JsonObject.class);
            if (pluginAnswer.has("status") && pluginAnswer.getAsJsonObject("status").get("code").getAsInt() == 0) {
                instance.deployed.add(instance.deploying);
            }
            instance.deploying = null;
        }
        JsonObject answer = ok();
        JsonArray listed = new JsonArray();
        for (FileSpec file : files) {
            if (!instance.deployed.contains(file) && instance.deploying == null) {
                instance.deploying = file;
                listed.add(config(file, "deploy_in_progress"));
                answer.addProperty("operation", "MORE_AVAILABLE");
                answer.addProperty("operationId", files.indexOf(file) + 1);
                answer.addProperty("seData", deployCommand(file).toString());
                answer.add("files", listed);
                return answer;
            }
        }
        for (FileSpec file : instance.deployed) {
            listed.add(config(file, "deployed"));
        }
        answer.addProperty("operation", "DONE");
        answer.add("files", listed);
        return answer;
    }

    private Instance registered(JsonObject request) {
        Instance instance = instances.get(instanceId(request));
        return instance != null && instance.deviceKey != null ? instance : null;
    }

    private static String instanceId(JsonObject request) {
        return request.has("mobileAppInstanceId") && !request.get("mobileAppInstanceId").isJsonNull()
                ? request.get("mobileAppInstanceId").getAsString() : "";
    }

    private static JsonObject config(FileSpec file, String state) {
        JsonObject config = new JsonObject();
        config.add("fileName", fileName(file));
        JsonObject definition = new JsonObject();
        definition.addProperty("id", file.projectId);
        definition.addProperty("name", "Key " + file.metadata.get("ReservationNumber"));
        config.add("fileDefinition", definition);
        config.addProperty("state", state);
        config.addProperty("target", "PL1");
        JsonArray meta = new JsonArray();
        for (Map.Entry<String, String> entry : file.metadata.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("key", entry.getKey());
            item.addProperty("type", "stringValue");
            item.addProperty("value", entry.getValue());
            meta.add(item);
        }
        config.add("metaData", meta);
        return config;
    }

    private JsonObject deployCommand(FileSpec file) {
        Base64.Encoder b64 = Base64.getEncoder();
        JsonObject command = new JsonObject();
        command.addProperty("operation", "LC_DEPLOY");
        command.addProperty("caller", "LC");
        command.addProperty("apiVersion", 2);
        command.add("fileName", fileName(file));
        command.addProperty("fileSize", file.data.length);
        command.addProperty("fileType", 0);
        JsonObject rf = new JsonObject();
        rf.addProperty("ble", true);
        rf.addProperty("hce", false);
        command.add("rfInterfaces", rf);
        command.addProperty("keyK2ROHash", b64.encodeToString(hash(file.keyRo)));
        command.addProperty("keyK2RWHash", b64.encodeToString(hash(file.keyRw)));
        command.addProperty("keyK2WOHash", b64.encodeToString(hash(file.keyWo)));
        command.addProperty("keyK2EHash", b64.encodeToString(hash(file.fileId)));
        command.addProperty("keyDeriveInfo", b64.encodeToString(new byte[]{0, 0, 0, 1}));
        command.addProperty("keyRO", b64.encodeToString(file.keyRo));
        command.addProperty("keyRW", b64.encodeToString(file.keyRw));
        command.addProperty("keyWO", b64.encodeToString(file.keyWo));
        command.addProperty("data", b64.encodeToString(file.data));
        return command;
    }

    private static JsonObject fileName(FileSpec file) {
        JsonObject name = new JsonObject();
        name.addProperty("projectId", file.projectId);
        name.addProperty("fileId", Base64.getEncoder().encodeToString(file.fileId));
        return name;
    }

    private static byte[] hash(byte[] value) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(value);
            byte[] half = new byte[16];
            System.arraycopy(digest, 0, half, 0, 16);
            return half;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok() {
        return status(0, "OK");
    }

    private static JsonObject failed(String description) {
        return status(FAILED, description);
    }

    private static JsonObject status(int code, String description) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    private byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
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
