package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the app's servers, which can't be had here: http://ad.newsfeed.example (news)
 * and http://api.reader.example (reader account, store, book share, social and web calls). One
 * local HTTP server answers both hosts from its own data and state. The app's URLs stay as they
 * are: useAsProxy points the JVM's http proxy setting (honoured by HttpURLConnection and OkHttp)
 * at this server, which routes each request by its Host header.
 */
public class ReplacementServers {
    public static final String NEWS_HOST = "ad.newsfeed.example";
    public static final String READER_HOST = "api.reader.example";

    private final HttpServer server;
    private final Map<String, HostHandler> hosts = new HashMap<String, HostHandler>();
    private final List<String> served = Collections.synchronizedList(new ArrayList<String>());

    public ReplacementServers() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                dispatch(ex);
            }
        });
    }

    /** Adds the handler of one host. */
    public ReplacementServers host(String name, HostHandler handler) {
        hosts.put(name, handler);
        return this;
    }

    public ReplacementServers start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain-http traffic through this server. */
    public ReplacementServers useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    /** Stops the server and clears the proxy setting. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        server.stop(0);
    }

    /** Every request served so far, as "host path?query", in order. */
    public List<String> served() {
        synchronized (served) {
            return new ArrayList<String>(served);
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Request req = new Request(ex);
        served.add(req.host + " " + req.pathAndQuery);
        try {
            HostHandler handler = hosts.get(req.host);
            if (handler == null || !handler.handle(req))
                req.reply(404, "text/plain", "not found");
        } catch (RuntimeException e) {
            req.reply(500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }
}
