package com.fenneLin.bookstore;

import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 5): replace with the real class
public class BookstoreClient {
    private static final BookstoreClient instance = new BookstoreClient();

    public static BookstoreClient getInstance() {
        return instance;
    }

    public void modifyNickname(DataArrivalListener listener, String nickname) {
    }

    public void requestUserBalance(DataArrivalListener listener) {
    }
}
