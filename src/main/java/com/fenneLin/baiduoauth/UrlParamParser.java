package com.fenneLin.baiduoauth;

import android.os.Bundle;

// SKELETON (issue 8): replace with the real class
public class UrlParamParser {
    public static Bundle parseQuery(String query) {
        return null;
    }
}
