package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragment;

// SKELETON (issue 7): replace with the real class
public class VideoFragment extends BaseFragment {
}
