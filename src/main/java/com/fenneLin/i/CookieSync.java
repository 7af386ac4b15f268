package com.fenneLin.i;

import android.content.Context;
import android.webkit.CookieManager;

import com.fenneLin.syn.InforSyn;

/**
 * Copies the app's login into the WebView's cookies for the reader server: the signed-in
 * account's user_id, which the server's calls take; signed out, the cookie is removed.
 */
public class CookieSync {
    private static final String HOST = "http://api.reader.example";

    public static void sync(Context context) {
        long userId = InforSyn.getInstance().getUser().getUserId();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(HOST, userId > 0 ? "user_id=" + userId : "user_id=; Max-Age=0");
        cookies.flush();
    }
}
