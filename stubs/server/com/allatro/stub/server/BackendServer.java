package com.allatro.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the guest app's backend, which can't be had here (test scope, 127.0.0.1 only). One
 * port serves what the app reaches from its base URLs: the OAuth login page and token endpoint
 * ({@code /oauth}) and account activation links ({@code /accounts}), the guest API ({@code /v1}), messages ({@code /cacao}), service requests and
 * dining orders ({@code /ticket}), dining menus ({@code /menu}), lock-provider registration
 * ({@code /dks/api/v1}), weather ({@code /weather}), the ASSA ABLOY credential service that delivers
 * the wallet's cards ({@code /assaabloy}), and the addresses its answers hand out: key
 * retrieval ({@code /keys}), folio ({@code /folio}), brand-pack and compendium zips
 * ({@code /bundles}). All state is one JSON tree in memory, seeded from {@code backend.json} beside
 * this file ("todayT15:00:00Z", "today+2", ... there are dates relative to the day the server
 * starts; "${base}" in answers becomes the server's address); every answer is computed from the
 * request and that state.
 */
public final class BackendServer implements Closeable {
    public static final String DATA = "stubs/server/com/allatro/stub/server/backend.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern RELATIVE_DAY = Pattern.compile("today([+-]\\d+)?(T[0-9:]+Z)?");
    private static final Pattern SIGNED_IN = Pattern.compile("/(v1|cacao|ticket|menu|dks)/.*");
    private static final List<String> ACTIVE = Arrays.asList("pending", "reserved", "pre_checked_in", "checked_in");
    private static final List<String> CLOSED = Arrays.asList("closed", "canceled", "resolved");

    private final HttpServer http;
    private final JsonObject state;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(HttpServer http, JsonObject state) {
        this.http = http;
        this.state = state;
        route("GET", "/oauth/authorize", this::authorize);
        route("POST", "/oauth/token", this::token);
        route("GET", "/accounts/activate/{}", this::activateAccount);
        route("GET", "/v1/me", this::me);
        route("GET", "/v1/reservations/active", c -> reservations(c, true));
        route("GET", "/v1/reservations/archived", c -> reservations(c, false));
        route("POST", "/v1/reservations/import", this::importReservation);
        route("GET", "/v1/reservations/{}", c -> withIncluded(render(myReservation(c.arg(1))), c.query("include")));
        route("PUT", "/v1/reservations/{}/async_check_in", c -> startTask(c, "check_in", "reserved"));
        route("PUT", "/v1/reservations/{}/async_check_out", c -> startTask(c, "check_out", "checked_in"));
        route("GET", "/v1/tasks/{}", this::task);
        route("POST", "/v1/users/{}/app_installs", this::createInstall);
        route("PATCH", "/v1/users/{}/app_installs/{}", this::updateInstall);
        route("DELETE", "/v1/users/{}/app_installs/{}", c -> {
            arr("app_installs").remove(install(c.arg(1), c.arg(2)));
            return new Reply(204, null, null);
        });
        route("POST", "/v1/reservations/{}/keys", this::createKey);
        route("GET", "/v1/reservations/{}/keys", this::listKeys);
        route("PUT", "/v1/reservations/{}/keys/{}/activate", this::activateKey);
        // keys: a rotated key is revoked and a new key for the same locks takes its place
        route("PUT", "/v1/reservations/{}/keys/{}/rotate", this::rotateKey);
        route("POST", "/dks/api/v1/registration/{}/(assaabloy|dormakaba)", this::register);
        route("GET", "/keys/{}", this::keyMaterial);
        route("GET", "/assaabloy/endpoints/{}/keys", this::endpointKeys);
        route("GET", "/folio/{}", this::folio);
        route("GET", "/cacao/user/reservations/{}/messages", c -> data(messagesOf(myReservation(c.arg(1)))));
        route("POST", "/cacao/user/reservations/{}/messages/{}/mark_read", c -> flag(c, "read_flag"));
        route("POST", "/cacao/user/reservations/{}/messages/{}/mark_dismiss", c -> flag(c, "dismiss_flag"));
        route("GET", "/ticket/service_config", c -> eveList(c, "service_configs"));
        route("POST", "/ticket/service_request", this::createTicket);
        route("GET", "/ticket/service_request/{}", c -> found(find("tickets", c.arg(1)), "ticket"));
        route("PATCH", "/ticket/service_request/{}", this::updateTicket);
        route("POST", "/ticket/service_comment", this::createComment);
        route("GET", "/ticket/service_comment", c -> eveList(c, "comments"));
        route("GET", "/menu/menucache/{}", c -> found(obj("menus").get(c.arg(1)), "menu"));
        route("GET", "/weather/(conditions|forecast)/q/(.+)\\.json", this::weather);
        route("GET", "/bundles/{}/{}/{}/{}\\.zip", this::bundle);
        route("GET", "/legal/{}", c -> new Reply(200, "text/html; charset=UTF-8",
                found(obj("legal").get(c.arg(1)), "page").getAsString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Starts on a free port with the seed data of {@link #DATA}. */
    public static BackendServer start() throws IOException {
        return start(0, DATA);
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer server = new BackendServer(http, relativeDays(GSON.fromJson(text, JsonObject.class)).getAsJsonObject());
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    /** Starts the stand-in and prints its base URL; it runs until the process ends. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.getInteger("backend.port", 0), System.getProperty("backend.data", DATA));
        System.out.println("Backend stand-in at " + server.baseUrl()
                + " (guest API /v1, OAuth /oauth, login page /oauth/authorize, /cacao, /ticket, /menu, /dks/api/v1, /weather)");
    }

    /** The base URL: the app's baseUrl and accountBaseUrl settings both take it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The live state, keyed as in backend.json; synchronize on this server while changing it. */
    public JsonObject state() {
        return state;
    }

    /** A sign-in code as the login page issues it, for the registered redirect address. */
    public synchronized String issueCode() {
        String code = hex(16);
        obj("codes").addProperty(code, str(state, "oauth_client", "redirect_uri"));
        return code;
    }

    /** An access token for the guest, as the token endpoint grants it. */
    public synchronized String issueToken() {
        return str(grant(), "access_token");
    }

    @Override
    public void close() {
        http.stop(0);
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** An answer: a status, a body (null for none) and its type, and where a redirect goes. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;
        String etag;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A refused request; its body takes the error shape of the service asked. */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final class Call {
        final Matcher args;
        final Map<String, String> query = new HashMap<>();
        final JsonElement body;
        JsonObject token;

        Call(HttpExchange exchange, Matcher args) throws IOException {
            this.args = args;
            String text = read(exchange.getRequestBody());
            params(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params(text);
            }
            body = text.isEmpty() || !type.contains("json") ? JsonNull.INSTANCE : GSON.fromJson(text, JsonElement.class);
        }

        private void params(String raw) throws IOException {
            for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String arg(int group) {
            return args.group(group);
        }

        String query(String name) {
            return query.get(name);
        }

        JsonObject attributes() {
            JsonObject data = body.isJsonObject() ? body.getAsJsonObject().getAsJsonObject("data") : null;
            if (data == null || !data.has("attributes")) {
                throw new Refused(422, "data.attributes missing");
            }
            return data.getAsJsonObject("attributes");
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), handler));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        try {
            answer = dispatch(exchange, path);
        } catch (Refused refused) {
            answer = refusal(path, refused);
        } catch (RuntimeException malformed) {
            answer = refusal(path, new Refused(400, String.valueOf(malformed)));
        }
        Reply reply = answer instanceof Reply ? (Reply) answer : json(200, (JsonElement) answer);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        if (reply.etag != null) {
            exchange.getResponseHeaders().set("ETag", reply.etag);
        }
        if (reply.body == null) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type
                    : path.startsWith("/v1/") ? "application/vnd.api+json" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange, String path) throws IOException {
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                Call call = new Call(exchange, matcher);
                if (SIGNED_IN.matcher(path).matches()) {
                    call.token = signedIn(exchange.getRequestHeaders().getFirst("Authorization"));
                }
                return route.handler.handle(call);
            }
        }
        throw new Refused(404, "no route for " + exchange.getRequestMethod() + " " + path);
    }

    /** The app sends "Bearer:<token>"; "Bearer <token>" is taken too. */
    private JsonObject signedIn(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer[: ]\\s*", "");
        JsonElement grant = obj("tokens").get(token);
        if (grant == null || grant.getAsJsonObject().get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new Refused(401, "missing, unknown or expired access token");
        }
        return grant.getAsJsonObject();
    }

    private Reply refusal(String path, Refused refused) {
        JsonObject body = new JsonObject();
        if (path.startsWith("/ticket/") || path.startsWith("/cacao/")) {
            body.addProperty("_status", "ERR");
            body.add("_error", object("code", refused.status, "message", refused.getMessage()));
        } else if (path.startsWith("/oauth/")) {
            body.addProperty("error", refused.getMessage());
        } else {
            JsonArray errors = new JsonArray();
            errors.add(object("status", String.valueOf(refused.status), "title", refused.getMessage()));
            body.add("errors", errors);
        }
        return json(refused.status, body);
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, null, GSON.toJson(body).replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    // ---- sign-in ----

    /** An account's activation link: the pending account it names becomes active; any other link is refused. */
    private Object activateAccount(Call call) {
        for (JsonObject account : each(arr("accounts"))) {
            if (call.arg(1).equals(str(account, "activation_token")) && !account.getAsJsonObject("attributes").get("is_active").getAsBoolean()) {
                account.getAsJsonObject("attributes").addProperty("is_active", true);
                return new Reply(200, "text/html; charset=UTF-8", "<html><body>Account activated</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        }
        throw new Refused(404, "no pending account for this link");
    }

    private Object authorize(Call call) {
        JsonObject client = state.getAsJsonObject("oauth_client");
        String redirect = call.query("redirect_uri");
        if (!str(client, "client_id").equals(call.query("client_id")) || !str(client, "redirect_uri").equals(redirect)) {
            return new Reply(400, "text/html", "<html><body>Unknown client or redirect address</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        Reply reply = new Reply(302, "text/html", "<html><body>Signed in</body></html>".getBytes(StandardCharsets.UTF_8));
        reply.location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + issueCode();
        return reply;
    }

    private Object token(Call call) {
        JsonObject client = state.getAsJsonObject("oauth_client");
        String grantType = String.valueOf(call.query("grant_type"));
        if (!str(client, "client_id").equals(call.query("client_id"))
                || !grantType.endsWith("jwt-bearer") && !str(client, "client_secret").equals(call.query("client_secret"))) {
            throw new Refused(401, "invalid_client");
        }
        if (grantType.endsWith("jwt-bearer")) {
            if (!namesGuest(call.query("assertion"))) {
                throw new Refused(401, "invalid_grant");
            }
        } else if (grantType.equals("authorization_code")) {
            JsonElement redirect = obj("codes").remove(String.valueOf(call.query("code")));
            if (redirect == null || !redirect.getAsString().equals(call.query("redirect_uri"))) {
                throw new Refused(401, "invalid_grant");
            }
        } else if (grantType.equals("refresh_token")) {
            JsonElement access = obj("refresh_tokens").remove(String.valueOf(call.query("refresh_token")));
            if (access == null) {
                throw new Refused(401, "invalid_grant");
            }
            obj("tokens").remove(access.getAsString());
        } else {
            throw new Refused(400, "unsupported_grant_type");
        }
        return grant();
    }

    /** A JWT assertion is taken when its claims name the guest by "sub" (id) or "email"; its signature is not checked. */
    private boolean namesGuest(String jwt) {
        try {
            JsonObject claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8), JsonObject.class);
            JsonObject user = state.getAsJsonObject("user");
            return str(user, "id").equals(str(claims, "sub")) || str(user, "attributes", "email").equals(str(claims, "email"));
        } catch (RuntimeException malformed) {
            return false;
        }
    }

    private JsonObject grant() {
        JsonObject user = state.getAsJsonObject("user");
        long lifetime = state.get("token_lifetime_s").getAsLong();
        String access = hex(32), refresh = hex(32);
        obj("tokens").add(access, object("user", str(user, "id"), "expires", System.currentTimeMillis() + lifetime * 1000));
        obj("refresh_tokens").addProperty(refresh, access);
        return object("access_token", access, "token_type", "bearer", "expires_in", lifetime, "refresh_token", refresh,
                "scope", "public", "uid", Long.parseLong(str(user, "id")),
                "info", object("name", str(user, "attributes", "first_name") + " " + str(user, "attributes", "last_name"),
                        "email", str(user, "attributes", "email")));
    }

    private Object me(Call call) {
        JsonObject response = data(state.getAsJsonObject("user"));
        response.add("meta", object("scope", "public", "client_id", str(state, "oauth_client", "client_id"), "oauth_app_type", "guest_app",
                "expires_in", (call.token.get("expires").getAsLong() - System.currentTimeMillis()) / 1000));
        return response;
    }

    // ---- reservations ----

    private Object reservations(Call call, boolean active) {
        JsonArray list = new JsonArray();
        for (JsonObject reservation : each(arr("reservations"))) {
            if (isMine(reservation) && ACTIVE.contains(str(reservation, "attributes", "state")) == active) {
                list.add(render(reservation));
            }
        }
        return withIncluded(list, call.query("include"));
    }

    private boolean isMine(JsonObject reservation) {
        return refs(reservation, "users").contains(ref("user", str(state, "user", "id")));
    }

    private JsonObject myReservation(String id) {
        JsonObject reservation = find("reservations", id);
        if (reservation == null || !isMine(reservation)) {
            throw new Refused(404, "reservation " + id + " not found");
        }
        return reservation;
    }

    /** The reservation with its keys and the meta the app reads, computed from its state. */
    private JsonObject render(JsonObject reservation) {
        JsonObject copy = reservation.deepCopy();
        String id = str(reservation, "id"), status = str(reservation, "attributes", "state"), today = LocalDate.now(ZoneOffset.UTC).toString();
        JsonArray keys = new JsonArray();
        for (JsonObject key : keysOf(id)) {
            keys.add(ref("key", str(key, "id")));
        }
        copy.getAsJsonObject("relationships").add("keys", object("data", keys));
        copy.add("meta", object("folio_details_url", "${base}/folio/" + id, "can_check_in", "reserved".equals(status),
                "can_check_out", "checked_in".equals(status), "is_assigned", !refs(reservation, "locations").isEmpty(),
                "is_due_in", String.valueOf(str(reservation, "attributes", "checkin_date")).startsWith(today),
                "is_due_out", String.valueOf(str(reservation, "attributes", "checkout_date")).startsWith(today)));
        return copy;
    }

    /** {"data": ..., "included": [...]} with the resources the include paths (e.g. "locations.location_type") lead to. */
    private JsonObject withIncluded(JsonElement data, String include) {
        Map<String, JsonObject> included = new LinkedHashMap<>();
        for (String path : include == null || include.isEmpty() ? new String[0] : include.split(",")) {
            List<JsonObject> level = data.isJsonArray() ? each(data.getAsJsonArray()) : Arrays.asList(data.getAsJsonObject());
            for (String relation : path.split("\\.")) {
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject resource : level) {
                    for (JsonObject ref : refs(resource, relation)) {
                        JsonObject related = find(str(ref, "type") + "s", str(ref, "id"));
                        if (related != null) {
                            next.add(related);
                        }
                    }
                }
                level = next;
            }
            for (JsonObject resource : level) {
                included.put(str(resource, "type") + "/" + str(resource, "id"), resource);
            }
        }
        JsonObject response = data(data);
        response.add("included", GSON.toJsonTree(included.values()));
        return response;
    }

    private Object importReservation(Call call) {
        JsonObject attributes = call.attributes();
        String code = String.valueOf(str(attributes, "import_code")).trim(), lastName = str(attributes, "last_name");
        JsonObject invitation = null;
        for (JsonObject candidate : each(arr("invitations"))) {
            invitation = code.equalsIgnoreCase(str(candidate, "code")) ? candidate : invitation;
        }
        if (invitation == null) {
            throw new Refused(404, "invitation code " + code + " not found");
        }
        String wanted = str(invitation, "last_name");
        if (wanted != null && (lastName == null || lastName.trim().isEmpty())) {
            throw new Refused(422, "last_name required for this code");
        } else if (wanted != null && !wanted.equalsIgnoreCase(lastName.trim())) {
            throw new Refused(404, "invitation code " + code + " not found for this last name");
        }
        JsonObject reservation = find("reservations", str(invitation, "reservation_id"));
        if (!isMine(reservation)) {
            reservation.getAsJsonObject("relationships").getAsJsonObject("users").getAsJsonArray("data").add(ref("user", str(state, "user", "id")));
        }
        return withIncluded(render(reservation), call.query("include"));
    }

    // ---- check-in / check-out tasks ----

    private Object startTask(Call call, String name, String requiredState) {
        JsonObject reservation = myReservation(call.arg(1));
        String status = str(reservation, "attributes", "state");
        if (!requiredState.equals(status)) {
            throw new Refused(422, "reservation is " + status);
        }
        String id = UUID.randomUUID().toString();
        JsonObject task = object("id", id, "type", "task",
                "attributes", object("name", name, "status", "PENDING", "ready", false, "successful", false, "failed", false,
                        "status_url", "${base}/v1/tasks/" + id),
                "meta", object("reservation_id", str(reservation, "id")));
        arr("tasks").add(task);
        return data(task);
    }

    /** Each poll moves the task on: PENDING, STARTED, then SUCCESS (FAILURE for a check-in without a room). */
    private Object task(Call call) {
        JsonObject task = found(find("tasks", call.arg(1)), "task").getAsJsonObject();
        JsonObject attributes = task.getAsJsonObject("attributes");
        String status = str(attributes, "status");
        if (status.equals("PENDING")) {
            attributes.addProperty("status", "STARTED");
        } else if (status.equals("STARTED")) {
            JsonObject reservation = find("reservations", str(task, "meta", "reservation_id"));
            boolean checkIn = str(attributes, "name").equals("check_in");
            boolean done = !checkIn || !refs(reservation, "locations").isEmpty();
            if (done) {
                JsonObject changed = reservation.getAsJsonObject("attributes");
                changed.addProperty("state", checkIn ? "checked_in" : "checked_out");
                changed.addProperty(checkIn ? "check_in_source_type" : "check_out_source_type", "mobile");
                changed.addProperty("modified_at", now());
                for (JsonObject key : checkIn ? new ArrayList<JsonObject>() : keysOf(str(reservation, "id"))) {
                    key.getAsJsonObject("attributes").addProperty("status", "revoked");
                }
            }
            merge(attributes, object("status", done ? "SUCCESS" : "FAILURE", "ready", true, "successful", done, "failed", !done));
        }
        return data(task);
    }

    // ---- app installs, registration, keys ----

    private Object createInstall(Call call) {
        String userId = str(state, "user", "id");
        if (!userId.equals(call.arg(1))) {
            throw new Refused(403, "app installs of user " + call.arg(1) + " are not yours");
        }
        JsonObject attributes = call.attributes().deepCopy();
        merge(attributes, object("activated", true, "created_at", now(), "modified_at", now()));
        JsonObject install = object("id", UUID.randomUUID().toString(), "type", "app_install", "attributes", attributes,
                "relationships", object("owner", object("data", ref("user", userId))));
        arr("app_installs").add(install);
        return json(201, data(install));
    }

    private JsonObject install(String userId, String id) {
        JsonObject install = find("app_installs", id);
        if (install == null || !userId.equals(str(install, "relationships", "owner", "data", "id"))) {
            throw new Refused(404, "app install " + id + " not found");
        }
        return install;
    }

    private Object updateInstall(Call call) {
        JsonObject install = install(call.arg(1), call.arg(2));
        merge(install.getAsJsonObject("attributes"), call.attributes());
        install.getAsJsonObject("attributes").addProperty("modified_at", now());
        return data(install);
    }

    /** The vendor's invitation code or token for an app install: made once, then the same. */
    private Object register(Call call) {
        install(str(state, "user", "id"), call.arg(1));
        String vendor = call.arg(2), key = call.arg(1) + "/" + vendor;
        if (!obj("registrations").has(key)) {
            obj("registrations").addProperty(key, vendor.equals("assaabloy") ? hex(16).toUpperCase().replaceAll("(.{4})(?!$)", "$1-") : hex(32));
        }
        return object(vendor.equals("assaabloy") ? "assa_abloy_invitation_code" : "dormakaba_token", str(obj("registrations"), key));
    }

    /**
     * The ASSA ABLOY credential service: the endpoint personalised with an invitation code that
     * {@link #register} issued gets the cards of the ASSA ABLOY keys issued to that app install.
     */
    private Object endpointKeys(Call call) {
        String install = null;
        for (Map.Entry<String, JsonElement> registration : obj("registrations").entrySet()) {
            if (registration.getKey().endsWith("/assaabloy") && registration.getValue().getAsString().equals(call.arg(1))) {
                install = registration.getKey().substring(0, registration.getKey().length() - "/assaabloy".length());
            }
        }
        if (install == null) {
            throw new Refused(404, "unknown invitation code");
        }
        JsonArray cards = new JsonArray();
        for (JsonObject key : each(arr("keys"))) {
            if (install.equals(str(key, "attributes", "app_install_id")) && "assa_abloy_lock".equals(str(key, "attributes", "lock_type"))
                    && Arrays.asList("pending", "active").contains(str(key, "attributes", "status"))) {
                cards.add(object("card_number", str(key, "id"), "label", "Room " + str(key, "attributes", "external_id") + " " + str(key, "id")));
            }
        }
        return object("keys", cards);
    }

    private List<JsonObject> keysOf(String reservationId) {
        List<JsonObject> keys = new ArrayList<>();
        for (JsonObject key : each(arr("keys"))) {
            if (reservationId.equals(str(key, "relationships", "reservation", "data", "id"))) {
                keys.add(key);
            }
        }
        return keys;
    }

    private Object createKey(Call call) {
        JsonObject reservation = myReservation(call.arg(1)), attributes = call.attributes();
        String installId = str(attributes, "app_install_id"), status = str(reservation, "attributes", "state");
        if (find("app_installs", installId) == null) {
            throw new Refused(422, "unknown app_install_id " + installId);
        }
        if (!"checked_in".equals(status) || "true".equals(str(reservation, "attributes", "digital_key_disabled"))) {
            throw new Refused(422, "no keys for a reservation that is " + status + " or has digital keys disabled");
        }
        JsonArray locations = attributes.has("locations") ? attributes.getAsJsonArray("locations") : new JsonArray();
        for (JsonObject location : each(locations)) {
            if (!refs(reservation, "locations").contains(ref("location", str(location, "id")))) {
                throw new Refused(422, "location " + str(location, "id") + " is not the reservation's");
            }
        }
        if (locations.size() == 0) {
            locations = reservation.getAsJsonObject("relationships").getAsJsonObject("locations").getAsJsonArray("data");
        }
        JsonObject room = found(find("locations", str(locations.get(0), "id")), "location").getAsJsonObject();
        // An ASSA ABLOY key is a wallet card, named by its card number.
        String id = "assa_abloy_lock".equals(str(room, "attributes", "lock_type")) ? String.valueOf(100000 + arr("keys").size()) : UUID.randomUUID().toString();
        JsonObject key = object("id", id, "type", "key",
                "attributes", object("external_id", str(room, "attributes", "external_id"), "status", "pending",
                        "key_retrieval_url", "${base}/keys/" + id, "app_install_id", installId, "created_at", now(), "modified_at", now(),
                        "lock_type", str(room, "attributes", "lock_type"), "expires_at", str(reservation, "attributes", "checkout_date")),
                "relationships", object("user", object("data", ref("user", str(state, "user", "id"))),
                        "reservation", object("data", ref("reservation", call.arg(1))), "locations", object("data", locations.deepCopy())));
        arr("keys").add(key);
        return json(201, data(key));
    }

    private Object listKeys(Call call) {
        myReservation(call.arg(1));
        String installId = call.query("app_install_id"), status = call.query("status");
        JsonArray list = new JsonArray();
        for (JsonObject key : keysOf(call.arg(1))) {
            if ((installId == null || installId.equals(str(key, "attributes", "app_install_id")))
                    && (status == null || status.equalsIgnoreCase(str(key, "attributes", "status")))) {
                list.add(key);
            }
        }
        return withIncluded(list, call.query("include"));
    }

    private Object activateKey(Call call) {
        myReservation(call.arg(1));
        JsonObject key = find("keys", call.arg(2));
        if (key == null || !call.arg(1).equals(str(key, "relationships", "reservation", "data", "id"))) {
            throw new Refused(404, "key " + call.arg(2) + " not found in reservation " + call.arg(1));
        }
        JsonObject attributes = key.getAsJsonObject("attributes");
        if (!Arrays.asList("pending", "active").contains(str(attributes, "status"))) {
            throw new Refused(422, "key is " + str(attributes, "status"));
        }
        merge(attributes, object("status", "active", "modified_at", now()));
        return data(key);
    }

    private Object rotateKey(Call call) {
        JsonObject old = (JsonObject) activateKey(call);
        JsonObject key = old.getAsJsonObject("data").deepCopy();
        old.getAsJsonObject("data").getAsJsonObject("attributes").addProperty("status", "revoked");
        String id = UUID.randomUUID().toString();
        key.addProperty("id", id);
        merge(key.getAsJsonObject("attributes"), object("key_retrieval_url", "${base}/keys/" + id, "created_at", now()));
        arr("keys").add(key);
        return data(key);
    }

    /**
     * The key retrieval URL: 202 (not ready) for the first "key_ready_after_polls" polls, then the key
     * material, made from the "key_material" template of its lock type (${key_id}, ${lock_id}, ${secret}).
     */
    private Object keyMaterial(Call call) {
        JsonObject key = found(find("keys", call.arg(1)), "key").getAsJsonObject();
        String status = str(key, "attributes", "status");
        if (!Arrays.asList("pending", "active").contains(status)) {
            throw new Refused(410, "key is " + status);
        }
        int polls = obj("key_polls").has(call.arg(1)) ? obj("key_polls").get(call.arg(1)).getAsInt() + 1 : 1;
        obj("key_polls").addProperty(call.arg(1), polls);
        if (polls <= state.get("key_ready_after_polls").getAsInt()) {
            return new Reply(202, null, null);
        }
        JsonObject room = find("locations", str(key.getAsJsonObject("relationships").getAsJsonObject("locations").getAsJsonArray("data").get(0), "id"));
        String lockType = str(key, "attributes", "lock_type"), lockId = str(room, "attributes", "external_id");
        String template = obj("key_material").has(lockType) ? str(obj("key_material"), lockType) : "${secret}";
        String material = template.replace("${key_id}", call.arg(1)).replace("${lock_id}", lockId)
                .replace("${secret}", Base64.getEncoder().encodeToString(sha256(call.arg(1) + ":" + lockId)));
        return object("id", call.arg(1), "lock_type", lockType, "lock_id", lockId, "reservation_id", str(key, "relationships", "reservation", "data", "id"),
                "expires_at", str(key, "attributes", "expires_at"), "key_material", material);
    }

    private Object folio(Call call) {
        JsonObject reservation = found(find("reservations", call.arg(1)), "reservation").getAsJsonObject();
        JsonArray items = obj("folio_items").has(call.arg(1)) ? obj("folio_items").getAsJsonArray(call.arg(1)) : new JsonArray();
        double balance = 0;
        String currency = "USD";
        for (JsonObject item : each(items)) {
            balance += item.getAsJsonObject("amount").get("amount").getAsDouble();
            currency = str(item, "amount", "currencyCode");
        }
        JsonArray bills = new JsonArray();
        bills.add(object("name", object("firstName", str(reservation, "attributes", "first_name"), "lastName", str(reservation, "attributes", "last_name")),
                "nameId", str(reservation, "relationships", "owner", "data", "id"), "billNumber", str(reservation, "attributes", "confirmation_id"),
                "billItems", items, "currentBalance", object("amount", Math.round(balance * 100) / 100.0, "currencyCode", currency)));
        return object("bills", bills);
    }

    // ---- messages, service requests, dining orders ----

    private JsonArray messagesOf(JsonObject reservation) {
        JsonArray list = new JsonArray();
        for (JsonObject message : each(arr("messages"))) {
            if (str(reservation, "id").equals(str(message, "reservation_id"))) {
                list.add(message);
            }
        }
        return list;
    }

    private Object flag(Call call, String flag) {
        for (JsonObject message : each(messagesOf(myReservation(call.arg(1))))) {
            if (call.arg(2).equals(str(message, "_id"))) {
                JsonElement value = call.body.isJsonObject() ? call.body.getAsJsonObject().get(flag) : null;
                merge(message, object(flag, value == null || value.getAsBoolean(), "_updated", now()));
                return message;
            }
        }
        throw new Refused(404, "message " + call.arg(2) + " not found");
    }

    /** Eve-style listing: "where" (a JSON object of equal fields), "sort" ("-field" descends) and "max_results". */
    private Object eveList(Call call, String collection) {
        JsonObject where = call.query("where") == null ? new JsonObject() : GSON.fromJson(call.query("where"), JsonObject.class);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : each(arr(collection))) {
            boolean matches = true;
            for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
                matches &= condition.getValue().equals(item.get(condition.getKey()));
            }
            if (matches) {
                items.add(item);
            }
        }
        String sort = call.query("sort");
        if (sort != null) {
            Comparator<JsonObject> order = Comparator.comparing((JsonObject item) -> String.valueOf(str(item, sort.replaceFirst("^-", ""))));
            items.sort(sort.startsWith("-") ? order.reversed() : order);
        }
        int max = call.query("max_results") == null ? 25 : Integer.parseInt(call.query("max_results"));
        return object("_items", GSON.toJsonTree(items.subList(0, Math.min(max, items.size()))),
                "_meta", object("total", items.size(), "max_results", max));
    }

    private Object createTicket(Call call) {
        if (!call.body.isJsonObject() || str(call.body, "type") == null) {
            throw new Refused(422, "type is required");
        }
        JsonObject ticket = call.body.getAsJsonObject().deepCopy();
        String id = hex(12), reservationId = str(ticket, "reservation_id");
        merge(ticket, object("_id", id, "status", "new", "_created", now(), "_updated", now(), "timestamp", System.currentTimeMillis() / 1000,
                "_links", object("self", object("href", "service_request/" + id, "title", "Service_request"))));
        arr("tickets").add(ticket);
        // The ticket API keeps ids without dashes, as the app sends them; messages name the reservation by its id.
        JsonObject reservation = null;
        for (JsonObject candidate : each(arr("reservations"))) {
            if (reservationId != null && str(candidate, "id").replace("-", "").equals(reservationId.replace("-", ""))) {
                reservation = candidate;
            }
        }
        if (reservation != null) {
            arr("messages").add(object("_id", hex(12), "message", str(ticket, "type"), "message_type", "service-request",
                    "reservation_id", str(reservation, "id"), "thread_id", id, "affiliate_id", str(ticket, "affiliate_id"), "scheduled_time", now(),
                    "locked", false, "dismiss_flag", false, "read_flag", false, "_created", now(), "_updated", now(),
                    "notification_payload", object("service_name", str(ticket, "type"), "service_request_state", "new",
                            "service_ticket_id", id, "comment_count", 0)));
        }
        return json(201, ticket);
    }

    /** The payloads of a ticket's service-request messages, which its change marks unread again. */
    private List<JsonObject> changedThread(String ticketId) {
        List<JsonObject> payloads = new ArrayList<>();
        for (JsonObject message : each(arr("messages"))) {
            if (ticketId.equals(str(message, "notification_payload", "service_ticket_id"))) {
                merge(message, object("read_flag", false, "_updated", now()));
                payloads.add(message.getAsJsonObject("notification_payload"));
            }
        }
        return payloads;
    }

    private Object updateTicket(Call call) {
        JsonObject ticket = found(find("tickets", call.arg(1)), "ticket").getAsJsonObject();
        // A done request changes no more, but its guest may still rate it.
        boolean ratingOnly = call.body.isJsonObject() && call.body.getAsJsonObject().keySet().equals(Collections.singleton("rating"));
        if (CLOSED.contains(str(ticket, "status")) && !ratingOnly) {
            throw new Refused(422, "ticket is " + str(ticket, "status"));
        }
        JsonObject changes = call.body.getAsJsonObject();
        // An order's edit sends its new body as a one-element list; the ticket keeps the order as a new one is posted.
        if (changes.has("body") && changes.get("body").isJsonArray() && changes.getAsJsonArray("body").size() == 1) {
            changes.add("body", changes.getAsJsonArray("body").get(0));
        }
        // The edit sets the body parts it names and keeps those it doesn't (the app reads a ticket's parts by key).
        if (changes.has("body") && changes.get("body").isJsonObject() && ticket.has("body") && ticket.get("body").isJsonObject()) {
            JsonObject body = ticket.getAsJsonObject("body").deepCopy();
            merge(body, changes.getAsJsonObject("body"));
            changes.add("body", body);
        }
        merge(ticket, changes);
        ticket.addProperty("_updated", now());
        for (JsonObject payload : changedThread(call.arg(1))) {
            payload.addProperty("service_request_state", str(ticket, "status"));
        }
        return object("_status", "OK", "_id", call.arg(1), "_updated", str(ticket, "_updated"));
    }

    private Object createComment(Call call) {
        JsonObject comment = call.body.getAsJsonObject().deepCopy();
        String ticketId = str(comment, "service_id");
        if (find("tickets", ticketId) == null) {
            throw new Refused(422, "unknown service_id " + ticketId);
        }
        merge(comment, object("_id", hex(12), "_created", now(), "_updated", now()));
        arr("comments").add(comment);
        for (JsonObject payload : changedThread(ticketId)) {
            payload.addProperty("comment_count", payload.get("comment_count").getAsInt() + 1);
        }
        return json(201, comment);
    }

    // ---- weather and downloads ----

    /** A query named in "weather" gets its block; any other gets the "querynotfound" error the app moves on from. */
    private Object weather(Call call) {
        String feature = call.arg(1), field = feature.equals("conditions") ? "current_observation" : "forecast";
        JsonObject place = obj("weather").getAsJsonObject(call.arg(2));
        JsonObject response = object("version", "0.1", "features", object(feature, 1));
        JsonObject answer = object("response", response);
        if (place == null) {
            response.add("error", object("type", "querynotfound", "description", "No cities match your search query"));
        } else {
            answer.add(field, place.get(field));
        }
        return answer;
    }

    /**
     * /bundles/{channel}/{affiliate}/{locale}/{name}.zip: the files of "bundles".name, zipped; a file given as a
     * base64 data URL ("data:image/png;base64,...") is written as its bytes, any other as UTF-8 text.
     */
    private Object bundle(Call call) throws IOException {
        found(find("affiliates", call.arg(2)), "affiliate");
        JsonObject files = found(obj("bundles").get(call.arg(4)), "bundle").getAsJsonObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder contents = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                String content = file.getValue().getAsString().replace("${base}", baseUrl()).replace("${channel}", call.arg(1))
                        .replace("${affiliate}", call.arg(2)).replace("${locale}", call.arg(3));
                contents.append(file.getKey()).append('\0').append(content);
                zip.write(content.startsWith("data:") ? Base64.getDecoder().decode(content.substring(content.indexOf(',') + 1))
                        : content.getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply(200, "application/zip", bytes.toByteArray());
        // The version of the bundle's files, as a CDN gives it.
        reply.etag = "\"" + Integer.toHexString(contents.toString().hashCode()) + "\"";
        return reply;
    }

    // ---- JSON helpers ----

    private JsonObject obj(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonObject());
        }
        return state.getAsJsonObject(name);
    }

    private JsonArray arr(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The item of a collection with this "id" (or Eve "_id"), or null. */
    private JsonObject find(String collection, String id) {
        for (JsonObject item : each(arr(collection))) {
            if (id != null && (id.equals(str(item, "id")) || id.equals(str(item, "_id")))) {
                return item;
            }
        }
        return null;
    }

    private static JsonElement found(JsonElement item, String what) {
        if (item == null) {
            throw new Refused(404, what + " not found");
        }
        return item;
    }

    private static List<JsonObject> each(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : array) {
            items.add(element.getAsJsonObject());
        }
        return items;
    }

    /** The resource identifiers of one relationship: relationships.name.data, one or many. */
    private static List<JsonObject> refs(JsonObject resource, String relation) {
        JsonObject relationships = resource.getAsJsonObject("relationships");
        JsonElement data = relationships == null || !relationships.has(relation) ? null : relationships.getAsJsonObject(relation).get("data");
        if (data == null || data.isJsonNull()) {
            return new ArrayList<>();
        }
        return data.isJsonArray() ? each(data.getAsJsonArray()) : new ArrayList<>(Arrays.asList(data.getAsJsonObject()));
    }

    private static JsonObject ref(String type, String id) {
        return object("type", type, "id", id);
    }

    private static JsonObject data(JsonElement data) {
        return object("data", data);
    }

    /** The string at a path of member names, or null. */
    private static String str(JsonElement element, String... path) {
        for (String name : path) {
            element = element != null && element.isJsonObject() ? element.getAsJsonObject().get(name) : null;
        }
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /** An object from name, value pairs; values are JSON elements, strings, numbers or booleans. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            target.add(change.getKey(), change.getValue());
        }
    }

    /** "today", "today+2", "today-1T15:00:00Z" ... become dates of the day the server starts (UTC). */
    private static JsonElement relativeDays(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                member.setValue(relativeDays(member.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, relativeDays(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher day = RELATIVE_DAY.matcher(element.getAsString());
            if (day.matches()) {
                LocalDate date = LocalDate.now(ZoneOffset.UTC).plusDays(day.group(1) == null ? 0 : Long.parseLong(day.group(1)));
                return new JsonPrimitive(date + (day.group(2) == null ? "" : day.group(2)));
            }
        }
        return element;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String hex(int length) {
        StringBuilder hex = new StringBuilder();
        while (hex.length() < length) {
            hex.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return hex.substring(0, length);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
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
