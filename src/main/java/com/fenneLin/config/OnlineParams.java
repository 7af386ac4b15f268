package com.fenneLin.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remotely configured parameters, each with its default. The last parameters received are kept in
 * Config under "online_params" as a JSON object and are read back into these fields.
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

    /** Reads the stored parameters into the fields after delay milliseconds. */
    public static void ParseParamsDelay(Context context, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                parse(Config.GetString("online_params", ""));
            }
        }, delay);
    }

    /** The CMCC reading channel's parameters: no such channel is built in, so none are prepared. */
    public static void PrepareCmccParams(Context context, int delay) {
    }

    static void parse(String json) {
        if (json.length() == 0)
            return;
        try {
            JSONObject o = new JSONObject(json);
            iSplashShow = o.optInt("splash_show", iSplashShow);
            iUmengErrReport = o.optBoolean("umeng_err_report", iUmengErrReport);
            iWebShareJs = o.optString("web_share_js", iWebShareJs);
            iQuanziSubjectNum = o.optInt("quanzi_subject_num", iQuanziSubjectNum);
            JSONObject words = o.optJSONObject("pc_activity_words");
            if (words != null) {
                Map<Integer, String> map = new HashMap<Integer, String>();
                for (Iterator<String> it = words.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(Integer.valueOf(key), words.getString(key));
                }
                iPcActivityWords = map;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
