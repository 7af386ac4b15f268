package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** One request to a replacement server: host, path, query and form parameters, and its reply. */
public class Request {
    public final HttpExchange exchange;
    public final String method;
    public final String host;
    public final String path;
    public final String pathAndQuery;
    /** Query and form (x-www-form-urlencoded body) parameters, decoded. */
    public final Map<String, String> params = new HashMap<String, String>();
    /** The raw body (empty for a GET). */
    public final byte[] body;

    Request(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        URI uri = ex.getRequestURI();
        path = uri.getPath();
        String query = uri.getRawQuery();
        pathAndQuery = query == null ? path : path + "?" + query;
        body = readAll(ex.getRequestBody());
        parse(query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(body, "UTF-8"));
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null ? def : v;
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public void reply(int status, String contentType, String text) throws IOException {
        reply(status, contentType, text.getBytes("UTF-8"));
    }

    public void reply(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    public void json(String json) throws IOException {
        reply(200, "application/json; charset=utf-8", json);
    }

    private void parse(String query) throws UnsupportedEncodingException {
        if (query == null || query.length() == 0)
            return;
        for (String pair : query.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
