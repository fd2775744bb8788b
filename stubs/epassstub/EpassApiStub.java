/*
 * Stand-in for the ePass web API, which can't be had here. It listens on loopback and answers only
 * the requests that the app's interfaces/EpassClient.java declares and the app calls: sign in,
 * log out, event by matricule, event resources by matricule, and the images those answers link.
 * Each answer is computed from the request and the plain data file beside it (epass-data.txt);
 * an unknown user or event gets 404. The tests start it; by hand, from the project's root:
 *   java stubs/epassstub/EpassApiStub.java [port] [data file]
 * then point the app at it with -Depass.api=http://127.0.0.1:PORT/
 */
package epassstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpassApiStub {

    private static final Pattern EVENT = Pattern.compile(
            "/ticketApi/index\\.php/Event/(get_event_by_mat|event_files_mat)/mat/([^/]+)/id_user/([^/]+)/langue/1");
    /** Fields that hold an image path of the stand-in, given in the data file without host. */
    private static final List<String> IMAGES = java.util.Arrays.asList("profil", "couverture");

    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<Map<String, String>> resources = new ArrayList<>();
    private final Path folder;
    private final HttpServer server;

    /**
     * Data lines are "kind TAB key=value TAB key=value ...", kind being user, event or res;
     * blank lines and lines starting with # are skipped.
     */
    public static EpassApiStub start(int port, Path data) throws IOException {
        return new EpassApiStub(port, data);
    }

    private EpassApiStub(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                record.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
            }
            (cells[0].equals("user") ? users : cells[0].equals("event") ? events : resources).add(record);
        }
        folder = data.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> form = form(exchange);
            Matcher event = EVENT.matcher(path);
            if (path.equals("/epassApi/index.php/LocalAuth/sign_in")) {
                Map<String, String> user = find(users, "email", form.get("email"));
                if (user == null || !user.get("pass").equals(form.get("pass"))) {
                    send(exchange, 404, "\"Identifiants inconnus\"");
                } else {
                    // The user's picture is a full address; the event's images have no scheme.
                    send(exchange, 200, json(user, "http://" + host + "/"));
                }
            } else if (path.equals("/ticketApi/index.php/LocalAuth/logout")) {
                Map<String, String> user = find(users, "id_user", form.get("id_user"));
                send(exchange, user == null ? 404 : 200,
                        user == null ? "\"Utilisateur inconnu\"" : quote(user.get("email") + " déconnecté"));
            } else if (event.matches()) {
                Map<String, String> found = find(events, "matricule", event.group(2));
                if (found == null) {
                    send(exchange, 404, "\"Evènement introuvable\"");
                } else if (event.group(1).equals("get_event_by_mat")) {
                    Map<String, String> answer = new LinkedHashMap<>(found);
                    answer.put("id_user", event.group(3));
                    // The QR code comes as a full address: the app stores it as it is on a refresh.
                    answer.put("qr_code", "http://" + host + "/" + found.get("qr_code"));
                    send(exchange, 200, json(answer, host + "/"));
                } else {
                    StringBuilder list = new StringBuilder("[");
                    for (Map<String, String> res : resources) {
                        if (res.get("matricule").equals(event.group(2))) {
                            Map<String, String> answer = new LinkedHashMap<>(res);
                            answer.put("id_event", found.get("id_event"));
                            list.append(list.length() > 1 ? "," : "").append(json(answer, host + "/"));
                        }
                    }
                    send(exchange, 200, list.append("]").toString());
                }
            } else if (path.startsWith("/images/") && !path.contains("..")
                    && Files.isRegularFile(folder.resolve(path.substring(1)))) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                byte[] image = Files.readAllBytes(folder.resolve(path.substring(1)));
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
            } else {
                send(exchange, 404, "\"Introuvable\"");
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
        for (Map<String, String> record : records) {
            if (record.get(key).equals(value)) return record;
        }
        return null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static String json(Map<String, String> record, String imageBase) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : record.entrySet()) {
            String value = IMAGES.contains(field.getKey()) ? imageBase + field.getValue() : field.getValue();
            json.append(json.length() > 1 ? "," : "").append(quote(field.getKey())).append(':').append(quote(value));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/epass-data.txt");
        start(port, data);
        System.out.println("ePass API stand-in on http://127.0.0.1:" + port + "/");
    }
}
