package com.fenneLin.activityComm;

import android.widget.AbsListView;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.bookshare.BookShareMeta;
import java.util.List;

// SKELETON (issue 6): replace with the real class
public class Activity_ShuBar_Share extends BaseFragmentActivity implements AbsListView.OnScrollListener {
    public List<BookShareMeta.MbookBarBaseStyleItem> forums;

    public void refreshForums() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
