package stubs.server;

import java.io.IOException;

/** Answers the requests of one host (or one group of its paths). */
public interface HostHandler {
    /** Replies and returns true when the request is one of its paths; false leaves it unanswered. */
    boolean handle(Request req) throws IOException;
}
