/*
 * Writes each message to logcat and appends it, with a timestamp, to a log file. The first log
 * opens the file and later calls reuse that writer. close releases the writer, so the next log
 * opens the file again in append mode. Both methods lock the class, so lines from different
 * threads do not interleave.
 */
package com.fenneLin.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app log: each line goes to logcat and to .yctt/log.txt under the storage root. */
public class LogUtil {
    private static final String TAG = "Reader";
    private static PrintWriter writer;

    public static synchronized void log(String msg) {
        Log.i(TAG, msg);
        try {
            if (writer == null) {
                // storageRoot is read only when the writer opens, so a later change takes effect
                // only after close.
                File file = new File(ReaderSettings.storageRoot + "/.yctt/log.txt");
                file.getParentFile().mkdirs();
                writer = new PrintWriter(new FileWriter(file, true));
            }
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg);
            writer.flush();
        } catch (IOException e) {
            // Only opening the file throws here. The writer stays null, and the next call tries
            // again.
            Log.w(TAG, "log file not writable", e);
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
