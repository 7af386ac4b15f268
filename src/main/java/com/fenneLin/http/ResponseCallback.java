package com.fenneLin.http;

/** Called on the main thread for each request sent through HttpManager. */
public interface ResponseCallback {
    /**
     * Exactly once per request. status is the HTTP status code, or -1 when no reply came;
     * result is the body as a String (null without a reply); extra is what the request carried.
     */
    void onComplete(int taskId, int status, Object result, Object extra);

    /** Download progress in bytes while a body is read. */
    void onUpdate(int taskId, int downloaded, int total, Object extra);
}
