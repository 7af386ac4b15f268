package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.application.MyApplication;

/**
 * The reader screen. It reads the book of its "bookId" extra, by default the one whose reading
 * state MyApplication keeps, and follows that book's discussion topic while it is open.
 */
public class TextReader extends TitleBarActivity {
    private static TextReader instance;

    long bookId;
    long topicId;

    /** The open reader, or null when none is open. */
    public static TextReader getInstance() {
        return instance;
    }

    @Override
    protected String screenTitle() {
        return "阅读";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getLongExtra("bookId", MyApplication.savedBookId);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /** Takes the new topic when it belongs to the open book. */
    public void updateTopicId(long bookId, long topicId) {
        if (bookId == this.bookId)
            this.topicId = topicId;
    }
}
