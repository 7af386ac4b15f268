package com.fenneLin.activityComm;

/**
 * The app's local HTTP server (for moving files onto the device over Wi-Fi). That transfer is not
 * part of this build, so starting it at launch opens nothing.
 */
public class HttpServer {
    public static class ServerHolder {
        public static void start() {
        }
    }
}
