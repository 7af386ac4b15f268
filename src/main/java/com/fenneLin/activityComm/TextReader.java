package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseActivity;

// SKELETON (issue 7): replace with the real class
public class TextReader extends BaseActivity {
    public static TextReader getInstance() {
        return null;
    }

    public void updateTopicId(long bookId, long topicId) {
    }
}
