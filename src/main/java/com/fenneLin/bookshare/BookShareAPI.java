package com.fenneLin.bookshare;

import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 6): replace with the real class
public class BookShareAPI {
    private static final BookShareAPI instance = new BookShareAPI();

    public static BookShareAPI getInstance() {
        return instance;
    }

    public void GetShuBarShare(boolean refresh, int offset, int forumId, int sort, DataArrivalListener listener) {
    }

    public void GetShuBarShare(boolean refresh, int offset, int forumId, int sort, DataArrivalListener listener, boolean first) {
    }

    public void GetPersonalReplies(boolean refresh, int offset, DataArrivalListener listener) {
    }

    public void GetPersonalReplies(boolean refresh, int offset, DataArrivalListener listener, long userId) {
    }
}
