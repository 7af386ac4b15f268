package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the book-store paths of http://api.reader.example (the real store server can't be
 * had): the style lists of the store's categories (/store/styles?category=), the bookshelf's entry
 * styles (/store/entries), each as {"styles": [style, ...]}, from its own lists. A category it
 * doesn't hold has no styles.
 */
public class StoreApi implements HostHandler {
    private static final String SCREENS = "com.fenneLin.activityComm.";
    private final Map<Long, List<JSONObject>> categories = new HashMap<Long, List<JSONObject>>();
    private final List<JSONObject> entries = new ArrayList<JSONObject>();

    public StoreApi() {
        List<JSONObject> home = styles(0);
        home.add(style(6001, "云分享", "书友们分享的好书", 17, SCREENS + "Activity_ShuBar_Share"));
        home.add(style(6002, "输入网址", "打开任意网页，记下看过的网址", 17, SCREENS + "Activity_NovelSource"));
        home.add(style(6003, "我的动态", "书评和书单", 17, SCREENS + "MyDynamicActivity"));
        home.add(style(6004, "资源管理", "手机里的书", 17, SCREENS + "Fileman"));
        home.add(style(6005, "本周精选", "编辑推荐的好书", 12, "https://m.reader.example/choice"));
        List<JSONObject> sources = styles(2667);
        sources.add(style(6101, "阅读站", "m.reader.example", 12, "https://m.reader.example"));
        sources.add(style(6102, "问卷", "m.reader-survey.example", 12, "https://m.reader-survey.example/"));
        entries.add(style(5938, "资源管理", "", 17, SCREENS + "Fileman"));
        entries.add(style(5943, "云分享", "", 17, SCREENS + "Activity_ShuBar_Share"));
        entries.add(style(5945, "阅赚红包", "", 12, "https://m.reader.example"));
        entries.add(style(5944, "在线书城", "", 17, SCREENS + "BookStore"));
    }

    /** The styles a category serves, in order (a new category starts empty). */
    public List<JSONObject> styles(long category) {
        if (!categories.containsKey(category))
            categories.put(category, new ArrayList<JSONObject>());
        return categories.get(category);
    }

    /** A style as the app reads it; the entries' version 1 is newer than the built-in ones. */
    public static JSONObject style(int id, String title, String summary, int actionType, String target) {
        Map<String, Object> style = new HashMap<String, Object>();
        style.put("styleId", id);
        style.put("layoutType", 5);
        style.put("title", title);
        style.put("summary", summary);
        style.put("actionType", actionType);
        style.put("actionTarget", target);
        style.put("version", 1);
        return new JSONObject(style);
    }

    @Override
    public boolean handle(Request req) throws IOException {
        List<JSONObject> list;
        if (req.path.equals("/store/styles"))
            list = styles(req.longParam("category", 0));
        else if (req.path.equals("/store/entries"))
            list = entries;
        else
            return false;
        req.json("{\"styles\":" + new JSONArray(list) + "}");
        return true;
    }
}
