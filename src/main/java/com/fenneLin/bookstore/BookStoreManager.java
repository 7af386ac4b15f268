package com.fenneLin.bookstore;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.social.DataArrivalListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the book store's style lists from the reader server: the styles of a category, and the
 * bookshelf's entry styles, the last of which are kept in the settings for loadEntryStyles.
 * Listeners get subWhat 0 with the styles, Integer.MIN_VALUE when there are none, the HTTP status
 * on a failed reply, -1 without a reply or with an unreadable one.
 */
public class BookStoreManager implements ResponseCallback {
    /** The message of a category's styles: below -100, with the category as param[0]. */
    public static final int MSG_STYLES = -101;
    public static final int MSG_ENTRY_STYLES = 539;
    private static final String SERVER = "http://api.reader.example";
    private static final String KEY_ENTRY_STYLES = "bookstore_entry_styles";
    private static final BookStoreManager instance = new BookStoreManager();

    public static BookStoreManager getInstance() {
        return instance;
    }

    /** Adds the entry styles last received to out; adds nothing when none were. */
    public static void loadEntryStyles(ArrayList<BookMeta.MBookStoreStyle> out) {
        try {
            out.addAll(parseStyles(Config.GetString(KEY_ENTRY_STYLES, "{}")));
        } catch (JSONException e) {
            // nothing kept
        }
    }

    public void requestEntryStyles(DataArrivalListener listener) {
        send(MSG_ENTRY_STYLES, "/store/entries", listener);
    }

    /** The styles of one category; only the category is sent, the other arguments change nothing here. */
    public void requestStyles(int subjectNum, int count, boolean a, boolean b, boolean c, int categoryId, DataArrivalListener listener) {
        send(MSG_STYLES, "/store/styles?category=" + categoryId, listener, categoryId);
    }

    /** Brings the store's entry styles up to date: when forced, or when none are kept. */
    public void loadData(boolean force, DataArrivalListener listener) {
        ArrayList<BookMeta.MBookStoreStyle> kept = new ArrayList<BookMeta.MBookStoreStyle>();
        loadEntryStyles(kept);
        if (force || kept.isEmpty())
            requestEntryStyles(listener);
    }

    private void send(int id, String path, DataArrivalListener listener, Object... params) {
        Object[] extra = new Object[params.length + 1];
        extra[0] = listener;
        System.arraycopy(params, 0, extra, 1, params.length);
        HttpManager.getInstance().sendRequest(new HttpRequest(id, SERVER + path, HttpRequest.RequestMethod.METHOD_GET, this, extra));
    }

    @Override
    public void onUpdate(int taskId, int dlcount, int sumcount, Object extra) {
    }

    @Override
    public void onComplete(int taskId, int status, Object result, Object extra) {
        Object[] request = (Object[]) extra;
        ArrayList<BookMeta.MBookStoreStyle> styles = null;
        int code = status == 200 ? 0 : status;
        if (code == 0) {
            try {
                styles = parseStyles((String) result);
                if (taskId == MSG_ENTRY_STYLES)
                    Config.PutString(KEY_ENTRY_STYLES, (String) result);
                if (styles.isEmpty())
                    code = Integer.MIN_VALUE;
            } catch (Exception e) {
                code = -1;
            }
        }
        ((DataArrivalListener) request[0]).OnNewDataArrived(taskId, code, code == 0 ? styles : null,
                Arrays.copyOfRange(request, 1, request.length));
    }

    /** The styles of a reply {"styles": [{title, summary, image, actionType, actionTarget, ...}]}. */
    static ArrayList<BookMeta.MBookStoreStyle> parseStyles(String json) throws JSONException {
        ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
        JsonArrayWrapper array = new JsonObjectWrapper(json).optArray("styles");
        for (int i = 0; array != null && i < array.length(); i++) {
            JsonObjectWrapper o = array.getObject(i);
            BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
            style.styleId = o.optInt("styleId", 0);
            style.linkedId = o.optInt("linkedId", style.styleId);
            style.layoutType = o.optInt("layoutType", 0);
            style.title = o.optString("title");
            style.summary = o.optString("summary");
            style.image = o.optString("image");
            style.actionType = o.optInt("actionType", 0);
            style.actionTarget = o.optString("actionTarget");
            style.url = o.optString("url");
            style.insertId = o.optLong("insertId");
            style.insertType = o.optInt("insertType", 0);
            style.version = o.optInt("version", 0);
            style.state = o.optInt("state", 1);
            style.enableFlag = o.optInt("enableFlag", 1);
            style.expireTime = o.optLong("expireTime");
            styles.add(style);
        }
        return styles;
    }
}
