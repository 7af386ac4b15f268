package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseActivity;

// SKELETON (issue 5): replace with the real class
public class ExtraReader extends BaseActivity {
}
