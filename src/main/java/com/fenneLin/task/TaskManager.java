package com.fenneLin.task;

// SKELETON (issue 5): replace with the real class
public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    public interface TaskListener {
        void onDownloadUpdate(Task task);

        void onDataChanged();

        void onFail(Task task);

        void onComplete(Task task);

        void onUploadUpdate(Task task);
    }

    public void addListener(TaskListener listener) {
    }

    public static int getRunningTaskCount() {
        return 0;
    }
}
