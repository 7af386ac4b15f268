/*
 * Runs SocialApi's post, reply, vote and collect calls against SocialPaths. That handler serves
 * the reader host and keeps what was posted, so each answer depends on the earlier calls within
 * the test. The lambda listener stores the id, status, result and first extra, or null when there
 * is none, in got. reply() waits for that array, hands it back and clears got, so consecutive
 * calls in one test each get their own answer. The last test restarts the servers with no handler,
 * to show a failed request is reported by its HTTP status.
 */
package com.fenneLin.social;

import com.fenneLin.config.DataMeta;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ReplacementServers;
import stubs.server.SocialPaths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** SocialApi's calls against the replacement social paths, whose answers follow what was posted. */
@RunWith(AppTestRunner.class)
public class SocialCallsTest {
    /**
     * Shared with the server, so the test can seed comments before calling and count stored
     * replies afterwards.
     */
    private final SocialPaths social = new SocialPaths();
    private ReplacementServers servers;
    /**
     * Null means no reply is waiting. The listener sets it, and reply() clears it.
     */
    private Object[] got;
    private final DataArrivalListener listener = (id, status, result, extra) -> {
        // extra can be empty, so only its first element is kept, or null.
        got = new Object[]{id, status, result, extra.length > 0 ? extra[0] : null};
        return true;
    };

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, social).start().useAsProxy();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private Object[] reply() throws Exception {
        Waits.until(() -> got != null);
        Object[] reply = got;
        // Clearing before returning makes the next reply() block until a new answer arrives
        // instead of seeing this one again.
        got = null;
        return reply;
    }

    @Test
    public void albumCommentsArePostedAndPagedByDensity() throws Exception {
        // Sixteen seeded comments plus the one posted below make 17, which is the total the paging
        // checks rely on.
        for (int i = 0; i < 16; i++)
            social.albumComments("5").add("评论" + i);
        SocialApi.getInstance().postAlbumComment(5, "好书", listener);
        assertArrayEquals(new Object[]{11, 0, 0, null}, reply());
        SocialApi.getInstance().postAlbumComment(5, " ", listener);
        // Content that is only a space is rejected: status -1 with result 400.
        assertArrayEquals(new Object[]{11, -1, 400, null}, reply());
        // 160 dpi pages by 15
        SocialApi.getInstance().fetchAlbumComments(5, 0, listener);
        Object[] first = reply();
        assertEquals(15, ((DataMeta.MBookListCommentSet) first[2]).count);
        // The first page carries true as its extra.
        assertEquals(true, first[3]);
        SocialApi.getInstance().fetchAlbumComments(5, 15, listener);
        // From offset 15, only 17 − 15 = 2 comments remain.
        assertEquals(2, ((DataMeta.MBookListCommentSet) reply()[2]).count);
        SocialApi.getInstance().fetchAlbumComments(5, 17, listener);
        // Offset 17 is past the last comment, so the empty page is reported as Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, reply()[1]);
    }

    @Test
    public void topicsAndRepliesAreAcceptedOnlyForWhatExists() throws Exception {
        SocialApi.getInstance().replyBookComment("7", 1, "同感", listener);
        // No topic exists yet for book "7", so the reply is refused: status -1, result 0. After
        // the topic below is posted, the same call succeeds.
        assertArrayEquals(new Object[]{7, -1, 0, null}, reply());
        SocialApi.getInstance().postBookTopic("7", 0, "新帖", "大家好", listener);
        assertArrayEquals(new Object[]{1, 0, 1, null}, reply());
        SocialApi.getInstance().replyBookComment("7", 1, "同感", listener);
        assertArrayEquals(new Object[]{7, 0, 1, null}, reply());
        SocialApi.getInstance().postBookCommentTopic("7", 1, "b1", "书名", "好看", "推荐", 6f, listener);
        // A rating of 6 is refused, while 4.5 is accepted.
        assertArrayEquals(new Object[]{4, -1, 0, null}, reply());
        SocialApi.getInstance().postBookCommentTopic("7", 1, "b1", "书名", "好看", "推荐", 4.5f, listener);
        assertArrayEquals(new Object[]{4, 0, 1, null}, reply());
        // Counts the three accepted posts: the topic, the reply and the comment topic.
        assertEquals(3, social.repliesOf("7").size());
    }

    @Test
    public void votesAndCollectionsAnswerByTheirStateAndAFailureByItsStatus() throws Exception {
        SocialApi.getInstance().voteAlbum(5, 1, listener);
        // The result tells the new state and the extra gives the server's message. A second vote
        // on the same album gets false.
        assertArrayEquals(new Object[]{20, 0, true, "投票成功"}, reply());
        SocialApi.getInstance().voteAlbum(5, 1, listener);
        assertArrayEquals(new Object[]{20, 0, false, "已经投票过了"}, reply());
        SocialApi.getInstance().collectAlbum(5, 0, listener);
        assertArrayEquals(new Object[]{21, 0, false, "还没有收藏"}, reply());
        SocialApi.getInstance().collectAlbum(5, 1, listener);
        assertArrayEquals(new Object[]{21, 0, true, "收藏成功"}, reply());
        servers.stop();
        // Restarting with no handler makes the reader host answer 404. Reassigning the field lets
        // tearDown stop the new servers.
        servers = new ReplacementServers().start().useAsProxy();
        SocialApi.getInstance().voteAlbum(5, 0, listener);
        assertArrayEquals(new Object[]{20, 404, null, null}, reply());
    }

}
