package stubs.server;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the social paths of http://api.reader.example that SocialApi calls (the real
 * server can't be had), in the shapes SocialApi parses: album comments paged by offset and count,
 * posting an album comment, book topics and book-comment topics (ids from 1 in posting order) and
 * replies to them, and votes and collections of albums, which can't be set twice nor undone when
 * not set. Every reply, topic and comment topic a user posts is one of the user's replies.
 */
public class SocialPaths implements HostHandler {
    private final Map<String, List<String>> albumComments = new HashMap<String, List<String>>();
    private final List<String> topics = new ArrayList<String>();
    private final Map<String, List<String>> replies = new HashMap<String, List<String>>();
    private final Set<String> marks = new HashSet<String>();

    /** An album's comments, oldest first. */
    public synchronized List<String> albumComments(String album) {
        if (!albumComments.containsKey(album))
            albumComments.put(album, new ArrayList<String>());
        return albumComments.get(album);
    }

    /** What a user posted, oldest first. */
    public synchronized List<String> repliesOf(String user) {
        if (!replies.containsKey(user))
            replies.put(user, new ArrayList<String>());
        return replies.get(user);
    }

    @Override
    public synchronized boolean handle(Request req) throws IOException {
        String p = req.path;
        String contents = req.param("contents", "");
        if (p.equals("/books/album/comments")) {
            List<String> all = albumComments(req.param("id", ""));
            int from = (int) Math.min(req.longParam("offset", 0), all.size());
            List<String> page = all.subList(from, (int) Math.min(from + req.longParam("count", 20), all.size()));
            req.json("{\"count\":" + page.size() + ",\"offset\":" + (from + page.size()) + ",\"comments\":" + new JSONArray(page) + "}");
        } else if (p.equals("/books/album/comment")) {
            boolean ok = req.param("content", "").trim().length() > 0;
            if (ok)
                albumComments(req.param("id", "")).add(req.param("content", ""));
            req.json("{\"success\":" + ok + ",\"code\":" + (ok ? 0 : 400) + "}");
        } else if (p.equals("/client_books/add_book_comment_reply")) {
            status(req, isTopic(req.longParam("comment_id", 0)) && posted(req, contents));
        } else if (p.equals("/client_books/add_book_topic")) {
            long target = req.longParam("reply_id", 0);
            boolean ok = (target == 0 || isTopic(target)) && posted(req, contents);
            if (ok && target == 0)
                topics.add(req.param("title", contents));
            status(req, ok);
        } else if (p.equals("/client_books/add_book_comment_topic")) {
            double score = Double.parseDouble(req.param("score", "-1"));
            boolean ok = score >= 0 && score <= 5 && posted(req, contents);
            if (ok)
                topics.add(req.param("book_name", "") + " " + req.param("title", ""));
            status(req, ok);
        } else if (p.equals("/books/album/vote") || p.equals("/books/album/collect")) {
            String mark = p + req.param("id", "");
            boolean set = req.param("value", "0").equals("1");
            boolean ok = set ? marks.add(mark) : marks.remove(mark);
            String what = p.endsWith("vote") ? "投票" : "收藏";
            req.json("{\"success\":" + ok + ",\"msg\":\"" + (ok ? (set ? "" : "取消") + what + "成功" : (set ? "已经" + what + "过了" : "还没有" + what)) + "\"}");
        } else {
            return false;
        }
        return true;
    }

    private boolean isTopic(long id) {
        return id >= 1 && id <= topics.size();
    }

    /** Records the contents as the user's reply, when there are a user and contents. */
    private boolean posted(Request req, String contents) {
        String user = req.param("user_id", "");
        if (user.length() == 0 || contents.trim().length() == 0)
            return false;
        repliesOf(user).add(contents);
        return true;
    }

    private static void status(Request req, boolean ok) throws IOException {
        req.json("{\"status\":" + (ok ? 1 : 0) + "}");
    }
}
