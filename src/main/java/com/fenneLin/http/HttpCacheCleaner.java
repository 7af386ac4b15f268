package com.fenneLin.http;

/**
 * Exit-time cleanup of HTTP caches. HttpManager keeps no response cache (each reply goes straight
 * to its callback), so there is nothing to drop; the image cache is Picasso's and persists.
 */
public class HttpCacheCleaner {
    public static void clear() {
    }
}
