package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.util.Iterator;

// SKELETON (issue 3): replace with the real class
public class ActivityNavigator {
    private static final ActivityNavigator instance = new ActivityNavigator();

    public static ActivityNavigator getInstance() {
        return instance;
    }

    public void finishActivitiesAbove(Class<?> cls) {
    }

    public Iterator<Activity> activities() {
        return null;
    }

    public void startActivity(Class<?> cls, Bundle extras) {
    }

    public void startActivityForResult(Activity from, Class<?> cls, int requestCode, Bundle extras) {
    }

    public void open(Intent intent) {
    }
}
