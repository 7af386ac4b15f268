package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseActivity;

// SKELETON (issue 7): replace with the real class
public class Splash extends BaseActivity {
}
