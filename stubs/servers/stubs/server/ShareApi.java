package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the book-share paths of http://api.reader.example (the real server can't be
 * had): /share/books, a forum's shared books (forum 0: all of them) newest (sort=0) or hottest
 * (sort=1) first, paged by offset and count, as {"books": [{title}], "forums": [{id, title}]};
 * /share/replies, a user's replies newest first, paged the same way, as {"total": n,
 * "comments": [{title}]}, and 401 without a user. The replies are what the user posted through
 * the social paths.
 */
public class ShareApi implements HostHandler {
    /** A shared book: its forum, title, time and heat. */
    public static class Share {
        public final int forum;
        public final String title;
        public final long time;
        public final int heat;

        public Share(int forum, String title, long time, int heat) {
            this.forum = forum;
            this.title = title;
            this.time = time;
            this.heat = heat;
        }
    }

    private static final String[] FORUMS = {"全部", "玄幻", "都市", "言情", "科幻"};
    public final List<Share> shares = new ArrayList<Share>();
    private final SocialPaths social;

    public ShareApi(SocialPaths social) {
        this.social = social;
        for (int i = 0; i < 45; i++)
            shares.add(new Share(1 + i % 4, "《书友好书" + (i + 1) + "》", 1500000000000L - i * 3600000L, i * 37 % 100));
    }

    @Override
    public boolean handle(Request req) throws IOException {
        List<Object> rows = new ArrayList<Object>();
        Map<String, Object> reply = new HashMap<String, Object>();
        if (req.path.equals("/share/books")) {
            List<Share> found = new ArrayList<Share>();
            int forum = (int) req.longParam("forum", 0);
            for (Share s : shares)
                if (forum == 0 || s.forum == forum)
                    found.add(s);
            final boolean byHeat = req.longParam("sort", 0) == 1;
            Collections.sort(found, new Comparator<Share>() {
                @Override
                public int compare(Share a, Share b) {
                    return byHeat ? b.heat - a.heat : Long.compare(b.time, a.time);
                }
            });
            for (Share s : page(req, found))
                rows.add(row("title", s.title));
            List<Object> forums = new ArrayList<Object>();
            for (int i = 0; i < FORUMS.length; i++)
                forums.add(row("title", FORUMS[i], "id", i));
            reply.put("books", new JSONArray(rows));
            reply.put("forums", new JSONArray(forums));
        } else if (req.path.equals("/share/replies")) {
            if (req.longParam("user_id", 0) <= 0) {
                req.reply(401, "text/plain", "sign in");
                return true;
            }
            List<String> posted = new ArrayList<String>(social.repliesOf(req.param("user_id", "")));
            Collections.reverse(posted);
            for (String text : page(req, posted))
                rows.add(row("title", text));
            reply.put("total", posted.size());
            reply.put("comments", new JSONArray(rows));
        } else {
            return false;
        }
        req.json(new JSONObject(reply).toString());
        return true;
    }

    private static <T> List<T> page(Request req, List<T> all) {
        int from = (int) Math.min(req.longParam("offset", 0), all.size());
        return all.subList(from, (int) Math.min(from + req.longParam("count", 20), all.size()));
    }

    private static JSONObject row(Object... pairs) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2)
            row.put((String) pairs[i], pairs[i + 1]);
        return new JSONObject(row);
    }
}
