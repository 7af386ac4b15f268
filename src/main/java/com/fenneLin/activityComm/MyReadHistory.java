package com.fenneLin.activityComm;

/** The reading history (the centre's 我的阅历 row). */
public class MyReadHistory extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "我的阅历";
    }
}
