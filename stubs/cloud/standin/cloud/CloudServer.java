/*
 * Stand-in for the app's cloud servers (sign-in, patient records, observations, the app's and the
 * firmware's versions), which can't be had here: a small HTTP server on the JDK's own, answering
 * from its data folder:
 * - accounts.json: the accounts, [{"user_id": 7, "email": "...", "password": "..."}];
 * - app-version.json: the app's newest version, {"version": "...", "flag": "1"} (1: optional);
 * - update.json and update-O2-ce.json: the firmware records of /update and /update/O2/ce, whose
 *   "fileLocate" names a file of files/, served at /files/ (with HTTP ranges);
 * Patients and observations it is sent are kept while it runs, per account (HTTP Basic).
 *
 *     mvn -q compile exec:java -Dexec.mainClass=standin.cloud.CloudServer -Dexec.arguments=8080,stubs/cloud/data
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request goes through one context that dispatches in handle by path and method, turns a
 * runtime or I/O failure into a 500 JSON error and closes the exchange in each case. Sign-in and
 * the Basic credentials of /patient and /observation are checked against accounts.json, which is
 * read again on every check. Posted records are kept in memory under the account's stored email,
 * each store locked on its own map, and the id returned is the record's 1-based position in that
 * account's list. Relative fileLocate values in the update records are rewritten against the
 * request's Host header, so the URLs point back at /files/ on this server.
 */
public class CloudServer {

    private final HttpServer mServer;
    private final File mData;
    private final Map<String, List<JsonElement>> mPatients = new HashMap<>();
    private final Map<String, List<JsonElement>> mObservations = new HashMap<>();

    public CloudServer(int port, File data) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException | IOException e) {
                send(exchange, 500, error(e.toString()));
            } finally {
                exchange.close();
            }
        });
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        CloudServer server = new CloudServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("cloud stand-in on http://127.0.0.1:" + server.getPort() + ", data " + args[1]);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("/user/login") && method.equals("POST")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            JsonObject account = account(form.get("email"), form.get("password"));
            if (account == null) {
                send(exchange, 401, error("wrong email or password"));
            } else {
                JsonObject answer = new JsonObject();
                answer.add("user_id", account.get("user_id"));
                answer.add("email", account.get("email"));
                send(exchange, 200, answer.toString());
            }
        } else if (path.equals("/patient") || path.equals("/observation")) {
            String email = authorized(exchange);
            Map<String, List<JsonElement>> store = path.equals("/patient") ? mPatients : mObservations;
            if (email == null) {
                send(exchange, 401, error("not signed in"));
            } else if (method.equals("POST")) {
                JsonElement record;
                try {
                    record = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (JsonParseException e) {
                    send(exchange, 400, error("not JSON: " + e.getMessage()));
                    return;
                }
                int id;
                synchronized (store) {
                    List<JsonElement> records = store.computeIfAbsent(email, k -> new ArrayList<>());
                    records.add(record);
                    id = records.size();
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("id", String.valueOf(id));
                send(exchange, 200, answer.toString());
            } else {
                JsonArray all = new JsonArray();
                synchronized (store) {
                    store.getOrDefault(email, new ArrayList<>()).forEach(all::add);
                }
                send(exchange, 200, all.toString());
            }
        } else if (path.equals("/update/app/android/CheckO2")) {
            send(exchange, 200, read("app-version.json"));
        } else if (path.equals("/update") || path.equals("/update/O2/ce")) {
            JsonElement records = JsonParser.parseString(read(path.substring(1).replace('/', '-') + ".json"));
            locate(records, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/");
            send(exchange, 200, records.toString());
        } else if (path.startsWith("/files/")) {
            file(exchange, new File(new File(mData, "files"), new File(path.substring(7)).getName()));
        } else {
            send(exchange, 404, error("no such path: " + path));
        }
    }

    private JsonObject account(String email, String password) throws IOException {
        for (JsonElement e : JsonParser.parseString(read("accounts.json")).getAsJsonArray()) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("email").getAsString().equalsIgnoreCase(String.valueOf(email))
                    && account.get("password").getAsString().equals(password)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the request's Basic credentials, or null. */
    private String authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8)
                .split(":", 2);
        JsonObject account = credentials.length == 2 ? account(credentials[0], credentials[1]) : null;
        return account == null ? null : account.get("email").getAsString();
    }

    /** Each "fileLocate" that names a file of files/ becomes its URL here. */
    private static void locate(JsonElement e, String base) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(child -> locate(child, base));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (field.getKey().equals("fileLocate") && !field.getValue().getAsString().contains("://")) {
                    field.setValue(new com.google.gson.JsonPrimitive(base + field.getValue().getAsString()));
                } else {
                    locate(field.getValue(), base);
                }
            }
        }
    }

    /** Serves a file, or the byte range the request asks for. */
    private static void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, error("no such file"));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Long.parseLong(bounds[0]);
            end = bounds[1].isEmpty() ? end : Math.min(end, Long.parseLong(bounds[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(end - start + 1));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(part);
        }
        exchange.sendResponseHeaders(status, part.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(part);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(mData, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
