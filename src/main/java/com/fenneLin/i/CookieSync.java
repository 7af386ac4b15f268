package com.fenneLin.i;

import android.content.Context;
import android.webkit.CookieManager;

import com.fenneLin.syn.InforSyn;

/**
 * Copies the app's login into the WebView's cookies for the reader server: the account's user_id,
 * which the server's calls take (0 when signed out, as InforSyn keeps it).
 */
public class CookieSync {
    private static final String HOST = "http://api.reader.example";

    public static void sync(Context context) {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setCookie(HOST, "user_id=" + InforSyn.getInstance().getUser().getUserId());
        cookies.flush();
    }
}
