package com.fenneLin.activityComm;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.views.PullToRefreshListView;

// SKELETON (issue 6): replace with the real class
public class NovelSourceFragment extends BaseFragment {
    public interface HeaderListener {
        void onListViewReady(PullToRefreshListView listView);
    }

    public void setHeaderListener(HeaderListener listener) {
    }
}
