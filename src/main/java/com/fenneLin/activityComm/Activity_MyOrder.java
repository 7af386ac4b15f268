package com.fenneLin.activityComm;

/** The user's subscriptions (the centre's 我的订阅 row). */
public class Activity_MyOrder extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "我的订阅";
    }
}
