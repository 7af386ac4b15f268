package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON (issue 3): replace with the real class
public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView {
    public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, View inlineHeader, int position, int x);
    }
}
