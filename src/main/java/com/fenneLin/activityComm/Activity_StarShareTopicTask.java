package com.fenneLin.activityComm;

/** The task list of downloads, uploads and posts (the centre's 任务列表 row). */
public class Activity_StarShareTopicTask extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "任务列表";
    }
}
