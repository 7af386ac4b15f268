/*
 * Singleton client for a news feed service that builds GET URLs for categories, news lists, search
 * and a device access token. Each fetch method registers the caller's listener under a task id and
 * sends the request through HttpManager with this object as callback. onComplete removes that
 * listener, picks a JSON parser by task id, and either lets the parser notify the listener or
 * reports a failure itself. The access token and its expiry are read from Config at construction,
 * replaced and persisted by parseAccessToken, and appended to list and search URLs as currently
 * held.
 */
package com.fenneLin.newsDataSource;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.newsDataSource.NewsBeans.NewsCategory;
import com.fenneLin.newsDataSource.NewsBeans.NewsItem;
import com.fenneLin.social.DataArrivalListener;

import common.lib.base.text.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsDataSource implements ResponseCallback{
    /**
     * Listener per task id; onComplete removes the entry on every reply, so a registration serves
     * one response, and a new request with the same id overwrites a listener still waiting.
     */
    private HashMap<Integer, DataArrivalListener> callbacks = new HashMap<Integer, DataArrivalListener>();
    /**
     * Held in memory and appended to list and search URLs; starts from the persisted value, or
     * empty when none is stored.
     */
    private String accessToken = Config.GetString("news_access_token", "");
    /**
     * Seconds since the epoch, compared with the current time in seconds by fetchAccessToken; the
     * default 0 makes a missing value count as expired.
     */
    private long tokenExpiry = Config.GetLong("news_access_token_expires_time", 0);

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy check.
     */
    private static NewsDataSource instance = new NewsDataSource();

    /**
     * Task ids double as map keys. List requests use BASE_NEWS_LIST + kind, and onComplete folds
     * ids from 70003 to 70150 back to BASE_NEWS_LIST, so a kind from 0 to 147 keeps a list reply
     * inside that range; BASE_SEARCH at 70200 lies outside it.
     */
    public static final int BASE_CATEGORIES = 70002;
    public static final int BASE_NEWS_LIST = 70003;
    public static final int BASE_ACCESS_TOKEN = 70001;
    public static final int BASE_SEARCH = 70200;

    private NewsDataSource(){

    }

    /**
     * Expects {"ret":0,"data":[...]}. Entries whose category is "__all__" or "video" in any case
     * are skipped, and the rest become NewsCategory objects with the category string as channelId.
     * A list left empty by skipping is still delivered with status 0. An empty body, a ret other
     * than 0, a missing or empty data array, or any exception returns -1, and onComplete then
     * sends the failure to the listener.
     */
    private int parseCategories(int taskId, String response, DataArrivalListener callback){
        if(StringHelper.isEmpty(response)){
            return -1;
        }
        try {
            JsonObjectWrapper obj = new JsonObjectWrapper(response);
            if (obj.optInt("ret", -1) == 0) {
                JsonArrayWrapper arr = obj.optArray("data");
                if(arr == null || arr.length() <= 0){
                    return -1;
                }
                List<NewsCategory> l = new ArrayList<NewsCategory>();
                for (int i = 0; i < arr.length(); i++) {
                    JsonObjectWrapper newsObj = arr.getObject(i);
                    String cat = newsObj.optString("category");
                    if(cat.equalsIgnoreCase("__all__") || cat.equalsIgnoreCase("video")){
                        continue;
                    }
                    NewsCategory nc = new NewsCategory();
                    nc.name = newsObj.optString("name");
                    nc.channelId = cat;
                    l.add(nc);
                }
                if(callback != null) {
                    callback.OnNewDataArrived(taskId, 0, l);
                }
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    /**
     * On ret 0 with a data object, replaces the in-memory token and expiry and persists both
     * through Config, so the field initializers read them back the next time the class loads. It
     * then notifies the listener with no payload and the request's extra. Any other reply or an
     * exception returns -1.
     */
    private int parseAccessToken(int taskId, String response, DataArrivalListener callback, Object extra){
        if(StringHelper.isEmpty(response)){
            return -1;
        }
        try {
            JsonObjectWrapper obj = new JsonObjectWrapper(response);
            if (obj.optInt("ret", -1) == 0) {
                JsonObjectWrapper data = obj.optObject("data");
                if(data != null){
                    accessToken = data.optString("access_token");
                    // Worked example of the expiry below: 24*3600*1000*7 is 604,800,000 ms, which
                    // fits in an int, or 604,800 s. With now = T seconds and expires_in = 864,000
                    // (ten days), tokenExpiry = T − 604,800 + 864,000 = T + 259,200.
                    // fetchAccessToken therefore asks for a new token three days later. An
                    // expires_in under 604,800 gives an expiry already in the past.
                    long duration = data.optLong("expires_in");
                    // Expiry in seconds, counted from one week before now
                    tokenExpiry = (System.currentTimeMillis() - 24 * 3600 * 1000 * 7)/1000 + duration;
                    Config.PutString("news_access_token", accessToken);
                    Config.PutLong("news_access_token_expires_time", tokenExpiry);
                    if(callback != null) {
                        callback.OnNewDataArrived(taskId, 0, null, extra);
                    }
                    return 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    public static NewsDataSource getInstance(){
        return instance;
    }

    /** The value as one URL query parameter: reserved characters, spaces and non-ASCII text encoded. */
    private static String encode(String value) {
        try {
            // A null value passes through as null, which StringBuilder.append writes as the text
            // "null".
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this raw-value fallback is not expected
            // to run.
            return value;
        }
    }

    /**
     * Shared by news list and search replies. ret 0 with items delivers a List<NewsItem> with
     * status 0, while ret 0 with a missing or empty data array delivers Integer.MIN_VALUE and
     * null, marking no more items. ret 1 passes status 1 with null. Each of these returns 0. Any
     * other ret, an empty body or an exception returns -1 for onComplete to report.
     */
    private int parseNewsList(int taskId, String response, DataArrivalListener callback, Object extra){
        if(StringHelper.isEmpty(response)){
            return -1;
        }
        try {
            JsonObjectWrapper obj = new JsonObjectWrapper(response);
            int code = obj.optInt("ret", -1);
            if (code == 0) {
                JsonArrayWrapper arr = obj.optArray("data");
                if(arr == null || arr.length() <= 0){

                    if(callback != null) {
                        callback.OnNewDataArrived(taskId, Integer.MIN_VALUE, null, extra);
                    }
                    return 0;
                }
                List<NewsItem> l = new ArrayList<NewsItem>();
                for (int i = 0; i < arr.length(); i++) {
                    JsonObjectWrapper newsObj = arr.getObject(i);
                    NewsItem ni = new NewsItem();
                    ni.groupId = newsObj.optLong("group_id");
                    ni.itemId = newsObj.optLong("item_id");
                    ni.title = newsObj.optString("title");
                    ni.content = newsObj.optString("content");
                    ni.commentCount = newsObj.optLong("comment_count");
                    ni.displayType = newsObj.readInt("cover_mode");
                    JsonArrayWrapper coversWrap = newsObj.optArray("covers");
                    // imageUrls is assigned only when covers has entries, otherwise NewsItem keeps
                    // its own initial value; the tracking URL arrays below follow the same rule.
                    if(coversWrap != null && coversWrap.length() > 0){
                        ni.imageUrls = new String[coversWrap.length()];
                        for (int k = 0; k < coversWrap.length(); k++) {
                            ni.imageUrls[k] = coversWrap.getString(k);
                        }
                    }
                    ni.hasVideo = newsObj.optBoolean("has_video");
                    ni.duration = newsObj.optLong("video_duration");
                    ni.url = newsObj.optString("url");
                    ni.timestamp = newsObj.optLong("behot_time");
                    ni.label = newsObj.optString("label");
                    ni.heat = newsObj.optLong("tip");
                    ni.source = newsObj.optString("source");
                    ni.shareUrl = newsObj.optString("share_url");
                    JsonArrayWrapper showUrlsWrap = newsObj.optArray("showurl");
                    if(showUrlsWrap != null && showUrlsWrap.length() > 0){
                        ni.showTrackingUrls = new String[showUrlsWrap.length()];
                        for (int k = 0; k < showUrlsWrap.length(); k++) {
                            ni.showTrackingUrls[k] = showUrlsWrap.getString(k);
                        }
                    }
                    JsonArrayWrapper clickUrlsWrap = newsObj.optArray("clickurl");
                    if(clickUrlsWrap != null && clickUrlsWrap.length() > 0){
                        ni.clickTrackingUrls = new String[clickUrlsWrap.length()];
                        for (int k = 0; k < clickUrlsWrap.length(); k++) {
                            ni.clickTrackingUrls[k] = clickUrlsWrap.getString(k);
                        }
                    }
                    l.add(ni);
                }
                if(callback != null) {
                    callback.OnNewDataArrived(taskId, 0, l, extra);
                }
                return 0;
            }else if(code == 1){
                if(callback != null) {
                    callback.OnNewDataArrived(taskId, 1, null, extra);
                }
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    /**
     * Needs no access token. channelCode is appended without encoding, and the reply is handled by
     * parseCategories.
     */
    public void fetchCategories(String channelCode, DataArrivalListener callback){
        callbacks.put(BASE_CATEGORIES, callback);
        StringBuilder sb = new StringBuilder("http://ad.newsfeed.example");
        sb.append("/news/api/data/categories?");
        sb.append("ad_channal_code=").append(channelCode);
        HttpRequest httpRequest = new HttpRequest(BASE_CATEGORIES, sb.toString(), this);
        HttpManager.getInstance().sendRequest(httpRequest, false);
    }

    public void searchNews(String channelCode, String keyword, int offset, int count, DataArrivalListener callback){
        callbacks.put(BASE_SEARCH, callback);
        StringBuilder sb = new StringBuilder("http://ad.newsfeed.example");
        sb.append("/news/api/data/search?");
        sb.append("ad_channal_code=").append(channelCode);
        // Only the keyword is URL-encoded; the channel code and the current token go in as they
        // are. The reply shares parseNewsList with news lists, but the listener sees taskId
        // BASE_SEARCH.
        sb.append("&keyword=").append(encode(keyword));
        sb.append("&offset=").append(offset);
        sb.append("&count=").append(count);
        sb.append("&access_token=").append(accessToken);
        HttpRequest httpRequest = new HttpRequest(BASE_SEARCH, sb.toString(), this);
        HttpManager.getInstance().sendRequest(httpRequest, false);
    }

    /**
     * Each kind gets its own id, BASE_NEWS_LIST + kind, so lists of different kinds can wait for
     * replies at the same time without replacing each other's listener; for example, kind 5
     * registers under 70008. category and city are appended unencoded, and city only when
     * non-empty.
     */
    public void fetchNewsList(String channelCode, String category, String city, long behotTime, boolean refresh, int kind, DataArrivalListener callback){
        callbacks.put(BASE_NEWS_LIST + kind, callback);
        StringBuilder sb = new StringBuilder("http://ad.newsfeed.example");
        sb.append("/news/api/data/list?");
        sb.append("ad_channal_code=").append(channelCode);
        sb.append("&category=").append(category);
        sb.append("&behot_time=").append(behotTime);
        sb.append("&load_more=").append(refresh ? 1 : 0);
        sb.append("&access_token=").append(accessToken);
        if(StringHelper.isNotEmpty(city)){
            sb.append("&city=").append(city);
        }
        // The extra Object[]{category, refresh} is handed back with every notification from
        // parseNewsList and from onComplete's failure paths, letting the listener tell which
        // category and mode a reply belongs to.
        HttpRequest httpRequest = new HttpRequest(BASE_NEWS_LIST + kind, sb.toString(), HttpRequest.RequestMethod.METHOD_GET, this, new Object[]{category, refresh});
        HttpManager.getInstance().sendRequest(httpRequest, false);
    }



    /**
     * Sends a request only when force is set, no token is held, or the stored expiry in seconds is
     * earlier than now. Otherwise it returns at once and the listener is never called. A null
     * callback is not registered here.
     */
    public void fetchAccessToken(String channelCode, boolean force, Object extra, final DataArrivalListener callback){
        if(force || StringHelper.isEmpty(accessToken) || tokenExpiry < System.currentTimeMillis()/1000){
            if(callback != null) {
                callbacks.put(BASE_ACCESS_TOKEN, callback);
            }
            StringBuilder sb = new StringBuilder("http://ad.newsfeed.example");
            sb.append("/news/api/auth/access/device?");
            sb.append("ad_channal_code=").append(channelCode);
            // Lists may ask at once: each token reply goes to the listener of its own request
            HttpRequest httpRequest = new HttpRequest(BASE_ACCESS_TOKEN, sb.toString(), HttpRequest.RequestMethod.METHOD_GET, new ResponseCallback() {
                @Override
                public void onComplete(int taskId, int status, Object result, Object extra) {
                    // The captured listener is written back under BASE_ACCESS_TOKEN right before
                    // delegating, so the remove in onComplete returns this request's listener even
                    // if a later call replaced the map entry. With a null callback this stores
                    // null, and the token is still parsed and saved without any notification.
                    callbacks.put(BASE_ACCESS_TOKEN, callback);
                    NewsDataSource.this.onComplete(taskId, status, result, extra);
                }

                @Override
                public void onUpdate(int taskId, int downloaded, int total, Object extra) {
                }
            }, extra);
            HttpManager.getInstance().sendRequest(httpRequest, false);
        }
    }

    /**
     * Called by HttpManager for each request sent with this object as callback, and by the
     * anonymous callback in fetchAccessToken. result must be a String when status is 200, since it
     * is cast before parsing. Ids that match no case leave handled at 0, so their listener gets
     * nothing.
     */
    @Override
    public void onComplete(int taskId, int status, Object result, Object extra) {
        // The listener is looked up by the original id before folding, so each list kind gets its
        // own listener back.
        DataArrivalListener callback = callbacks.remove(taskId);
        // News list requests use one id per list kind, all handled alike
        if(taskId >= BASE_NEWS_LIST && taskId <= 70150){
            // Example: kind 5 was sent as 70008, and the lookup above used 70008. From here on the
            // id is 70003, which is also the taskId every list listener receives.
            taskId = BASE_NEWS_LIST;
        }
        if(status != 200){
            if(callback != null) {
                // A non-200 HTTP status is passed to the listener unchanged as the status, with
                // null data.
                callback.OnNewDataArrived(taskId, status, null, extra);
            }
            return;
        }
        int handled = 0;
        switch (taskId){
            case BASE_CATEGORIES:
                handled = parseCategories(taskId, (String)result, callback);
                break;
            case BASE_NEWS_LIST:
            case BASE_SEARCH:
                handled = parseNewsList(taskId, (String)result, callback, extra);
                break;
            case BASE_ACCESS_TOKEN:
                handled = parseAccessToken(taskId, (String)result, callback, extra);
                break;
        }
        // A -1 from a parser means its success path did not finish, so the failure is reported
        // here with status -1 and null data.
        if(handled != 0 && callback != null){
            callback.OnNewDataArrived(taskId, handled, null, extra);
        }
    }

    /**
     * Download progress is ignored.
     */
    @Override
    public void onUpdate(int taskId, int downloaded, int total, Object extra) {

    }
}
