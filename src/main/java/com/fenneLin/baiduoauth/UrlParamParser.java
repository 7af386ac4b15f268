/*
 * Splits the query on '&' and puts each pair's URL-decoded key (text before the first '=') and
 * value (the rest) into the Bundle.
 */
package com.fenneLin.baiduoauth;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Reads a URL's query (the text after '?') into a Bundle of decoded Strings. */
public class UrlParamParser {
    public static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // Skips pairs with no '=' or an empty key (eq 0); a repeated key keeps its last
                // value.
                if (eq > 0)
                    bundle.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return bundle;
    }
}
