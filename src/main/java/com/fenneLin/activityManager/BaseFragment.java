package com.fenneLin.activityManager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base of the app's pages. It keeps the page's view (rootView, built once in onCreateView) and its
 * host activity (set on attach, so it is there in onCreateView), and gives the hooks the hosts call
 * plain defaults.
 */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The pager shows or leaves this page; this is told before the page has a view too (the
     * pager marks its pages first).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * The host brought this page up: reselected is true when its tab was tapped again, which
     * forces a reload of the current data; otherwise the data reloads only when stale.
     */
    public void onSelected(boolean reselected) {
        if (isViewCreated())
            refreshCurrentData(reselected);
    }

    public void refreshCurrentData(boolean withCleanAdapter) {
    }

    public void reloadCurrentPage() {
    }

    /** The host's data changed (after a sign-in, for example). */
    public void refreshData() {
    }

    /** An action of the host's tip (its type) for the current page. */
    public void handleAction(int type) {
    }

    /** Applies the current theme; true applies the colours directly. */
    public void applyTheme(boolean flag) {
    }

    public void updateTheme() {
    }

    /** A key the host got; true when this page used it. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean isViewCreated() {
        return rootView != null;
    }
}
