package com.fenneLin.bookshare;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.syn.InforSyn;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The book-share (书吧) calls of the reader server: a forum's shared books with the forum list,
 * and a user's replies. subWhat is 0 with the data, Integer.MIN_VALUE when a page is empty, 401
 * when the user must sign in, the HTTP status on a failed reply and -1 without a readable one.
 */
public class BookShareAPI implements ResponseCallback {
    public static final int MSG_SHARE = 63;
    public static final int MSG_REPLIES = 60;
    private static final String SERVER = "http://api.reader.example";
    private static final int PAGE_SIZE = 20;
    private static final BookShareAPI instance = new BookShareAPI();

    public static BookShareAPI getInstance() {
        return instance;
    }

    public void GetShuBarShare(boolean refresh, int offset, int forumId, int sort, DataArrivalListener listener) {
        GetShuBarShare(refresh, offset, forumId, sort, listener, false);
    }

    /** Reports {"books": rows, "forums": forums} with the flags {refresh, first} as param[0]. */
    public void GetShuBarShare(boolean refresh, int offset, int forumId, int sort, DataArrivalListener listener, boolean first) {
        send(MSG_SHARE, "/share/books?forum=" + forumId + "&sort=" + sort + "&offset=" + offset + "&count=" + PAGE_SIZE,
                listener, new Object[]{refresh, first});
    }

    /** The signed-in user's replies; 401 at once when nobody is signed in. */
    public void GetPersonalReplies(boolean refresh, int offset, DataArrivalListener listener) {
        if (!InforSyn.getInstance().isLogin(MyApplication.getInstance()))
            listener.OnNewDataArrived(MSG_REPLIES, 401, null, refresh);
        else
            GetPersonalReplies(refresh, offset, listener, InforSyn.getInstance().getUser().getUserId());
    }

    /** Reports {"comments": rows, "total": Integer} with the refresh flag as param[0]. */
    public void GetPersonalReplies(boolean refresh, int offset, DataArrivalListener listener, long userId) {
        send(MSG_REPLIES, "/share/replies?user_id=" + userId + "&offset=" + offset + "&count=" + PAGE_SIZE, listener, refresh);
    }

    private void send(int id, String path, DataArrivalListener listener, Object flags) {
        HttpManager.getInstance().sendRequest(new HttpRequest(id, SERVER + path, HttpRequest.RequestMethod.METHOD_GET,
                this, new Object[]{listener, flags}));
    }

    @Override
    public void onUpdate(int taskId, int dlcount, int sumcount, Object extra) {
    }

    @Override
    public void onComplete(int taskId, int status, Object result, Object extra) {
        Object[] request = (Object[]) extra;
        Map<String, Object> data = null;
        int code = status == 200 ? 0 : status;
        if (code == 0) {
            try {
                JsonObjectWrapper json = new JsonObjectWrapper((String) result);
                data = new HashMap<String, Object>();
                List<BookShareMeta.MbookBarBaseStyleItem> rows = parseRows(json.optArray(taskId == MSG_SHARE ? "books" : "comments"));
                if (taskId == MSG_SHARE) {
                    data.put("books", rows);
                    data.put("forums", parseRows(json.optArray("forums")));
                } else {
                    data.put("comments", rows);
                    data.put("total", json.optInt("total", 0));
                }
                if (rows.isEmpty())
                    code = Integer.MIN_VALUE;
            } catch (JSONException e) {
                code = -1;
            }
        }
        ((DataArrivalListener) request[0]).OnNewDataArrived(taskId, code, code == 0 ? data : null, request[1]);
    }

    /** Rows {"title", "id"}; a forum's id goes to iForumId. */
    private static List<BookShareMeta.MbookBarBaseStyleItem> parseRows(JsonArrayWrapper array) throws JSONException {
        List<BookShareMeta.MbookBarBaseStyleItem> rows = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JsonObjectWrapper o = array.getObject(i);
            BookShareMeta.MbookBarStyle_0Item row = new BookShareMeta.MbookBarStyle_0Item();
            row.iTitle = o.optString("title");
            row.iForumId = o.optInt("id", 0);
            rows.add(row);
        }
        return rows;
    }
}
