package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;

/**
 * A list that refreshes on a pull: dragging down at the top calls onRefresh(0), dragging up at the
 * end calls onRefresh(1). The indicator stays shown until onRefreshComplete. The refresh header
 * and the load-more footer are list header and footer views, so getInnerAdapter returns the
 * caller's adapter rather than the wrapper.
 */
public class PullToRefreshListView extends ListView {
    public interface OnRefreshListener {
        void onRefresh(int type);
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3;

    private final int indicatorHeight = AppUtils.dip2px(50);
    private final Indicator header;
    private final Indicator footer;
    private OnRefreshListener listener;
    private ListAdapter innerAdapter;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private int state = IDLE;
    private float lastY;
    private float pulled;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新…");
        footer = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载…");
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        innerAdapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter given to setAdapter, without the header wrapper; null when none. */
    public ListAdapter getInnerAdapter() {
        return innerAdapter;
    }

    /** Shows the refresh header only: the caller starts the load itself. */
    public void setRefreshing() {
        state = REFRESHING;
        header.show(indicatorHeight, 2);
    }

    /** Hides the header and footer indicators, whatever the outcome of the load. */
    public void onRefreshComplete() {
        state = IDLE;
        pulled = 0;
        header.show(0, 0);
        footer.show(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                if (state == IDLE && pullDownEnable && dy > 0 && atTop())
                    state = PULL_DOWN;
                else if (state == IDLE && pullUpEnable && dy < 0 && atEnd())
                    state = PULL_UP;
                if (state == PULL_DOWN || state == PULL_UP) {
                    pulled = Math.max(0, pulled + (state == PULL_DOWN ? dy : -dy));
                    int height = (int) (pulled / 2);
                    showIndicator(state == PULL_DOWN, height, height >= indicatorHeight ? 1 : 0);
                    if (pulled == 0)
                        state = IDLE;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN || state == PULL_UP) {
                    boolean down = state == PULL_DOWN;
                    if (pulled / 2 >= indicatorHeight) {
                        state = REFRESHING;
                        showIndicator(down, indicatorHeight, 2);
                        if (listener != null)
                            listener.onRefresh(down ? 0 : 1);
                    } else {
                        onRefreshComplete();
                    }
                    pulled = 0;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showIndicator(boolean down, int height, int step) {
        (down ? header : footer).show(height, step);
        if (!down) // keeps the growing footer in sight above the bottom padding
            setSelectionFromTop(getCount() - 1, getHeight() - getListPaddingTop() - getListPaddingBottom() - height);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    private boolean atEnd() {
        if (innerAdapter == null || innerAdapter.isEmpty() || getChildCount() == 0)
            return false;
        return getLastVisiblePosition() == getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
    }

    /** The refresh header or the load-more footer: a spinner and a text, as tall as the pull. */
    private static class Indicator extends LinearLayout {
        private final ProgressBar spinner;
        private final TextView text;
        private final String[] texts;

        Indicator(Context context, String... texts) {
            super(context);
            this.texts = texts;
            setGravity(Gravity.CENTER);
            spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(spinner);
            text = new TextView(context);
            text.setPadding(AppUtils.dip2px(8), 0, 0, 0);
            text.setTextColor(0xFF888888);
            addView(text);
            show(0, 0);
        }

        /** step: 0 pulling, 1 far enough to release, 2 loading. */
        void show(int height, int step) {
            // The list keeps the header/footer view type in the params it gave: change their height only.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
            } else {
                params.height = height;
                setLayoutParams(params);
            }
            spinner.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
            // A list measures a 0-high row by its content, so a hidden indicator hides its text too.
            text.setVisibility(height == 0 ? View.GONE : View.VISIBLE);
            text.setText(texts[step]);
        }
    }
}
