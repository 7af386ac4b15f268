/*
 * Tests how HttpManager delivers replies, using a local replacement server that answers the reader
 * host. Every request gets a 404 whose body echoes the keyword parameter. Each test sends an
 * HttpRequest whose ResponseCallback writes the task id, status, result, extra and a main-thread
 * flag into the shared got array. awaitReply then runs the main looper until a status has arrived.
 * The server handler also keeps the last request, so the POST test can check the method and the
 * form field that arrived. The last test sends to a closed local port with no proxy, so no reply
 * ever comes.
 */
package com.fenneLin.http;

import android.os.Looper;

import com.fenneLin.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenneLin.testing.AppTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.HostHandler;
import stubs.server.ReplacementServers;
import stubs.server.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The reply contract NewsDataSource and SocialApi rest on. */
@RunWith(AppTestRunner.class)
public class HttpManagerTest {
    /**
     * Created and started before each test and stopped after it. The replacement servers are
     * registered as the proxy, so the app's HTTP traffic for the reader host reaches the handler
     * here.
     */
    private ReplacementServers servers;
    /**
     * Written by the server handler and read by the test only after awaitReply returns, so it
     * holds the request that produced the reply being checked.
     */
    private Request lastRequest;
    /**
     * Slots: 0 task id, 1 status, 2 result, 3 extra, 4 whether the callback ran on the main
     * looper. Slot 1 stays null until a reply arrives, which is what awaitReply polls. JUnit makes
     * a new instance for each test, so every test starts with all slots null.
     */
    private final Object[] got = new Object[5];

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onComplete(int taskId, int status, Object result, Object extra) {
            got[0] = taskId;
            got[1] = status;
            got[2] = result;
            got[3] = extra;
            // Comparing the current looper with the main looper lets the first test assert that
            // replies are handed to the main thread rather than to the worker that fetched them.
            got[4] = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onUpdate(int taskId, int downloaded, int total, Object extra) {
        }
    };

    @Before
    public void setUp() throws IOException {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new HostHandler() {
            @Override
            public boolean handle(Request req) throws IOException {
                if (!req.path.equals("/api/params")) // not the app's own fetch at its start
                    lastRequest = req;
                // Echoing the keyword lets the first test check that a query value holding
                // non-ASCII text and a space reaches the server intact. When the parameter is
                // absent the body is just "missing ".
                req.reply(404, "text/plain", "missing " + req.param("keyword", ""));
                return true;
            }
        }).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Waits.until runs the paused main looper in 50 ms steps until got[1] is set. It throws an
     * AssertionError after 10 s, so a lost reply fails the test instead of hanging it.
     */
    private void awaitReply() throws Exception {
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[1] != null;
            }
        });
    }

    @Test
    public void replyCarriesStatusBodyAndExtraOnTheMainThread() throws Exception {
        Object extra = new Object[]{"news_tech", Boolean.TRUE};
        HttpManager.getInstance().sendRequest(new HttpRequest(5, "http://api.reader.example/x?keyword=科技 新闻",
                HttpRequest.RequestMethod.METHOD_GET, callback, extra), false);
        awaitReply();
        assertEquals(5, got[0]);
        // A non-2xx status is still reported as the status, and the error body is still passed as
        // the result.
        assertEquals(404, got[1]);
        assertEquals("missing 科技 新闻", got[2]);
        // assertSame proves the callback receives the very object given to the request, not an
        // equal copy.
        assertSame(extra, got[3]);
        assertEquals(true, got[4]);
    }

    @Test
    public void postSendsTheFormFields() throws Exception {
        HttpRequest req = new HttpRequest(1, "http://api.reader.example/p", HttpRequest.RequestMethod.METHOD_POST, callback);
        Map<String, String> form = new HashMap<String, String>();
        // The value holds both & and =, so the assertion below only passes if the form encoding
        // escapes them and the server parses one field named contents.
        form.put("contents", "a=b&c");
        req.setPostParams(form);
        HttpManager.getInstance().sendRequest(req);
        awaitReply();
        assertEquals("POST", lastRequest.method);
        assertEquals("a=b&c", lastRequest.param("contents", null));
    }

    @Test
    public void noReplyIsReportedAsMinusOne() throws Exception {
        // Binding to port 0 picks a free port. Closing it at once leaves a port with no listener,
        // so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        System.clearProperty("http.proxyHost");
        HttpManager.getInstance().sendRequest(new HttpRequest(2, "http://127.0.0.1:" + closedPort + "/", callback));
        awaitReply();
        // A connection that never gets a response is reported with HttpManager's no-reply status
        // and a null result.
        assertEquals(HttpManager.STATUS_NO_REPLY, got[1]);
        assertNull(got[2]);
    }
}
