// A small stand-in for the app's PHP backend (the /tech2/ scripts), for running and
// testing the app here. State is kept in memory only, seeded at each start from the
// CSV files beside this file (vans.csv, users.csv, activations.csv).
// Run: java stubs/backend/BackendStub.java [port]   (from the repo root; default 8089)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {

    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static HttpServer server;
    private static ExecutorService executor;

    // In-memory state; every access holds the BackendStub.class lock.
    private static List<Map<String, String>> vans;
    private static Map<String, Map<String, String>> users;       // by Id_no
    private static Map<String, Map<String, String>> activations; // by serial
    private static List<Map<String, String>> submissions;       // serial, Id_no, scanned_at

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            Path dir = Path.of(System.getProperty("backend.data", "stubs/backend"));
            vans = readCsv(dir.resolve("vans.csv"));
            users = new LinkedHashMap<>();
            for (Map<String, String> u : readCsv(dir.resolve("users.csv"))) {
                users.put(u.get("Id_no"), u);
            }
            activations = new HashMap<>();
            for (Map<String, String> a : readCsv(dir.resolve("activations.csv"))) {
                activations.put(a.get("serial"), a);
            }
            submissions = new ArrayList<>();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stub could not start: " + e.getMessage(), e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/tech2/", BackendStub::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        vans = null;
        users = null;
        activations = null;
        submissions = null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stub on http://127.0.0.1:" + port + "/tech2/");
        Thread.currentThread().join();
    }

    // ---- request handling ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> p = new HashMap<>(q);
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            switch (ex.getRequestURI().getPath()) {
                case "/tech2/api2.php" -> reply(ex, 200, JSON, api(q.getOrDefault("apicall", ""), p));
                case "/tech2/populate_vans2.php" -> reply(ex, 200, JSON, populateVans(p.get("company")));
                case "/tech2/report2.php" -> reply(ex, 200, JSON, report(p.get("id")));
                case "/tech2/ser2.php" -> submitSerial(ex, p);
                default -> reply(ex, 404, TEXT, "Not found");
            }
        } catch (RuntimeException e) {
            reply(ex, 500, TEXT, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static String api(String call, Map<String, String> p) {
        switch (call) {
            case "signup" -> {
                Map<String, String> u = new LinkedHashMap<>();
                for (String f : List.of("Id_no", "name", "phone", "company", "van", "loc", "mobi")) {
                    if (blank(p.get(f))) {
                        return error("Required parameters are not available");
                    }
                    u.put(f, p.get(f));
                }
                u.put("active", "1");
                synchronized (BackendStub.class) {
                    if (users.containsKey(u.get("Id_no"))) {
                        return error("User already registered");
                    }
                    users.put(u.get("Id_no"), u);
                }
                return ok("User registered successfully");
            }
            case "login" -> {
                synchronized (BackendStub.class) {
                    Map<String, String> u = users.get(p.getOrDefault("Id_no", ""));
                    if (u == null || !u.get("phone").equals(p.get("phone"))) {
                        return error("Invalid ID number or phone");
                    }
                    return "{\"error\":false,\"message\":\"Login successful\",\"user\":"
                            + obj(u, "Id_no", "name", "phone", "company", "van", "loc")
                            + ",\"needs_company\":" + blank(u.get("company")) + "}";
                }
            }
            case "set_company" -> {
                String company = p.getOrDefault("company", "").trim();
                if (company.isEmpty()) {
                    return error("Company is required");
                }
                synchronized (BackendStub.class) {
                    Map<String, String> u = users.get(p.getOrDefault("Id_no", ""));
                    String phone = p.get("phone");
                    if (u == null || (!blank(phone) && !u.get("phone").equals(phone))) {
                        return error("User not found");
                    }
                    u.put("company", company);
                }
                return ok("Company updated");
            }
            default -> {
                return error("Invalid API call");
            }
        }
    }

    private static synchronized String populateVans(String company) {
        List<String> rows = new ArrayList<>();
        Set<String> companies = new LinkedHashSet<>();
        for (Map<String, String> v : vans) {
            companies.add(str(v.get("company")));
            if (blank(company) || v.get("company").equals(company)) {
                rows.add(obj(v, "van_name", "loc_name", "company"));
            }
        }
        return "{\"vans\":[" + String.join(",", rows) + "],\"companies\":[" + String.join(",", companies) + "]}";
    }

    private static void submitSerial(HttpExchange ex, Map<String, String> p) throws IOException {
        for (String f : List.of("serial", "Id_no", "company", "van")) {
            if (blank(p.get(f))) {
                reply(ex, 400, TEXT, "Missing required field");
                return;
            }
        }
        String text;
        synchronized (BackendStub.class) {
            Map<String, String> u = users.get(p.get("Id_no"));
            if (u != null && !"1".equals(u.get("active"))) {
                text = "Your account has been deactivated";
            } else if (submissions.stream().anyMatch(s -> s.get("serial").equals(p.get("serial")))) {
                text = "Serial already exists";
            } else {
                submissions.add(Map.of("serial", p.get("serial"), "Id_no", p.get("Id_no"),
                        "scanned_at", LocalDateTime.now().format(STAMP)));
                text = "Serial Submitted successfully";
            }
        }
        reply(ex, 200, TEXT, text);
    }

    private static synchronized String report(String id) {
        List<String> rows = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String k : List.of("quality", "not_quality", "no_match", "fraud")) {
            counts.put(k, 0);
        }
        for (Map<String, String> s : submissions) {
            if (blank(id) || !s.get("Id_no").equals(id)) {
                continue;
            }
            String serial = s.get("serial");
            Map<String, String> a = activations.getOrDefault(serial, Map.of());
            boolean fraud = !blank(a.get("fraud_reason"));
            String status = a.isEmpty() ? "No Match" : fraud ? "Fraud"
                    : Integer.parseInt(a.get("airtime")) + Integer.parseInt(a.get("bundles")) >= 100
                    ? "Quality" : "Not Quality";
            counts.merge(status.toLowerCase().replace(' ', '_'), 1, Integer::sum);
            rows.add("{\"serial\":" + str(serial) + ",\"name\":" + str(fraud ? serial + "  [FRAUD]" : serial)
                    + ",\"amt\":" + str(status) + ",\"fraud\":" + fraud + ",\"scanned_at\":" + str(s.get("scanned_at"))
                    + ",\"activated_at\":" + str(a.get("activated_at")) + ",\"airtime\":" + str(a.get("airtime"))
                    + ",\"bundles\":" + str(a.get("bundles")) + ",\"reason\":" + str(a.get("fraud_reason")) + "}");
        }
        StringBuilder out = new StringBuilder("{\"result\":[" + String.join(",", rows) + "],\"total\":" + rows.size());
        counts.forEach((k, n) -> out.append(",\"").append(k).append("\":").append(n));
        return out.append("}").toString();
    }

    // ---- helpers ----

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String ok(String message) {
        return "{\"error\":false,\"message\":" + str(message) + "}";
    }

    private static String error(String message) {
        return "{\"error\":true,\"message\":" + str(message) + "}";
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A JSON object of the given keys of m, all values as strings. */
    private static String obj(Map<String, String> m, String... keys) {
        List<String> fields = new ArrayList<>();
        for (String k : keys) {
            fields.add(str(k) + ":" + str(m.get(k)));
        }
        return "{" + String.join(",", fields) + "}";
    }

    /** A JSON string literal; null becomes "". */
    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Plain CSV with a header line (no quoting); each row keyed by header name. */
    private static List<Map<String, String>> readCsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] header = lines.get(0).split(",", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.split(",", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }
}
