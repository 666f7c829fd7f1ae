// Stand-in for the app's API server: the JDK HTTP server on 127.0.0.1 at the port of R.string.host (host_vocabulary
// and school_url name the same port), answering the called AsukabuService and SurveyCampaignService endpoints from World,
// the terms page (R.string.agree_terms_url), the campaign FAQ and terms pages of the host and the glossary pages (root of
// R.string.host_vocabulary).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    static final String STRINGS_XML = "src/main/res/values/strings.xml";

    /** A failed call: the status and the message sent in the ErrorDto body. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Plain text answer (the survey/campaign service reads bodies as text). */
    static final class Text {
        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    /** Raw bytes answer (uploaded images). */
    static final class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    static final class FilePart {
        final String fileName;
        final String contentType;
        final byte[] data;

        FilePart(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One request: path params, query, form fields (also multipart text parts), file parts, token. */
    static final class Req {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, FilePart> files = new HashMap<>();
        String token;
        World.User user;

        long pathLong(String name) {
            try {
                return Long.parseLong(path.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "Not Found");
            }
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    final World world;
    public final int port;
    /** The last request's path and query, and its headers (what the app's clients send). */
    public volatile String lastRequest;
    public volatile com.sun.net.httpserver.Headers lastHeaders;

    private ApiServer(int port) throws IOException {
        this.port = port;
        this.world = new World("http://localhost:" + port + "/");
        world.routes(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Registers a route that needs a known X-Asukabu-Token. */
    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h));
    }

    /** Registers a route that works without a token (the token is still read when sent). */
    void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h));
    }

    /** Starts the server on the port named by R.string.host (or -Dstubserver.port). */
    public static ApiServer start() {
        return start(configuredPort());
    }

    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Settles the current forecast day into results and opens the next one. */
    public void closeDay() {
        world.closeDay(null);
    }

    /** Same, with the given closing price for the day's stock. */
    public void closeDay(double closePrice) {
        world.closeDay(closePrice);
    }

    /** Sets the status of the current day (StatusCode: 1 accepting bets, 2 market open...). */
    public void setDayStatus(int status) {
        world.setDayStatus(status);
    }

    /** Replaces one field of the initialize answer (app_version, app_message, server_info, web_urls...) with JSON. */
    public void setInitialize(String name, String json) {
        synchronized (world) {
            world.seed.getAsJsonObject("initialize").add(name, com.google.gson.JsonParser.parseString(json));
        }
    }

    /** The token a password reset mail would carry, or null. */
    public String resetToken(String email) {
        return world.resetToken(email);
    }

    /** How many reports the server holds on a content ("Comment", "StockQuestion", "StockAnswer"): the app shows no trace of them. */
    public long reports(String type, long contentId) {
        synchronized (world) {
            return world.reports.stream().filter(r -> type.equals(r.get("content_type")) && r.get("content_id").equals(contentId)).count();
        }
    }

    /** Registers an e-mail user (the password as the app sends it) and returns its user id. */
    public long addUser(String name, String email, String password) {
        return world.addUser(name, email, password);
    }

    /** A fresh X-Asukabu-Token for a user, as a sign-in would give. */
    public String issueToken(long userId) {
        return world.issueToken(userId);
    }

    static int configuredPort() {
        String prop = System.getProperty("stubserver.port");
        if (prop != null) {
            return Integer.parseInt(prop);
        }
        try {
            String xml = Files.readString(Path.of(STRINGS_XML));
            Matcher m = Pattern.compile("name=\"host\"[^>]*>\\s*https?://[^:/<]+:(\\d+)").matcher(xml);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + STRINGS_XML + " from " + Path.of("").toAbsolutePath(), e);
        }
        throw new IllegalStateException("no port in the host string of " + STRINGS_XML);
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        System.out.println("stub API server on http://127.0.0.1:" + server.port + "/");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            Req r = new Req();
            lastRequest = ex.getRequestURI().toString();
            lastHeaders = ex.getRequestHeaders();
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            Route route = null;
            boolean pathKnown = false;
            for (Route candidate : routes) {
                Matcher m = candidate.pattern.matcher(rawPath);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (candidate.method.equals(method)) {
                    route = candidate;
                    for (int i = 0; i < candidate.names.size(); i++) {
                        r.path.put(candidate.names.get(i), decode(m.group(i + 1)));
                    }
                    break;
                }
            }
            if (route == null) {
                throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "Method Not Allowed" : "Not Found");
            }
            parsePairs(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(new String(body, StandardCharsets.UTF_8), r.form);
            } else if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType, r);
            }
            r.token = ex.getRequestHeaders().getFirst("X-Asukabu-Token");
            synchronized (world) {
                r.user = world.userByToken(r.token);
                if (route.auth && r.user == null) {
                    throw new ApiError(401, "Unauthorized");
                }
                result = route.handler.handle(r);
            }
        } catch (ApiError e) {
            status = e.status;
            Map<String, Object> info = new HashMap<>();
            info.put("status", e.status);
            info.put("message", e.getMessage());
            result = Map.of("info", info);
        } catch (RuntimeException e) {
            status = 500;
            result = Map.of("info", Map.of("status", 500, "message", String.valueOf(e)));
            e.printStackTrace();
        }
        byte[] out;
        String type;
        if (result instanceof Text) {
            out = ((Text) result).text.getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else if (result instanceof Bytes) {
            out = ((Bytes) result).data;
            type = ((Bytes) result).type;
        } else {
            out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            throw new ApiError(400, "multipart boundary missing");
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), new FilePart(file.group(1), type.find() ? type.group(1) : "application/octet-stream", data));
                } else {
                    r.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
