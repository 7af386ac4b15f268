/*
 * Downloads one file per start command on a background thread while a TaskManager task tracks it.
 * The task is started before the thread runs and is always finished with the outcome. The byte
 * count is reported as progress after each chunk, and the service stops itself by startId when the
 * thread ends.
 */
package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.fenneLin.task.Task;
import com.fenneLin.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a quest's file (extras "downurl", "title", and "path", the folder) under the name the
 * URL ends with, each on its own thread, as a download task of TaskManager. A failed download
 * leaves no file behind.
 */
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("downurl");
        // The file name is the URL's last path segment, placed inside the folder given in "path".
        final File file = new File(intent.getStringExtra("path"), String.valueOf(Uri.parse(url).getLastPathSegment()));
        final Task task = new Task(Task.DOWNLOAD, intent.getStringExtra("title"));
        TaskManager.getInstance().start(task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any result other than true, whether a non-200 response or an IOException,
                // removes the partly written file.
                boolean ok = download(url, file, task);
                if (!ok)
                    file.delete();
                TaskManager.getInstance().finish(task, ok);
                // Stopping by startId means one download ending does not stop the service while a
                // later start command is still running.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static boolean download(String url, File file, Task task) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any non-200 status, redirects included, counts as failure before any file is
            // created.
            if (conn.getResponseCode() != 200)
                return false;
            // getContentLength is -1 when the server sends no length, so progress may be reported
            // against -1.
            long total = conn.getContentLength(), done = 0;
            // The target folder is created on demand before the output stream opens.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    TaskManager.getInstance().progress(task, done, total);
                }
            } finally {
                // Both streams close before true is returned, so the file is complete when the
                // task is finished.
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
