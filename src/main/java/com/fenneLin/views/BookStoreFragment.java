/*
 * Shows a pull-to-refresh list of book store styles for one category, with an empty view that
 * doubles as a retry button. Requests go through BookStoreManager with this view as listener.
 * Replies come back in OnNewDataArrived, which drops results for a category no longer selected,
 * then either fills the adapter or sets the empty view state. Vertical drags on the list slide the
 * top bar of BookStoreController in or out. The loading flag, lastRefreshTime and categoryId
 * together decide when a reload starts.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityComm.BookStoreController;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.adapter.EmptyListHolder;
import com.fenneLin.adapter.HeaderAdapterBase;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

import java.util.List;

public class BookStoreFragment extends RelativeLayout implements View.OnClickListener, DataArrivalListener,
        PullToRefreshListView.OnRefreshListener {
    private PullToRefreshListView listView;
    private NetRequestEmptyView emptyView;
    /**
     * categoryId starts at 0. It is sent with each request and compared against the first param of
     * each reply.
     */
    private int selectedIndex = -1, categoryId;
    /**
     * The loading flag is set when a request starts and cleared by any store reply, before the
     * category check. refreshIfStale does nothing while it is set.
     */
    private boolean loading = false;
    private long lastRefreshTime;

    /**
     * Records the direction of the last slide that was started, beginning in the shown state, so a
     * repeated drag in the same direction starts no new animation.
     */
    private boolean panelVisible = true;
    private float downY, moveY;
    private int touchSlop;
    /**
     * 10 dp converted to pixels. It is the bar's left, right and bottom margin, and its top margin
     * when shown.
     */
    private final int slideMargin = AppUtils.dip2px(10.0F);
    private ValueAnimator slideAnimator;

    // 0 slides the top bar in, anything else slides it out
    @TargetApi(11)
    public void slideTopBar(int dir) {
        // Cancelling a running slide first keeps two animators from writing the same top margin.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        final RelativeLayout panel = BookStoreController.getInstance().getTopBarLayout();
        final RelativeLayout.LayoutParams params = (LayoutParams) panel.getLayoutParams();
        // Only the top margin is animated. Sliding in runs from minus (height plus margin), which
        // places the bar fully above its slot, down to the margin. For example, a 120 px bar with
        // a 30 px margin moves from -150 to 30 over 300 ms.
        if (dir == 0) {
            slideAnimator = ValueAnimator.ofInt(-panel.getHeight() - slideMargin, slideMargin);
        } else {
            slideAnimator = ValueAnimator.ofInt(slideMargin, -panel.getHeight() - slideMargin);
        }
        slideAnimator.setTarget(panel);
        slideAnimator.setDuration(300).start();
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rewrites all four margins, keeping left, right and bottom at
                // slideMargin, and reassigns the params so the panel lays out again.
                params.setMargins(slideMargin, (Integer) animation.getAnimatedValue(), slideMargin, slideMargin);
                panel.setLayoutParams(params);
            }
        });
    }

    public BookStoreFragment(Context context) {
        super(context);
        initViews(context);
    }

    public BookStoreFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookStoreFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // The list is inflated without a parent and added as a full-size child. The empty view is
        // added over it and registered as the list's empty view.
        listView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulllistview, null);
        listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector,0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item click is passed on to the row view's own click handling.
                view.performClick();
            }
        });
        listView.setonRefreshListener(this);
        listView.setPullDownEnable(true);
        // Only pull-down refresh is on; pulling up to load more is off.
        listView.setPullUpEnable(false);
        listView.setClipToPadding(false);
        listView.setPadding(0, 0, 0, ThemeManager.listBottomPadding);
        addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = (NetRequestEmptyView) LayoutInflater.from(context).inflate(R.layout.netrequest_emptyview, null);
        addView(emptyView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        applyTheme();

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Show the top bar on a long downward drag, hide it on an upward drag
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = e.getY();
                    // Showing the bar needs a downward drag of six touch slops, while hiding it
                    // needs only three upward. For example, with a 16 px slop the bar shows after
                    // 96 px down and hides after 48 px up.
                    if (moveY - downY > touchSlop * 6) {
                        if (!panelVisible) {
                            slideTopBar(0);
                            panelVisible = !panelVisible;
                        }
                    } else if (downY - moveY > touchSlop * 3) {
                        if (panelVisible) {
                            slideTopBar(1);
                            panelVisible = !panelVisible;
                        }
                    }
                    break;
                }
                // Returning false leaves the touch for the list's own scrolling and
                // pull-to-refresh.
                return false;
            }
        });
    }

    private void updateList(List<BookMeta.MBookStoreStyle> styles) {
        // The adapter is created on the first successful result. Later results replace its items
        // and notify the list.
        HeaderAdapterBase adapter = (HeaderAdapterBase) listView.getInnerAdapter();
        if (adapter == null) {
            adapter = new HeaderAdapterBase(new EmptyListHolder(getContext(), styles));
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(styles, true);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // The time is stamped when the request starts, so staleness is measured from the start of
        // the last load, not its end.
        lastRefreshTime = System.currentTimeMillis();
        loading = true;
        BookStoreManager.getInstance().requestStyles(OnlineParams.iQuanziSubjectNum, 10, true, true, false, categoryId, this);
    }

    @Override
    public boolean OnNewDataArrived(int what, int subWhat, Object object, Object... param) {
        // Only message codes below -100 are treated as style replies.
        if (what < -100) {
            loading = false;
            // Ignore results that belong to a category that is no longer shown
            if ((Integer) param[0] != categoryId)
                return true;
            listView.onRefreshComplete();
            // Integer.MIN_VALUE means no data. The empty state appears if nothing is shown yet (no
            // adapter, or one emptied by a category switch); otherwise a toast appears and the
            // list stays.
            if (subWhat == Integer.MIN_VALUE) {
                if (listView.getInnerAdapter() == null || listView.getInnerAdapter().getCount() == 0) {
                    emptyView.setState(0);
                } else {
                    Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } else if (subWhat != 0) {
                // Any other failure shows the error state only when no rows are shown yet. Rows
                // already shown are kept.
                if (listView.getInnerAdapter() == null || listView.getInnerAdapter().getCount() == 0) {
                    emptyView.setState(2);
                }
            } else {
                // A subWhat of 0 means success, and the object is cast to a list of styles.
                updateList((List<BookMeta.MBookStoreStyle>) object);
            }
        }
        return true;
    }

    public void applyTheme() {
        listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector,0));
        ViewStyleUtil.ListStyle.apply(listView);
        emptyView.refreshProgressDrawable();
    }

    @Override
    public void onRefresh(int index) {
        loadData();
    }

    // Reloads when forced or when the last load is older than five minutes
    public void refreshIfStale(boolean manual) {
        if (loading)
            return;
        // For example, 299999 ms after the last load started the list is not yet stale, while at
        // 300001 ms it is.
        if (manual || System.currentTimeMillis() - lastRefreshTime > 300000) {
            // Scrolls to the top and shows the refresh header before loading, so a non-manual
            // reload looks the same as a pull.
            listView.setSelection(0);
            listView.setRefreshing();
            loadData();
        }
    }

    public void scrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void switchCategory(int categoryId) {
        // For the same category, the list reloads only when stale. For a new category, the rows
        // are cleared in place, the empty view shows state 1 and a request starts; a late reply
        // for the old category is then dropped by the category check in OnNewDataArrived.
        if (this.categoryId == categoryId) {
            refreshIfStale(false);
        } else {
            this.categoryId = categoryId;
            HeaderAdapterBase adapter = (HeaderAdapterBase) listView.getInnerAdapter();
            if (adapter != null) {
                adapter.source.dataList.clear();
                adapter.notifyDataSetChanged();
            }
            emptyView.setState(1);
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view retries the load for the current category and puts the view back
        // into state 1.
        if (v == emptyView) {
            loadData();
            emptyView.setState(1);
        }
    }
}
