package com.fenneLin.task;

/** One download, upload or publish job of the task list, with its progress. */
public class Task {
    public static final int DOWNLOAD = 0;
    public static final int UPLOAD = 1;
    public static final int PUBLISH = 2;

    public final int type;
    public final String title;
    public long done;
    public long total;

    public Task(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
