package com.fenneLin.social;

/**
 * Receives the parsed reply of a data request on the main thread. status: 0 ok,
 * Integer.MIN_VALUE no (more) data, -1 parse or server failure, any other value an HTTP status
 * or a request-specific code; extra carries what the request was sent with.
 */
public interface DataArrivalListener {
    boolean OnNewDataArrived(int id, int status, Object result, Object... extra);
}
