/*
 * Stand-in for the programme's records server, which can't be had here: a small working
 * replacement on the JDK's HTTP server, with just the endpoints that utils/server_calls uses.
 * Its app version, users, districts and tehsils and centres come from seed.json beside it; the
 * patients and tests that SavePrisonData receives are kept in memory while it runs.
 * Start: mvn -q compile exec:java [-Dport=8080]; the app finds it through -Dpacp.server.
 */
package records;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RecordsServer {
    private static final Gson gson = new Gson();
    /** The seed data as read; what it answers follows any change made to it. */
    public final JsonObject seed;
    /** Patients and tests received, by registration code. */
    public final Map<String, JsonObject> patients = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> tests = new ConcurrentHashMap<>();
    /** Access token -> the user's Id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer http;

    public RecordsServer(int port) throws IOException {
        seed = gson.fromJson(new InputStreamReader(RecordsServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/Prison/GetAppVersion", new Handler() {
            JsonElement answer(HttpExchange exchange, String body) {
                return seed.get("version");
            }
        });
        http.createContext("/api/Prison/GetUser", new Handler() {
            JsonElement answer(HttpExchange exchange, String body) {
                JsonArray users = new JsonArray();
                for (JsonElement seeded : seed.getAsJsonArray("users")) {
                    JsonObject user = seeded.getAsJsonObject().deepCopy();
                    user.addProperty("maxcode", maxcode(user.get("Id").getAsString()));
                    users.add(user);
                }
                return users;
            }
        });
        http.createContext("/api/Prison/GetDistrictTehsil", new Handler() {
            JsonElement answer(HttpExchange exchange, String body) {
                return seed.get("geo");
            }
        });
        http.createContext("/api/Prison/GetCenters", new Handler() {
            JsonElement answer(HttpExchange exchange, String body) {
                JsonObject answer = new JsonObject();
                answer.add("res", seed.get("centers"));
                return answer;
            }
        });
        http.createContext("/Token", new Handler() {
            JsonElement answer(HttpExchange exchange, String body) throws IOException {
                Map<String, String> form = new HashMap<>();
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                for (JsonElement seeded : seed.getAsJsonArray("users")) {
                    JsonObject user = seeded.getAsJsonObject();
                    if ("password".equals(form.get("grant_type"))
                            && user.get("Email").getAsString().equalsIgnoreCase(form.get("Username"))
                            && user.get("Tip").getAsString().equals(form.get("Password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, user.get("Id").getAsString());
                        JsonObject answer = new JsonObject();
                        answer.addProperty("access_token", token);
                        answer.addProperty("token_type", "bearer");
                        return answer;
                    }
                }
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                return reply(exchange, 400, error);
            }
        });
        http.createContext("/api/Prison/SavePrisonData", new Handler() {
            JsonElement answer(HttpExchange exchange, String body) throws IOException {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String user = auth != null && auth.toLowerCase().startsWith("bearer ") ? tokens.get(auth.substring(7)) : null;
                if (user == null) {
                    return reply(exchange, 401, new JsonObject());
                }
                JsonObject answer = new JsonObject();
                try {
                    JsonObject data = gson.fromJson(body, JsonObject.class);
                    answer.add("PatientStatus", store(data.getAsJsonArray("PDate"), patients));
                    answer.add("TestStatus", store(data.getAsJsonArray("test"), tests));
                    answer.addProperty("maxcode", maxcode(user));
                    answer.addProperty("Err", "N");
                    answer.addProperty("IsException", false);
                } catch (RuntimeException e) {
                    answer = new JsonObject();
                    answer.addProperty("IsException", true);
                    answer.addProperty("Err", "Could not read the records: " + e.getMessage());
                }
                return answer;
            }
        });
        http.start();
    }

    /** Keeps each record under its registration code; one status a record. */
    private static JsonArray store(JsonArray records, Map<String, JsonObject> into) {
        JsonArray statuses = new JsonArray();
        for (JsonElement record : records == null ? new JsonArray() : records) {
            String code = record.getAsJsonObject().get("registrationNumber").getAsString();
            into.put(code, record.getAsJsonObject());
            JsonObject status = new JsonObject();
            status.addProperty("RegistrationNumber", code);
            status.addProperty("Status", "Saved");
            statuses.add(status);
        }
        return statuses;
    }

    /** The highest token among the patients held for that user, 0 without any. */
    private int maxcode(String userId) {
        int max = 0;
        for (JsonObject patient : patients.values()) {
            if (userId.equals(patient.get("createdby").getAsString())) {
                max = Math.max(max, patient.get("token").getAsInt());
            }
        }
        return max;
    }

    public void stop() {
        http.stop(0);
    }

    /** The status already sent: the handler writes nothing more. */
    private static JsonElement reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }

    private abstract static class Handler implements HttpHandler {
        abstract JsonElement answer(HttpExchange exchange, String body) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = readAll(exchange);
            JsonElement answer = answer(exchange, new String(body, StandardCharsets.UTF_8));
            if (answer != null) {
                reply(exchange, 200, answer);
            }
            exchange.close();
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 8080);
        new RecordsServer(port);
        System.out.println("Records stand-in on http://127.0.0.1:" + port + "/ (start the app with -Dpacp.server=http://127.0.0.1:" + port + "/)");
    }
}
