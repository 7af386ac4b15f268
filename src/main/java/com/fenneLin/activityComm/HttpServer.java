package com.fenneLin.activityComm;

// SKELETON (issue 7): replace with the real class
public class HttpServer {
    public static class ServerHolder {
        public static void start() {
        }
    }
}
