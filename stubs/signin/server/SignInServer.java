// Base of the local stand-ins for the app's sign-in servers (Maz, TVOD, BConnect): a plain HTTP server on
// this machine that keeps its users (key, password, token, id) in memory and answers JSON with JSON.
package signin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class SignInServer {
    protected static class User {
        public final String id;
        public final String email;
        public final String password;
        public final String token = UUID.randomUUID().toString();
        public final JsonObject data = new JsonObject();

        User(String id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    private HttpServer server;
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private int nextId = 1;

    /** Starts the server on a free port of this machine and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int[] status = {200};
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            User caller;
            synchronized (this) {
                caller = usersByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            }
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            answer = answer(exchange.getRequestMethod() + " " + path, body.getAsJsonObject(), caller, status);
        } catch (RuntimeException e) {
            answer = error("Bad request: " + e.getMessage());
            status[0] = 400;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Answers "METHOD path" with the request's JSON body; caller is the user whose token came in the
     * Authorization header, or null. status[0] may be set to the HTTP status (200 by default).
     */
    protected abstract JsonObject answer(String request, JsonObject body, User caller, int[] status);

    protected synchronized User find(String key) {
        return key == null ? null : usersByKey.get(key.toLowerCase());
    }

    protected synchronized User register(String key, String email, String password) {
        User user = new User(String.valueOf(nextId++), email, password);
        usersByKey.put(key.toLowerCase(), user);
        usersByToken.put(user.token, user);
        return user;
    }

    protected static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    protected static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    protected static JsonObject unauthorized(int[] status) {
        status[0] = 401;
        return error("Unauthorized");
    }
}
