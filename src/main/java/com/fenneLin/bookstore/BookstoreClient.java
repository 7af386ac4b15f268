/*
 * Each request is built with this client as its callback and the caller's listener as its extra,
 * and onComplete chooses how to parse the reply by the request id. The user id comes from
 * InforSyn's current user at call time, so modifyNickname and requestUserBalance need someone
 * signed in. Every reply ends in one OnNewDataArrived call. When the status is not 200 or parsing
 * throws, that call carries err -1 and no data. The exception is a refused nickname that has a
 * message.
 */
package com.fenneLin.bookstore;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.syn.InforSyn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's calls to the reader server. Each reports once to its listener: 100116 the
 * balance (a DataMeta.UserBalance), 100117 the new nickname, 437 the mall's style list; status 0
 * on success, -1 on failure, and Integer.MAX_VALUE with the server's message when it refused a
 * nickname.
 */
public class BookstoreClient implements ResponseCallback {
    private static final String HOST = "http://api.reader.example";
    private static final BookstoreClient instance = new BookstoreClient();

    public static BookstoreClient getInstance() {
        return instance;
    }

    /**
     * Read at each call, so every request uses whichever user is signed in at that moment.
     */
    private static String userId() {
        return String.valueOf(InforSyn.getInstance().getUser().getUserId());
    }

    public void modifyNickname(DataArrivalListener listener, String nickname) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId());
        params.put("nickname", nickname);
        // The listener rides as the request's extra; onComplete casts it back to
        // DataArrivalListener.
        HttpRequest request = new HttpRequest(100117, HOST + "/account/nickname", HttpRequest.RequestMethod.METHOD_POST,
                this, listener);
        request.setPostParams(params);
        HttpManager.getInstance().sendRequest(request, false);
    }

    public void requestUserBalance(DataArrivalListener listener) {
        HttpManager.getInstance().sendRequest(new HttpRequest(100116, HOST + "/account/balance?user_id=" + userId(),
                HttpRequest.RequestMethod.METHOD_GET, this, listener));
    }

    /** The shopping mall's entry: a list of styles opening its page. */
    public void requestMallStyle(DataArrivalListener listener) {
        HttpManager.getInstance().sendRequest(new HttpRequest(437, HOST + "/bookstore/mall",
                HttpRequest.RequestMethod.METHOD_GET, this, listener));
    }

    @Override
    public void onComplete(int what, int status, Object result, Object extra) {
        // Starts as failure: a reply that matches no branch reports -1 with null data, for example
        // status 500 for the balance.
        int err = -1;
        Object data = null;
        try {
            // Parsed before the status checks so the refusal branch can read "msg"; if this
            // throws, the catch reports -1.
            JsonObjectWrapper json = new JsonObjectWrapper((String) result);
            if (status == 200 && what == 100116) {
                // The balance is mapped by Gson straight from the body, using the field names of
                // DataMeta.UserBalance.
                data = MyApplication.gson.fromJson((String) result, DataMeta.UserBalance.class);
                err = 0;
            } else if (status == 200 && what == 100117) {
                // The listener gets the nickname the server echoes back, not the one that was
                // sent.
                data = json.getString("nickname");
                err = 0;
            } else if (status == 200 && what == 437) {
                List<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
                JsonArrayWrapper array = json.optArray("styles");
                for (int i = 0; array != null && i < array.length(); i++) {
                    BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
                    style.title = array.getObject(i).optString("title");
                    style.url = array.getObject(i).optString("url");
                    // Action type 12 makes a tap open actionTarget as a URL, so the target is the
                    // row's url.
                    style.actionType = 12;
                    style.actionTarget = style.url;
                    styles.add(style);
                }
                data = styles;
                err = 0;
            } else if (what == 100117 && json.optString("msg").length() > 0) {
                data = json.optString("msg");
                err = Integer.MAX_VALUE;
            }
        } catch (Exception e) {
            // Any exception while parsing reports -1 with no data, including a result that is not
            // a String.
            err = -1;
            data = null;
        }
        ((DataArrivalListener) extra).OnNewDataArrived(what, err, data);
    }

    @Override
    public void onUpdate(int taskId, int downloaded, int total, Object extra) {
    }
}
