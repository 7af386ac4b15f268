package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragmentActivity;

// SKELETON (issue 6): replace with the real class
public class Activity_StarShareTopicPersonalNotifies extends BaseFragmentActivity {
}
