// Stand-in for the taxi service's JSON-RPC API server (not the real one): a small working
// replacement built from the client library's callers, keeping its own in-memory state.
package com.peltario.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON-RPC 2.0 over HTTP POST on any path, bound to 127.0.0.1. GET /pay is the billing stand-in's
 * payment page, which always answers unpaid. Every call but auth.webCheck, auth.register and
 * auth.checkCode needs X-Client-Id and X-Authenticator of a live session.
 */
public class StubServer {

    static final String PREFIX = "taxi7bussines.";
    static final String PAYMENT_RESULT_URL = "https://payments.example/?payment_result=false";
    static final int ROLE_DRIVER = 2;

    private final State state;
    private final DriverApi driverApi;
    private final ClientApi clientApi;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    private int port;
    private volatile long clockOffset;

    public StubServer(File seedJson) throws IOException {
        state = new State(seedJson, System.currentTimeMillis());
        driverApi = new DriverApi(state, this);
        clientApi = new ClientApi(state, this);
    }

    /** Starts listening on 127.0.0.1 (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** For tests: sets the server's clock this far from the machine's, as a real server's may be. */
    public void setClockOffset(long millis) {
        clockOffset = millis;
    }

    /** The JSON-RPC endpoint, e.g. "http://127.0.0.1:8080/rpc/". */
    public String url() {
        return baseUrl() + "/rpc/";
    }

    String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** For tests: the last SMS code sent to that phone and not yet used, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            State.Client c = State.find(state.clients.values(), each -> each.phone.equals(phone));
            return c == null ? null : c.smsCode;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (method.equals("GET") && ex.getRequestURI().getPath().startsWith("/pay")) {
                // The billing stand-in: nothing is ever paid.
                ex.getResponseHeaders().set("Location", PAYMENT_RESULT_URL);
                ex.sendResponseHeaders(302, -1);
            } else if (method.equals("POST")) {
                byte[] body = gson.toJson(rpc(ex, read(ex.getRequestBody()))).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject rpc(HttpExchange ex, String body) {
        JsonElement id = JsonNull.INSTANCE;
        try {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new RpcException(-32700, "Parse error");
            }
            if (!parsed.isJsonObject()) {
                throw new RpcException(RpcException.INVALID_REQUEST, "Invalid Request");
            }
            JsonObject request = parsed.getAsJsonObject();
            id = request.has("id") ? request.get("id") : JsonNull.INSTANCE;
            JsonElement method = request.get("method");
            JsonElement params = request.get("params");
            if (method == null || !method.isJsonPrimitive() || params != null && !params.isJsonNull() && !params.isJsonArray()) {
                throw new RpcException(RpcException.INVALID_REQUEST, "Invalid Request");
            }
            String name = method.getAsString();
            if (!name.startsWith(PREFIX)) {
                throw new RpcException(RpcException.METHOD_NOT_FOUND, "Method not found");
            }
            name = name.substring(PREFIX.length());
            Params p = new Params(params == null || params.isJsonNull() ? null : params.getAsJsonArray());
            JsonElement result;
            synchronized (state) {
                long now = System.currentTimeMillis() + clockOffset;
                state.tick(now);
                result = dispatch(name, p, ex.getRequestHeaders().getFirst("X-Client-Id"),
                        ex.getRequestHeaders().getFirst("X-Authenticator"), now);
            }
            JsonObject reply = envelope(id);
            reply.add("result", result);
            return reply;
        } catch (RpcException e) {
            return error(id, e.code, e.getMessage());
        } catch (RuntimeException e) {
            return error(id, -32603, "Internal error: " + e);
        }
    }

    private JsonElement dispatch(String name, Params p, String clientId, String authenticator, long now) {
        if (name.equals("auth.webCheck")) {
            return webCheck(p.string(0), p.string(1));
        }
        if (!name.equals("auth.register") && !name.equals("auth.checkCode")) {
            if (clientId == null || !state.sessions.getOrDefault(clientId, Collections.emptySet()).contains(authenticator)) {
                throw new RpcException(RpcException.AUTH_FAILED, "Authorization failed: no live session for this client");
            }
        }
        return name.startsWith("driver.") || name.startsWith("logic.")
                ? driverApi.call(name, p, now) : clientApi.call(name, p, now);
    }

    /** Signs a driver or another account in, opening a new session; earlier ones stay live. */
    private JsonElement webCheck(String login, String password) {
        State.Driver d = State.find(state.drivers.values(), each -> each.login.equals(login));
        State.Account a = d != null ? null : State.find(state.seed.accounts, each -> each.login.equals(login));
        if (d == null && a == null) {
            throw new RpcException(RpcException.REFUSED, "Пользователь с таким логином не найден");
        }
        if (!(d != null ? d.password : a.password).equals(password)) {
            throw new RpcException(RpcException.REFUSED, "Неверный пароль");
        }
        return State.obj("id_user", d != null ? d.id : a.id, "id_role", d != null ? ROLE_DRIVER : a.role,
                "authenticator", state.openSession(login));
    }

    private static JsonObject envelope(JsonElement id) {
        JsonObject o = new JsonObject();
        o.addProperty("jsonrpc", "2.0");
        o.add("id", id);
        return o;
    }

    private static JsonObject error(JsonElement id, int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = envelope(id);
        o.add("error", e);
        return o;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Arguments: [port (default 8080)] [seed path (default stubs/server/seed.json)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StubServer server = new StubServer(seed);
        server.start(port);
        System.out.println("Stub server on " + server.url());
    }
}
