package com.fenneLin.http;

/** Exit-time cleanup of the request queue. */
public class HttpRequestCleaner {
    /** Drops the requests that have not started yet. */
    public static void clear() {
        HttpManager.clearQueued();
    }
}
