package com.fenneLin.bookstore;

import com.fenneLin.social.DataArrivalListener;
import java.util.ArrayList;

// SKELETON (issue 6): replace with the real class
public class BookStoreManager {
    private static final BookStoreManager instance = new BookStoreManager();

    public static BookStoreManager getInstance() {
        return instance;
    }

    public static void loadEntryStyles(ArrayList<BookMeta.MBookStoreStyle> out) {
    }

    public void requestEntryStyles(DataArrivalListener listener) {
    }

    public void requestStyles(int subjectNum, int count, boolean a, boolean b, boolean c, int categoryId, DataArrivalListener listener) {
    }

    public void loadData(boolean force, DataArrivalListener listener) {
    }
}
