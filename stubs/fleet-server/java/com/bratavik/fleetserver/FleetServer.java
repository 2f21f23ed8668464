/*
 * Stand-in for the fleet server (the telematics platform behind <host>/app.php?method=truck.x.y),
 * the quick-pay cashier's REST paths and the host centre, on 127.0.0.1. It is not the real server:
 * it answers from a data folder of JSON files that a test or the start command gives.
 *
 *  - app.php?method=M: the reply comes from M.json; other paths from "<VERB> <path with / as _>.json"
 *    (the leading / dropped), e.g. "PUT cashdesk-sdk_v0_auth_g7Token.json".
 *  - A data file is a list of cases {"when": {param: value, ...}, "reply": <JSON body>, "status": 200};
 *    the first case whose "when" params all equal the request's wins (form params, query params, or the
 *    top-level fields of a JSON body). No file or no case: an error envelope naming the method.
 *  - app.php requests are checked as the app computes them: appkey, and the signature `code` (md5 of the
 *    caller's param values sorted by key, then the secret). A bad one gets an error envelope. A non-empty
 *    `token` that this server did not hand out in a reply (any "token" field of a reply) gets code 196.
 *  - Every request is appended as a line to requests.log in the data folder.
 */
package com.bratavik.fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class FleetServer implements HttpHandler {

    /** The app's own placeholders (RequestHelper.appKeyValue and signSecret), overridable by setting. */
    public static final String APP_KEY = System.getProperty("fleetserver.appkey", "YOUR_APP_KEY");
    public static final String SIGN_SECRET = System.getProperty("fleetserver.secret", "YOUR_SIGN_SECRET");
    public static final int CODE_TOKEN_INVALID = 196;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final ObjectMapper mMapper = new ObjectMapper();
    private final File mDataDir;
    private final Set<String> mTokens = Collections.synchronizedSet(new HashSet<String>());
    private HttpServer mServer;

    public FleetServer(File dataDir) {
        mDataDir = dataDir;
    }

    /** Starts on 127.0.0.1 and the given port (0 = any free one); returns the base URL. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
        mServer.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    public File getRequestLog() {
        return new File(mDataDir, "requests.log");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String verb = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(readAll(exchange.getRequestBody()), UTF8);
            JsonNode jsonBody = null;
            if (contentType != null && contentType.contains("json") && body.trim().length() > 0) {
                jsonBody = mMapper.readTree(body);
                Iterator<Map.Entry<String, JsonNode>> fields = jsonBody.getFields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    params.put(field.getKey(), field.getValue().isValueNode()
                            ? field.getValue().asText() : field.getValue().toString());
                }
            } else {
                params.putAll(parseForm(body));
            }
            String name;
            if (path.endsWith("/app.php")) {
                name = params.get("method");
            } else {
                name = verb + " " + path.replaceFirst("^/", "").replace('/', '_');
            }
            log(name + " " + (jsonBody != null ? body : params.toString()));
            if (path.endsWith("/app.php")) {
                String error = checkSigned(params);
                if (error != null) {
                    reply(exchange, 200, envelope(error.startsWith("token") ? CODE_TOKEN_INVALID : 4001, error));
                    return;
                }
            }
            answer(exchange, name, params);
        } catch (Exception e) {
            reply(exchange, 500, envelope(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private String checkSigned(Map<String, String> params) {
        if (!APP_KEY.equals(params.get("appkey"))) {
            return "appkey invalid";
        }
        Map<String, String> signed = new TreeMap<String, String>(params);
        signed.remove("code");
        signed.remove("appkey");
        signed.remove("token");
        signed.remove("method");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (entry.getKey().length() > 0) {
                sb.append(entry.getValue());
            }
        }
        sb.append(SIGN_SECRET);
        if (!md5(sb.toString()).equals(params.get("code"))) {
            return "sign invalid";
        }
        String token = params.get("token");
        if (token != null && token.length() > 0 && !mTokens.contains(token)) {
            return "token invalid, please log in again";
        }
        return null;
    }

    private void answer(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
        File file = new File(mDataDir, name + ".json");
        if (file.isFile()) {
            JsonNode cases = mMapper.readTree(file);
            for (JsonNode item : cases) {
                if (matches(item.get("when"), params)) {
                    JsonNode reply = item.get("reply");
                    collectTokens(reply);
                    int status = item.has("status") ? item.get("status").getIntValue() : 200;
                    reply(exchange, status, reply == null ? "" : mMapper.writeValueAsString(reply));
                    return;
                }
            }
        }
        reply(exchange, 200, envelope(404, "no reply for " + name));
    }

    private static boolean matches(JsonNode when, Map<String, String> params) {
        if (when == null) {
            return true;
        }
        Iterator<Map.Entry<String, JsonNode>> fields = when.getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (!field.getValue().asText().equals(params.get(field.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private void collectTokens(JsonNode node) {
        if (node == null) {
            return;
        }
        if (node.isObject()) {
            JsonNode token = node.get("token");
            if (token != null && token.isTextual()) {
                mTokens.add(token.getTextValue());
            }
        }
        for (JsonNode child : node) {
            collectTokens(child);
        }
    }

    private String envelope(int code, String message) throws IOException {
        ObjectNode node = mMapper.createObjectNode();
        node.put("code", code);
        node.put("message", message);
        return mMapper.writeValueAsString(node);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private synchronized void log(String line) throws IOException {
        FileOutputStream out = new FileOutputStream(getRequestLog(), true);
        try {
            out.write((line + "\n").getBytes(UTF8));
        } finally {
            out.close();
        }
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.length() == 0) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** java ... FleetServer <data folder> [port]: runs until killed. */
    public static void main(String[] args) throws IOException {
        FleetServer server = new FleetServer(new File(args[0]));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}
