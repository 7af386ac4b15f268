package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragmentActivity;

// SKELETON (issue 8): replace with the real class
public class SurveyWebView extends BaseFragmentActivity {
}
