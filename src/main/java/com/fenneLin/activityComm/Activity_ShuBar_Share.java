/*
 * Shows a row of forum chips above one forum's share list and swaps the list fragment when a chip
 * is tapped. Startup loads forum 0 before any chips exist. refreshForums rebuilds the chip row
 * from whatever the public forums list holds at that moment. A chip tap marks its forum, rebuilds
 * the chips and loads that forum's list. Scroll events hide the chip strip once the list's header
 * rows have scrolled off the top.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云分享: the forums as chips over the share list of the chosen forum (a ShuBarShareFragment,
 * which fills the forums from its first load). The chips hide once the list scrolls past its top.
 */
public class Activity_ShuBar_Share extends BaseFragmentActivity implements AbsListView.OnScrollListener,
        View.OnClickListener, ShuBarShareAdapter.OnItemClickCallback {
    /**
     * Public so other code can replace its contents; nothing here fills it, and it stays empty
     * until that happens.
     */
    public List<BookShareMeta.MbookBarBaseStyleItem> forums = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
    private View forumStrip;
    private LinearLayout forumBar;
    private ImageView backButton;
    private int stripHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shubar_share);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.book_share_title);
        backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        forumStrip = findViewById(R.id.forum_strip);
        forumBar = (LinearLayout) findViewById(R.id.forum_ll);
        // 48dp converted to pixels and handed to each new list fragment, so every forum's list is
        // built with the chip strip's height.
        stripHeight = AppUtils.dip2px(48);
        showForum(0);
        applyTheme();
    }

    /**
     * A replace, not an add, so only one forum's list sits in content_fl at a time.
     */
    private void showForum(int forumId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fl, ShuBarShareFragment.newInstance(forumId, stripHeight)).commit();
    }

    /** Shows the chips of the current forums list (the fragment may have put a new list there). */
    public void refreshForums() {
        // A fresh adapter on every call; each chip view comes from getView with no view to reuse,
        // so the row is rebuilt from scratch.
        ShuBarShareAdapter adapter = new ShuBarShareAdapter(this, forums);
        adapter.setClickListener(this);
        forumBar.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++)
            forumBar.addView(adapter.getView(i, null, forumBar));
    }

    /** A chip marks its forum (iSearchMode) and shows that forum's shares. */
    @Override
    public void onItemClick(BookShareMeta.MbookBarBaseStyleItem item, int position) {
        // Compares by reference, so exactly the tapped object gets iSearchMode true and every
        // other forum gets false, even one with equal fields.
        for (BookShareMeta.MbookBarBaseStyleItem forum : forums)
            forum.iSearchMode = forum == item;
        refreshForums();
        // Assumes every chip item is an MbookBarStyle_0Item; its iForumId picks the list to load.
        showForum(((BookShareMeta.MbookBarStyle_0Item) item).iForumId);
    }

    @Override
    public void applyTheme() {
        findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
        ((TextView) findViewById(R.id.title_tv)).setTextColor(ThemeManager.getInstance().colors[0].iValue);
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
        getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With one header row, firstVisibleItem 0 keeps the strip visible and 1 hides it.
        forumStrip.setVisibility(firstVisibleItem < ((ListView) view).getHeaderViewsCount() ? View.VISIBLE : View.GONE);
    }
}
