package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.application.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Knows the open base activities in the order they were created (each registers in onCreate and
 * leaves in onDestroy) and starts screens from the newest one.
 */
public class ActivityNavigator {
    private static ActivityNavigator instance;
    private final ArrayList<Activity> stack = new ArrayList<Activity>();

    public static synchronized ActivityNavigator getInstance() {
        if (instance == null)
            instance = new ActivityNavigator();
        return instance;
    }

    void add(Activity activity) {
        stack.add(activity);
    }

    void remove(Activity activity) {
        stack.remove(activity);
    }

    /** The open activities, oldest first; a copy, so callers may open or finish screens meanwhile. */
    public Iterator<Activity> activities() {
        return new ArrayList<Activity>(stack).iterator();
    }

    /** Finishes the activities opened after the newest instance of cls; none when cls is not open. */
    public void finishActivitiesAbove(Class<?> cls) {
        int i = stack.size() - 1;
        while (i >= 0 && !cls.isInstance(stack.get(i)))
            i--;
        if (i < 0)
            return;
        for (int j = stack.size() - 1; j > i; j--)
            stack.get(j).finish();
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(MyApplication.getInstance(), cls);
        if (extras != null)
            intent.putExtras(extras);
        open(intent);
    }

    public void startActivityForResult(Activity from, Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(from, cls);
        if (extras != null)
            intent.putExtras(extras);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the intent from the newest activity that is not finishing, or from the application as
     * a new task when there is none (the app in the background).
     */
    public void open(Intent intent) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                stack.get(i).startActivity(intent);
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }
}
