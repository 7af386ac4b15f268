package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the app's remote parameters at http://api.reader.example/api/params, from its own
 * state, which a test may change: the splash's minutes, the web pages' share script, the
 * personal centre's words by row index, whether the red packet is on, and its sign entries.
 */
public class ParamsApi implements HostHandler {
    public int splashShow = 30;
    public String webShareJs = "window.share && window.share()";
    public final Map<Integer, String> pcActivityWords = new HashMap<Integer, String>();
    public boolean redPacket;
    public final List<JSONObject> signEntries = new ArrayList<JSONObject>();

    public ParamsApi() {
        pcActivityWords.put(10, "#首充送书券");
        pcActivityWords.put(16, "新手任务领红包");
        signEntries.add(signEntry(5946, "签到领红包", "https://m.reader.example/sign?day=1&&from=app", 77));
    }

    /** A sign entry as the red packet's tip opens it: a store page with its label. */
    private static JSONObject signEntry(long id, String name, String url, long labelId) {
        try {
            return new JSONObject().put("id", id).put("image", "").put("contentType", 1).put("name", name)
                    .put("url", url).put("labelId", labelId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized boolean handle(Request req) throws IOException {
        if (!req.path.equals("/api/params"))
            return false;
        try {
            JSONObject words = new JSONObject();
            for (Map.Entry<Integer, String> e : pcActivityWords.entrySet())
                words.put(String.valueOf(e.getKey()), e.getValue());
            JSONObject entries = new JSONObject().put("entries", new JSONArray(signEntries));
            req.json(new JSONObject().put("splash_show", splashShow).put("web_share_js", webShareJs)
                    .put("pc_activity_words", words).put("redpacket", redPacket)
                    .put("sign_entries", entries).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return true;
    }
}
