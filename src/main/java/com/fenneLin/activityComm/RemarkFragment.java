package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragment;

// SKELETON (issue 5): replace with the real class
public class RemarkFragment extends BaseFragment {
    public void onPageShown() {
    }
}
