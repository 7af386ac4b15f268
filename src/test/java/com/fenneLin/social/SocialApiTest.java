/*
 * Tests SocialApi's form POST and its gson parsing through HttpManager, against a local server for
 * the reader host. The comments path returns a count equal to the id parameter, and every other
 * path returns {"status":1}. The handler keeps the last request apart from /api/params, so the
 * test can read the posted method and fields. listener() clears the status before returning a new
 * listener that records id, status and result. awaitReply then waits for that status.
 */
package com.fenneLin.social;

import com.fenneLin.config.DataMeta;
import com.fenneLin.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenneLin.testing.AppTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.server.HostHandler;
import stubs.server.ReplacementServers;
import stubs.server.Request;

import static org.junit.Assert.assertEquals;

/** SocialApi's POST form and gson parse, through HttpManager, from a local server. */
@RunWith(AppTestRunner.class)
public class SocialApiTest {
    private ReplacementServers servers;
    private Request lastRequest;
    /**
     * Slots: 0 request id, 1 status, 2 parsed result.
     */
    private final Object[] got = new Object[3];

    @Before
    public void setUp() throws IOException {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new HostHandler() {
            @Override
            public boolean handle(Request req) throws IOException {
                if (!req.path.equals("/api/params"))
                    lastRequest = req;
                if (req.path.equals("/books/album/comments"))
                    req.json("{\"count\":" + req.param("id", "0") + ",\"offset\":0}");
                else
                    req.json("{\"status\":1}");
                return true;
            }
        }).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private DataArrivalListener listener() {
        // Reset here because listener() is evaluated as an argument before the request is sent, so
        // each call waits for its own reply and not the previous test step's.
        got[1] = null;
        return new DataArrivalListener() {
            @Override
            public boolean OnNewDataArrived(int id, int status, Object result, Object... extra) {
                got[0] = id;
                got[1] = status;
                got[2] = result;
                return true;
            }
        };
    }

    private void awaitReply() throws Exception {
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[1] != null;
            }
        });
    }

    @Test
    public void replyIsPostedAsFormAndItsStatusReported() throws Exception {
        SocialApi.getInstance().replyBookComment("42", 9, "好书 & more", listener());
        awaitReply();
        assertEquals("POST", lastRequest.method);
        // The & inside the text arrives intact, so the fields are form-encoded rather than joined
        // raw.
        assertEquals("好书 & more", lastRequest.param("contents", null));
        assertEquals("9", lastRequest.param("comment_id", null));
        assertEquals(7, got[0]);
        // The server's {"status":1} is reported to the listener as status 0.
        assertEquals(0, got[1]);
    }

    @Test
    public void albumCommentsCountIsReadFromTheExposedField() throws Exception {
        SocialApi.getInstance().fetchAlbumComments(3, 0, listener());
        awaitReply();
        assertEquals(0, got[1]);
        assertEquals(3, ((DataMeta.MBookListCommentSet) got[2]).count);
        SocialApi.getInstance().fetchAlbumComments(0, 0, listener());
        awaitReply();
        // A count of 0 is reported as Integer.MIN_VALUE, not as a parsed set with no entries.
        assertEquals(Integer.MIN_VALUE, got[1]);
    }
}
