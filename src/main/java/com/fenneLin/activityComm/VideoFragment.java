/*
 * Builds the video page once and keeps it. The first onCreateView inflates the layout, hides both
 * toolbar buttons, sets the title and points the embedded NewsListFragment view at the video
 * channel under its own list type; later calls return the same view. Visibility changes from the
 * pager are passed on to the list's refresh, and refreshData scrolls the list back to the top.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NewsListFragment;
import com.yctt.reader.R;

/**
 * Page 2 of the home screen: the news list of the "video" channel (which the news tab leaves out)
 * under a fixed title, built like the headline page.
 */
public class VideoFragment extends BaseFragment {
    /** The list type of the video page; each list type keeps its own request slot. */
    private static final int LIST_TYPE_VIDEO = 146;

    private AlignedTextView titleView;
    private View titleContainer;
    private NewsListFragment newsFragment;

    @Override
    public void applyTheme(boolean isNight) {
        if (isViewCreated()) {
            rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
            titleContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
            titleView.setTextColor(ThemeManager.getInstance().colors[0].iValue);
            newsFragment.applyTheme();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The pager can report visibility before onCreateView has run, while newsFragment is still
        // null.
        if (newsFragment != null)
            newsFragment.refresh(visible);
    }

    @Override
    public void refreshData() {
        newsFragment.scrollToTop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent, so the kept view is detached from its old container
            // before it is returned to be added again.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.videofragment, null);
        titleContainer = rootView.findViewById(R.id.title_text_container);
        titleContainer.findViewById(R.id.toolbar_left_btn).setVisibility(View.INVISIBLE);
        titleContainer.findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
        titleView = rootView.findViewById(R.id.title_tv);
        titleView.setTextAlign(2);
        titleView.setText("视频");
        newsFragment = (NewsListFragment) rootView.findViewById(R.id.news_fragment);
        newsFragment.setListType(LIST_TYPE_VIDEO);
        newsFragment.switchChannel("video");
        // rootView is already set here, so isViewCreated holds and the theme is applied at once.
        applyTheme(true);
        return rootView;
    }
}
