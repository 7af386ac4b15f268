package com.fenneLin.http;

/**
 * Exit-time release of the server clients. They hold only their listener maps, which end with the
 * process, so there is nothing to free here.
 */
public class ServerApiUtil {
    public static void release() {
    }
}
