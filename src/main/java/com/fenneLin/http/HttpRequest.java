package com.fenneLin.http;

import java.util.Map;

/** One HTTP call: id, URL, method, form parameters for a POST, and the caller's extra. */
public class HttpRequest {
    public enum RequestMethod {
        METHOD_GET, METHOD_POST
    }

    final int id;
    final String url;
    final RequestMethod method;
    final ResponseCallback callback;
    final Object extra;
    Map<String, String> postParams;

    public HttpRequest(int id, String url, ResponseCallback callback) {
        this(id, url, RequestMethod.METHOD_GET, callback, null);
    }

    public HttpRequest(int id, String url, RequestMethod method, ResponseCallback callback) {
        this(id, url, method, callback, null);
    }

    public HttpRequest(int id, String url, RequestMethod method, ResponseCallback callback, Object extra) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.callback = callback;
        this.extra = extra;
    }

    /** Form fields sent as the body of a POST. */
    public void setPostParams(Map<String, String> params) {
        postParams = params;
    }
}
