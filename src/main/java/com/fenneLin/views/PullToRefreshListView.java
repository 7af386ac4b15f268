package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

// SKELETON (issue 3): replace with the real class
public class PullToRefreshListView extends ListView {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener {
        void onRefresh(int type);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
    }

    public void setPullDownEnable(boolean enable) {
    }

    public void setPullUpEnable(boolean enable) {
    }

    public ListAdapter getInnerAdapter() {
        return null;
    }

    public void onRefreshComplete() {
    }

    public void setRefreshing() {
    }
}
