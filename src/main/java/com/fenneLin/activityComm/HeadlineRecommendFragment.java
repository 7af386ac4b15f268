/*
 * Shows a fixed headline news list inside a titled page whose left and right toolbar buttons are
 * hidden. The list itself is a NewsListFragment view that this class only configures and forwards
 * calls to. onCreateView builds the view once and caches it in rootView. isViewCreated checks
 * rootView, and applyTheme uses it so that theming is skipped before the views exist.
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

public class HeadlineRecommendFragment extends BaseFragment {
    private AlignedTextView titleView;
    private View titleContainer;
    private NewsListFragment newsFragment;

    @Override
    public void applyTheme(boolean isNight) {
        // Every field used below is set in onCreateView, so theming is skipped until the view has
        // been built.
        if (isViewCreated()) {
            rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
            titleContainer.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
            titleView.setTextColor(ThemeManager.getInstance().colors[0].iValue);
            newsFragment.applyTheme();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Visibility can change before onCreateView has run, so the list may still be null here.
        if (newsFragment != null) {
            newsFragment.refresh(visible);
        }
    }

    @Override
    public void refreshData() {
        newsFragment.scrollToTop();
    }

    @Override
    public boolean isViewCreated() {
        return rootView != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused, so scroll position and loaded items survive when the
        // fragment's view is recreated. It must leave its old parent first, because a view can
        // have only one parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.videofragment, null);
        titleContainer = rootView.findViewById(R.id.title_text_container);
        titleContainer.findViewById(R.id.toolbar_left_btn).setVisibility(View.INVISIBLE);
        titleContainer.findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
        titleView = rootView.findViewById(R.id.title_tv);
        titleView.setTextAlign(2);
        titleView.setText("头条推荐");
        newsFragment = (NewsListFragment) rootView.findViewById(R.id.news_fragment);
        newsFragment.setListType(147);
        newsFragment.switchChannel("__all__");
        // The isNight argument is not read by applyTheme, which takes its drawables and colours
        // from ThemeManager's current state.
        applyTheme(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
