package com.fenneLin.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remotely configured parameters, each with its default, fetched from the reader server. The last
 * parameters received are kept in Config under "online_params" as a JSON object and are read back
 * into these fields.
 */
public class OnlineParams {
    public static String KChannelKeyPrefix = "";
    public static String KChannelKey = "";
    /** Minutes in the background after which the splash shows again. */
    public static int iSplashShow = 30;
    public static boolean iUmengErrReport = true;
    /** Script a web page runs to share itself when no share item is given. */
    public static String iWebShareJs = "";
    /** Personal-centre item index to its summary words; a leading '#' marks an important one. */
    public static Map<Integer, String> iPcActivityWords = null;
    public static int iQuanziSubjectNum = 0;

    /** The reader server's path of the app's parameters. */
    static final String PARAMS_URL = "http://api.reader.example/api/params";

    /** Gets the parameters a fetch received, or null when no reply came. */
    public interface Receiver {
        void onReceived(JSONObject params);
    }

    /** Reads the stored parameters into the fields after delay milliseconds, then fetches new ones. */
    public static void ParseParamsDelay(Context context, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                parse(Config.GetString("online_params", ""));
                Fetch(null);
            }
        }, delay);
    }

    /**
     * Asks the reader server for the parameters. A reply is kept under "online_params" and read
     * into the fields; then the receiver, when given, gets it (null without a reply).
     */
    public static void Fetch(final Receiver receiver) {
        HttpManager.getInstance().sendRequest(new HttpRequest(0, PARAMS_URL, new ResponseCallback() {
            @Override
            public void onComplete(int taskId, int status, Object result, Object extra) {
                JSONObject params = null;
                if (status == 200) {
                    try {
                        params = new JSONObject((String) result);
                        Config.PutString("online_params", (String) result);
                        read(params);
                    } catch (JSONException e) {
                        e.printStackTrace(); // not JSON: nothing is kept
                    }
                }
                if (receiver != null)
                    receiver.onReceived(params);
            }

            @Override
            public void onUpdate(int taskId, int downloaded, int total, Object extra) {
            }
        }));
    }

    /** The CMCC reading channel's parameters: no such channel is built in, so none are prepared. */
    public static void PrepareCmccParams(Context context, int delay) {
    }

    static void parse(String json) {
        if (json.length() == 0)
            return;
        try {
            read(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reads the parameters o holds into the fields; those it lacks keep their values. */
    private static void read(JSONObject o) {
        iSplashShow = o.optInt("splash_show", iSplashShow);
        iUmengErrReport = o.optBoolean("umeng_err_report", iUmengErrReport);
        iWebShareJs = o.optString("web_share_js", iWebShareJs);
        iQuanziSubjectNum = o.optInt("quanzi_subject_num", iQuanziSubjectNum);
        JSONObject words = o.optJSONObject("pc_activity_words");
        if (words == null)
            return;
        try {
            Map<Integer, String> map = new HashMap<Integer, String>();
            for (Iterator<String> it = words.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(Integer.valueOf(key), words.getString(key));
            }
            iPcActivityWords = map;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
