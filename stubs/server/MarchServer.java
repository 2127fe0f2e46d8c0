/*
 * Stands in for the app's backend ("march-server"), which cannot be had. A small JDK-only HTTP
 * server on 127.0.0.1 that answers the app's POST endpoints under /march-server from
 * march-server-data.txt beside this file, computing each reply from the request (id windows,
 * paging, category filters, login sessions). The app's URLs stay as written: a JVM reaches this
 * server through the standard proxy properties (useAsProxy()), so requests come in absolute form
 * and are routed by path whatever the host; a CONNECT (the https login) is answered with 200, then
 * the server ends TLS itself with a certificate for the login host and serves the request inside.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class MarchServer {

    /** Host of the app's https login address; the TLS certificate is made for it. */
    static final String LOGIN_HOST = "server.example";
    static final String PREFIX = "/march-server";
    static final String SESSION_COOKIE = "MARCH_SESSION";
    static final String STORE_PASSWORD = "march-server";
    static final Path KEY_STORE = Paths.get("target", "march-server-keystore.p12").toAbsolutePath();
    static final Path TRUST_STORE = Paths.get("target", "march-server-truststore.p12").toAbsolutePath();

    private static MarchServer proxy;

    private final Map<String, List<Map<String, Object>>> data;
    private final ServerSocket serverSocket;
    private final ExecutorService workers;
    private final Thread acceptThread;
    private final Map<String, Map<String, Object>> usersByPhone = new HashMap<>();
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final Map<String, Integer> served = new ConcurrentHashMap<>();
    private int nextUserId = 1;

    private MarchServer(int port) throws IOException {
        data = loadData();
        tlsContext();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "march-server-worker");
            t.setDaemon(true);
            return t;
        });
        acceptThread = new Thread(this::acceptLoop, "march-server");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static MarchServer start(int port) throws IOException {
        return new MarchServer(port);
    }

    /**
     * Starts one server on a free port (once) and points this JVM at it: http(s).proxyHost/Port
     * and a trust store holding the server's certificate. Call it before the JVM's default
     * SSLContext is first created.
     */
    public static synchronized MarchServer useAsProxy() throws IOException {
        if (proxy == null || proxy.serverSocket.isClosed()) {
            proxy = start(0);
        }
        pointAt(proxy.port());
        return proxy;
    }

    /**
     * Points this JVM at a server listening on that port of 127.0.0.1, started from the same
     * directory (its trust store is in target/).
     */
    public static void pointAt(int serverPort) {
        String port = String.valueOf(serverPort);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** How many requests for that path (e.g. "/march-server/Back/FetchPoem") came in. */
    public int served(String path) {
        return served.getOrDefault(path, 0);
    }

    public void stop() throws IOException {
        serverSocket.close();
        workers.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        MarchServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("march-server listening on 127.0.0.1:" + server.port());
        server.acceptThread.join();
    }

    // ---- connections ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10000);
            Request request = readRequest(s.getInputStream());
            if (request == null) {
                return;
            }
            if (!request.method.equals("CONNECT")) {
                respond(s.getOutputStream(), request);
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            int colon = request.target.lastIndexOf(':');
            String host = colon < 0 ? request.target : request.target.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(request.target.substring(colon + 1));
            try (SSLSocket tlsSocket = (SSLSocket) tlsContext().getSocketFactory().createSocket(s, host, port, true)) {
                tlsSocket.setUseClientMode(false);
                Request inner = readRequest(tlsSocket.getInputStream());
                if (inner != null) {
                    respond(tlsSocket.getOutputStream(), inner);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("march-server: " + e);
        }
    }

    private static final class Request {
        String method;
        String target;
        final Map<String, List<String>> headers = new HashMap<>();
        byte[] body = new byte[0];

        /** The path of an origin-form or absolute-form target, without host and query. */
        String path() {
            String path = target;
            int scheme = path.indexOf("://");
            if (scheme >= 0) {
                int slash = path.indexOf('/', scheme + 3);
                path = slash < 0 ? "/" : path.substring(slash);
            }
            int query = path.indexOf('?');
            return query < 0 ? path : path.substring(0, query);
        }

        List<String> header(String name) {
            return headers.getOrDefault(name.toLowerCase(Locale.ROOT), Collections.emptyList());
        }
    }

    /**
     * Reads one request. The head is read byte by byte, so nothing past it is taken from the
     * stream (after a CONNECT the TLS handshake follows on the same socket).
     */
    private static Request readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                if (head.size() == 0) {
                    return null;
                }
                throw new IOException("request head cut short");
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
        String[] requestLine = lines[0].split(" ");
        if (requestLine.length < 3) {
            throw new IOException("bad request line: " + lines[0]);
        }
        Request request = new Request();
        request.method = requestLine[0];
        request.target = requestLine[1];
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                request.headers.computeIfAbsent(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        k -> new ArrayList<>()).add(lines[i].substring(colon + 1).trim());
            }
        }
        List<String> length = request.header("Content-Length");
        if (!length.isEmpty()) {
            request.body = in.readNBytes(Integer.parseInt(length.get(0)));
        }
        return request;
    }

    private static final class Reply {
        final int status;
        final String body;
        String cookie;

        Reply(int status, Object body) {
            this.status = status;
            this.body = json(body);
        }
    }

    private void respond(OutputStream out, Request request) throws IOException {
        served.merge(request.path(), 1, Integer::sum);
        Reply reply = handle(request);
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ')
                .append(reason(reply.status)).append("\r\n")
                .append("Content-Type: application/json;charset=UTF-8\r\n");
        if (reply.cookie != null) {
            head.append("Set-Cookie: ").append(reply.cookie).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
        System.out.println("march-server: " + request.method + " " + request.path() + " -> " + reply.status);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            default: return "Method Not Allowed";
        }
    }

    // ---- endpoints ----

    private Reply handle(Request request) {
        String path = request.path();
        if (!path.startsWith(PREFIX + "/")) {
            return error(404, "no such endpoint: " + path);
        }
        if (!request.method.equals("POST")) {
            return error(405, "POST only");
        }
        try {
            Map<String, String> body = new FlatJson(new String(request.body, StandardCharsets.UTF_8)).object();
            switch (path.substring(PREFIX.length())) {
                case "/Back/FetchColorCategory":
                    return new Reply(200, rows("category", r -> true, Long.MAX_VALUE));
                case "/Back/FetchColor": {
                    long start = number(body, "start", Long.MIN_VALUE);
                    long end = number(body, "end", Long.MAX_VALUE);
                    return new Reply(200, rows("color", r -> id(r) >= start && id(r) <= end, Long.MAX_VALUE));
                }
                case "/Back/FetchTexture":
                    return new Reply(200, rows("texture", r -> true, Long.MAX_VALUE));
                case "/Back/FetchPoem": {
                    long anchorId = number(body, "anchorId", 0);
                    return new Reply(200, rows("poem", r -> id(r) > anchorId, number(body, "pageSize", Long.MAX_VALUE)));
                }
                case "/Treasure/FetchTextTypes":
                    return new Reply(200, rows("knowledgeType", r -> true, Long.MAX_VALUE));
                case "/Treasure/FetchTextExamples": {
                    long category1 = number(body, "category1", -1);
                    long category2 = number(body, "category2", -1);
                    long category3 = number(body, "category3", -1);
                    long startId = number(body, "startId", 0);
                    return new Reply(200, rows("knowledge", r -> id(r) > startId
                            && (category1 < 0 || number(r, "category1") == category1)
                            && (category2 < 0 || number(r, "category2") == category2)
                            && (category3 < 0 || number(r, "category3") == category3),
                            number(body, "count", Long.MAX_VALUE)));
                }
                case "/Treasure/FetchTextures": {
                    long version = number(data.get("textureSet").get(0), "version");
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("version", version);
                    reply.put("textures", number(body, "version", 0) < version
                            ? rows("texture", r -> true, Long.MAX_VALUE) : Collections.emptyList());
                    return new Reply(200, reply);
                }
                case "/UserManage/Login":
                    return login(body);
                case "/UserManage/GetUserData":
                    return userData(request);
                default:
                    return error(404, "no such endpoint: " + path);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return error(400, "bad request body: " + e.getMessage());
        }
    }

    private List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> filter, long limit) {
        return data.get(table).stream().filter(filter).sorted(Comparator.comparingLong(MarchServer::id))
                .limit(limit).collect(Collectors.toList());
    }

    /** Finds or creates the user of that telephone and opens a session for it. */
    private synchronized Reply login(Map<String, String> body) {
        String telephone = body.get("telephone");
        String captcha = body.get("captcha");
        if (telephone == null || telephone.isEmpty() || captcha == null || captcha.isEmpty()) {
            return error(400, "telephone and captcha are required");
        }
        Map<String, Object> user = usersByPhone.computeIfAbsent(telephone, this::newUser);
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        sessions.put(token, user);
        Reply reply = new Reply(200, user);
        reply.cookie = SESSION_COOKIE + "=" + token + "; Path=" + PREFIX + "; HttpOnly";
        return reply;
    }

    private Map<String, Object> newUser(String telephone) {
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", nextUserId++);
        user.put("userName", "用户" + telephone.substring(Math.max(0, telephone.length() - 4)));
        user.put("password", null);
        user.put("gender", 0);
        user.put("telephone", telephone);
        user.put("email", null);
        user.put("createTime", now);
        user.put("valid", 1);
        user.put("token", null);
        user.put("vip", 0);
        user.put("avatar", null);
        user.put("updateTime", now);
        user.put("wallpaperId", 0);
        return user;
    }

    /** The user of the session named by a Cookie header, or 401. */
    private synchronized Reply userData(Request request) {
        for (String header : request.header("Cookie")) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && sessions.containsKey(pair[1])) {
                    return new Reply(200, sessions.get(pair[1]));
                }
            }
        }
        return error(401, "not logged in");
    }

    private static Reply error(int status, String message) {
        return new Reply(status, Collections.singletonMap("error", message));
    }

    private static long id(Map<String, Object> row) {
        return number(row, "id");
    }

    private static long number(Map<String, Object> row, String field) {
        return ((Number) row.get(field)).longValue();
    }

    /** A number from the request body, or the default when the field is absent or null. */
    private static long number(Map<String, String> body, String field, long absent) {
        String value = body.get(field);
        return value == null ? absent : (long) Double.parseDouble(value);
    }

    // ---- data file ----

    private static Map<String, List<Map<String, Object>>> loadData() throws IOException {
        String text;
        try (InputStream in = MarchServer.class.getResourceAsStream("march-server-data.txt")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs", "server", "march-server-data.txt"));
        }
        Map<String, List<Map<String, Object>>> tables = new HashMap<>();
        String[] fields = null;
        List<Map<String, Object>> rows = null;
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("@")) {
                String[] words = line.substring(1).trim().split("\\s+");
                fields = Arrays.copyOfRange(words, 1, words.length);
                rows = new ArrayList<>();
                tables.put(words[0], rows);
                continue;
            }
            String[] values = line.split("\\|");
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                String[] field = fields[i].split(":");
                String value = i < values.length ? values[i].trim() : "";
                row.put(field[0], typed(field.length > 1 ? field[1] : "", value));
            }
            rows.add(row);
        }
        return tables;
    }

    private static Object typed(String type, String value) {
        switch (type) {
            case "i": return value.isEmpty() ? 0L : Long.parseLong(value);
            case "f": return value.isEmpty() ? 0.0 : Double.parseDouble(value);
            case "b": return Boolean.parseBoolean(value);
            default: return value.isEmpty() ? null : value;
        }
    }

    // ---- TLS ----

    /** Makes the key store (keytool, once) and the trust store holding its certificate in target/. */
    private static synchronized void prepareStores() throws IOException, GeneralSecurityException, InterruptedException {
        if (Files.exists(KEY_STORE) && Files.exists(TRUST_STORE)) {
            return;
        }
        Files.createDirectories(KEY_STORE.getParent());
        Files.deleteIfExists(KEY_STORE);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", LOGIN_HOST, "-dname", "CN=" + LOGIN_HOST, "-ext", "SAN=dns:" + LOGIN_HOST,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keystore", KEY_STORE.toString())
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry(LOGIN_HOST, loadKeyStore().getCertificate(LOGIN_HOST));
        try (OutputStream out = Files.newOutputStream(TRUST_STORE)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
    }

    private static KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        return keys;
    }

    /**
     * A TLS context of the JVM's current first TLS provider, made per connection: under
     * Robolectric that is Conscrypt, and the JDK's SunJSSE cannot start its handshake code while
     * Conscrypt comes first among the providers.
     */
    private static SSLContext tlsContext() throws IOException {
        try {
            prepareStores();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(loadKeyStore(), STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    // ---- JSON ----

    /** JSON text of maps, lists, strings, numbers, booleans and null; non-ASCII as \\u escapes. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                quote(out, entry.getKey().toString());
                out.append(':');
                write(out, entry.getValue());
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                out.append(comma);
                write(out, item);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            quote(out, (String) value);
        } else {
            out.append(value);
        }
    }

    private static void quote(StringBuilder out, String s) {
        out.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }

    /** Reads a flat JSON object (string, number, true/false and null values) as raw texts. */
    private static final class FlatJson {
        private final String s;
        private int i;

        FlatJson(String s) {
            this.s = s;
        }

        Map<String, String> object() {
            Map<String, String> map = new HashMap<>();
            if (s.trim().isEmpty()) {
                return map;
            }
            expect('{');
            if (peek() != '}') {
                do {
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (peek() == ',' && next() == ',');
            }
            expect('}');
            if (!s.substring(i).trim().isEmpty()) {
                throw new IllegalArgumentException("text after the object");
            }
            return map;
        }

        private String value() {
            if (peek() == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",} \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("null")) {
                return null;
            }
            if (word.equals("true") || word.equals("false") || word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                return word;
            }
            throw new IllegalArgumentException("bad value " + word);
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: out.append(e);
                }
            }
            return out.toString();
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i >= s.length()) {
                throw new IllegalArgumentException("JSON cut short");
            }
            return s.charAt(i);
        }

        private char next() {
            char c = peek();
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
            }
        }
    }
}
