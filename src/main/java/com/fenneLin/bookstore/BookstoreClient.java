package com.fenneLin.bookstore;

import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 5): replace with the real class
public class BookstoreClient {
    public static BookstoreClient getInstance() {
        return null;
    }

    public void modifyNickname(DataArrivalListener listener, String nickname) {
    }

    public void requestUserBalance(DataArrivalListener listener) {
    }
}
