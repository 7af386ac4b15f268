package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Replacement of the news server http://ad.newsfeed.example (ReplacementServers.NEWS_HOST), which
 * can't be had: device tokens, categories, the news list of a channel by behot_time cursor (and by
 * city for news_local), keyword search, and the covers, article pages and tracking URLs its items
 * name. Its items come from stubs/servers/data/news.json (read relative to the project root).
 * Each channel has a timeline: half its items are already hot at start, the newer half become hot
 * a batch at a time, stamped now, as clients ask for newer items.
 */
public class NewsFeedServer implements HostHandler {
    static final String BASE = "http://" + ReplacementServers.NEWS_HOST;
    /** Items a refresh makes hot, and items one load-more page holds. */
    static final int BATCH = 3, PAGE = 5;
    /** The client counts a token's life from a week before it got it. */
    static final long WEEK = 7 * 24 * 3600, TOKEN_LIFE = 24 * 3600;

    private final JsonArray categories;
    private final List<JsonObject> items = new ArrayList<JsonObject>();
    private final long start = System.currentTimeMillis() / 1000;
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, Channel> channels = new HashMap<String, Channel>();
    /** The newest behot_time given so far: each new batch is newer than every earlier one. */
    private long latest;

    /** One channel's items: hot ones (newest first, with their behot_time) and those to come. */
    private static class Channel {
        final List<JsonObject> hot = new ArrayList<JsonObject>();
        final List<Long> times = new ArrayList<Long>();
        final List<JsonObject> upcoming = new ArrayList<JsonObject>();
    }

    public NewsFeedServer() throws IOException {
        JsonObject data = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/servers/data/news.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        categories = data.getAsJsonArray("categories");
        for (JsonElement e : data.getAsJsonArray("items"))
            items.add(e.getAsJsonObject());
    }

    @Override
    public synchronized boolean handle(Request req) throws IOException {
        String p = req.path;
        if (p.equals("/news/api/auth/access/device")) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, now() + TOKEN_LIFE);
            req.json("{\"ret\":0,\"data\":{\"access_token\":\"" + token + "\",\"expires_in\":" + (WEEK + TOKEN_LIFE) + "}}");
        } else if (p.equals("/news/api/data/categories")) {
            req.json("{\"ret\":0,\"data\":" + categories + "}");
        } else if (p.equals("/news/api/data/list") || p.equals("/news/api/data/search")) {
            Long expiry = tokens.get(req.param("access_token", ""));
            if (expiry == null || expiry < now())
                req.json("{\"ret\":1,\"msg\":\"access_token invalid or expired\"}");
            else
                req.json(p.endsWith("list") ? list(req) : search(req));
        } else if (p.startsWith("/news/img/")) {
            req.reply(200, "image/png", cover(p.hashCode()));
        } else if (p.startsWith("/news/a/")) {
            JsonObject item = byId(p.replaceAll("\\D", ""));
            if (item == null)
                return false;
            req.reply(200, "text/html; charset=utf-8", "<html><head><title>" + item.get("title").getAsString()
                    + "</title></head><body><h1>" + item.get("title").getAsString() + "</h1><p>"
                    + item.get("content").getAsString() + "</p></body></html>");
        } else if (p.startsWith("/news/track/")) {
            req.reply(200, "text/plain", "ok");
        } else {
            return false;
        }
        return true;
    }

    /** Newer items than behot_time (load_more=0, after a batch becomes hot) or a page of older ones. */
    private String list(Request req) {
        String category = req.param("category", "");
        String city = category.equals("news_local") ? req.param("city", "") : "";
        Channel ch = channel(category, city);
        if (ch == null)
            return "{\"ret\":2,\"msg\":\"unknown category\"}";
        long cursor = req.longParam("behot_time", now());
        JsonArray out = new JsonArray();
        if (req.param("load_more", "0").equals("1")) {
            for (int i = 0; i < ch.hot.size() && out.size() < PAGE; i++)
                if (ch.times.get(i) < cursor)
                    out.add(row(ch.hot.get(i), ch.times.get(i)));
        } else {
            int n = Math.min(BATCH, ch.upcoming.size());
            long base = Math.max(now(), latest + n);
            for (int i = n - 1; i >= 0; i--) {
                ch.hot.add(0, ch.upcoming.remove(i));
                ch.times.add(0, base - i);
            }
            latest = Math.max(latest, base);
            for (int i = 0; i < ch.hot.size() && ch.times.get(i) > cursor; i++)
                out.add(row(ch.hot.get(i), ch.times.get(i)));
        }
        return "{\"ret\":0,\"data\":" + out + "}";
    }

    private Channel channel(String category, String city) {
        String key = category + "|" + city;
        Channel ch = channels.get(key);
        if (ch != null)
            return ch;
        boolean known = false;
        for (JsonElement c : categories)
            known |= c.getAsJsonObject().get("category").getAsString().equals(category);
        if (!known)
            return null;
        List<JsonObject> pool = new ArrayList<JsonObject>();
        for (JsonObject item : items)
            if ((category.equals("__all__") || category.equals(str(item, "cat")))
                    && (city.isEmpty() || city.equals(str(item, "city"))))
                pool.add(item);
        ch = new Channel();
        int fresh = (pool.size() + 1) / 2;
        ch.upcoming.addAll(pool.subList(0, fresh));
        for (int i = fresh; i < pool.size(); i++) {
            ch.hot.add(pool.get(i));
            ch.times.add(start - 600L * (i - fresh + 1));
        }
        channels.put(key, ch);
        return ch;
    }

    /** Items whose title or content holds the keyword, count of them from offset. */
    private String search(Request req) {
        String keyword = req.param("keyword", "").trim();
        long offset = req.longParam("offset", 0), count = req.longParam("count", 20);
        JsonArray out = new JsonArray();
        int matched = 0;
        for (int i = 0; i < items.size() && out.size() < count; i++) {
            JsonObject item = items.get(i);
            if (keyword.length() > 0 && (str(item, "title") + str(item, "content")).contains(keyword)
                    && matched++ >= offset)
                out.add(row(item, start - 600L * i));
        }
        return "{\"ret\":0,\"data\":" + out + "}";
    }

    /** An item as the list and search replies carry it; covers: none for mode 0, three for mode 2. */
    private static JsonObject row(JsonObject item, long behotTime) {
        long id = item.get("id").getAsLong();
        int mode = item.get("mode").getAsInt();
        long video = item.has("video") ? item.get("video").getAsLong() : 0;
        JsonObject o = new JsonObject();
        o.addProperty("group_id", id);
        o.addProperty("item_id", id * 100 + 1);
        o.addProperty("title", str(item, "title"));
        o.addProperty("content", str(item, "content"));
        o.addProperty("comment_count", item.get("comments").getAsLong());
        o.addProperty("cover_mode", mode);
        JsonArray covers = new JsonArray();
        for (int k = 0; k < (mode == 0 ? 0 : mode == 2 ? 3 : 1); k++)
            covers.add(BASE + "/news/img/" + id + "_" + k + ".png");
        o.add("covers", covers);
        o.addProperty("has_video", video > 0);
        o.addProperty("video_duration", video);
        o.addProperty("url", BASE + "/news/a/" + id + ".html");
        o.addProperty("behot_time", behotTime);
        o.addProperty("label", str(item, "label"));
        o.addProperty("tip", item.has("tip") ? item.get("tip").getAsLong() : 0);
        o.addProperty("source", str(item, "source"));
        o.addProperty("share_url", BASE + "/news/a/" + id + ".html?from=share");
        o.add("showurl", track("show", id));
        o.add("clickurl", track("click", id));
        return o;
    }

    private static JsonArray track(String action, long id) {
        JsonArray a = new JsonArray();
        a.add(BASE + "/news/track/" + action + "?group_id=" + id);
        return a;
    }

    private JsonObject byId(String id) {
        for (JsonObject item : items)
            if (item.get("id").getAsString().equals(id))
                return item;
        return null;
    }

    private static String str(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString() : "";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A 64x48 PNG of one colour, picked by the path. */
    private static byte[] cover(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
