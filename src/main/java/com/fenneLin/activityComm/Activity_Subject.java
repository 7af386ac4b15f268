package com.fenneLin.activityComm;

/** A subject page: extras "id" (String) and "title", shown in the title bar. */
public class Activity_Subject extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return getIntent().getStringExtra("title");
    }
}
