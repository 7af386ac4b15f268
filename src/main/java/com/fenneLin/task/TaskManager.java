/*
 * Keeps one process-wide list of running tasks and tells registered listeners, on the main thread,
 * about each start, progress report and end. start, progress and finish each pass an event code to
 * tell. tell copies the listener list under the lock and posts one Runnable to the main looper.
 * Listeners get the Task object itself, so they read done and total as they stand when the
 * Runnable runs.
 */
package com.fenneLin.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The running download, upload and publish tasks ("下载、上传、发布"). Jobs report from any thread;
 * the listeners hear of it on the UI thread.
 */
public class TaskManager {
    /**
     * Created eagerly; getRunningTaskCount locks on this object, the same monitor the synchronized
     * instance methods use.
     */
    private static final TaskManager instance = new TaskManager();
    private final List<Task> running = new ArrayList<Task>();
    private final List<TaskListener> listeners = new ArrayList<TaskListener>();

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

    public synchronized void addListener(TaskListener listener) {
        // Adding a listener that is already registered keeps a single entry, so it is told only
        // once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public static int getRunningTaskCount() {
        synchronized (instance) {
            return instance.running.size();
        }
    }

    public synchronized void start(Task task) {
        running.add(task);
        tell(task, 0);
    }

    /**
     * Not synchronized: done and total are written from the caller's thread. A DOWNLOAD task sends
     * code 1; UPLOAD and PUBLISH tasks send 2.
     */
    public void progress(Task task, long done, long total) {
        task.done = done;
        task.total = total;
        tell(task, task.type == Task.DOWNLOAD ? 1 : 2);
    }

    /** The task ended, done or failed. */
    public synchronized void finish(Task task, boolean success) {
        // A task that is not in the list is still reported as done or failed.
        running.remove(task);
        tell(task, success ? 3 : 4);
    }

    /** 0 list changed, 1 download progress, 2 upload or publish progress, 3 done, 4 failed. */
    private synchronized void tell(final Task task, final int what) {
        // The snapshot makes listeners added or removed after this call miss or still get this
        // event, and lets the main thread loop without the lock.
        final List<TaskListener> told = new ArrayList<TaskListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener listener : told) {
                    if (what == 1)
                        listener.onDownloadUpdate(task);
                    else if (what == 2)
                        listener.onUploadUpdate(task);
                    else if (what == 3)
                        listener.onComplete(task);
                    else if (what == 4)
                        listener.onFail(task);
                    // Code 3 calls onComplete and then onDataChanged; code 0 calls only
                    // onDataChanged; codes 1 and 2 never call it.
                    if (what == 0 || what >= 3)
                        listener.onDataChanged();
                }
            }
        });
    }
}
