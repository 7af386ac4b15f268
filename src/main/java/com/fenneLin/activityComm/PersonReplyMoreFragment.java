/*
 * Shows one user's comment replies in a pull-to-refresh list and pages through them with
 * BookShareAPI, which reports back through OnNewDataArrived. onCreate reads the target user id and
 * nickname from the arguments, and onCreateView then builds the views and either loads the first
 * page or starts a login first. A 401 result also starts a login with request code 100, and
 * onActivityResult reloads the list on success or closes the activity otherwise. Pulling down
 * reloads from offset 0, and pulling up appends the next page.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.CommentListAdapter;
import com.fenneLin.adapter.EmptyListHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_8Item;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonReplyMoreFragment extends BaseFragment implements android.view.View.OnClickListener, DataArrivalListener, PullToRefreshListView.OnRefreshListener {
    private ImageView backButton;
    private AlignedTextView titleView;
    private long targetId = -1;
    private NetRequestEmptyView emptyView;
    private PullToRefreshListView replyListView;
    private final String titleSuffix = "的评论";
    private String userNickname = "我";
    /**
     * Forwards a list item tap to the row view itself, so the row's own click handler does the
     * work.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            view.performClick();
        }
    };

    /**
     * Toolbar views come from the host activity, while the list and empty view come from rootView.
     * This must therefore run after rootView is inflated and the activity's layout exists.
     */
    private void initViews() {
        backButton = activity.findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);

        RoundRectLayout titleRl = activity.findViewById(R.id.title_rl);
        titleRl.setVisibility(View.GONE);
        titleView = activity.findViewById(R.id.title_tv);
        titleView.setVisibility(View.VISIBLE);
        // With no arguments, this shows the default nickname followed by the suffix until the
        // first result adds a count.
        titleView.setText(userNickname+titleSuffix);
        emptyView =  rootView.findViewById(R.id.netrequest_emptyview);
        emptyView.setRetryListener(this);
        replyListView = rootView.findViewById(R.id.listView);
        replyListView.setDividerHeight(AppUtils.dip2px(0.0F));
        replyListView.setPadding(0, 0, 0, 0);
        replyListView.setonRefreshListener(this);
        replyListView.setOnItemClickListener(itemClickListener);
        replyListView.setPullDownEnable(true);
        replyListView.setPullUpEnable(true);
        replyListView.setEmptyView(emptyView);
    }

    /**
     * The first result of any kind creates the adapter from the items. After that, a refresh
     * replaces the items and a later page appends to them.
     */
    private void updateList(List<MbookBarBaseStyleItem> infos, boolean isRefresh)
    {
        CommentListAdapter adapter = (CommentListAdapter) replyListView.getInnerAdapter();
        if (adapter != null) {
            if (isRefresh) {
                adapter.setItems(infos,true);
            } else {
                adapter.appendItems(infos,false);
            }
            adapter.notifyDataSetChanged();
        } else {
            EmptyListHolder holder = new EmptyListHolder(activity,infos);
            adapter = new CommentListAdapter(holder);
            replyListView.setAdapter(adapter);
        }
    }

    private void refreshReplies()
    {
        requestReplies(true);
    }

    /**
     * Paging uses the number of rows already shown as the offset: with 20 rows, the next request
     * starts at 20. Nothing is requested while the list is empty or before its first result.
     */
    private void requestReplies(boolean isRefresh)
    {
        // A positive targetId requests that user's replies. Otherwise, the overload without a user
        // id is called.
        if (isRefresh) {
            if (targetId > 0)
                BookShareAPI.getInstance().GetPersonalReplies(true,0,this,targetId);
            else
                BookShareAPI.getInstance().GetPersonalReplies(true, 0, this);
        } else {
            CommentListAdapter replyListAdapter = (CommentListAdapter) replyListView.getInnerAdapter();
            if (replyListAdapter != null && replyListView.getInnerAdapter().getCount() > 0) {
                if (targetId > 0)
                    BookShareAPI.getInstance().GetPersonalReplies(isRefresh, replyListView.getInnerAdapter().getCount(), this,targetId);
                else
                    BookShareAPI.getInstance().GetPersonalReplies(isRefresh, replyListView.getInnerAdapter().getCount(), this);
            }
        }
    }


    @Override
    public boolean OnNewDataArrived(int msgId, int ret, Object data, Object... arg) {
        // Called first so the pull indicator stops in every branch, including errors and login.
        replyListView.onRefreshComplete();
        if (401 == ret) {
            // Code 100 is the request code that onActivityResult waits for.
            FileSynHelper.getInstance().login(this, "all",100);
        } else if (ret == 0) {
            if (msgId == BookShareAPI.MSG_REPLIES) {
                Map<String, Object> map = (Map<String, Object>) data;
                List<MbookBarBaseStyleItem> posts = (List<MbookBarBaseStyleItem>) map.get("comments");
                int total = (Integer) map.get("total");
                // arg[0] carries the isRefresh flag from the request, so it decides between
                // replacing and appending.
                boolean isRefresh = (boolean) arg[0];
                if (isRefresh) {
                    CommentListAdapter replyListAdapter = (CommentListAdapter) replyListView.getInnerAdapter();
                    if (replyListAdapter != null) {
                        // The old rows are cleared before updateList replaces them. Without this,
                        // stale rows could remain if the adapter keeps its source list.
                        replyListAdapter.source.dataList.clear();
                    }
                    // With a nickname N and a total of 12, the title becomes "N的评论 (12)".
                    titleView.setText(userNickname+titleSuffix+String.format(" (%d)", total));
                    // An empty first page gets one style-24 item that shows a "no comments yet"
                    // message instead of an empty list.
                    if (posts.size() <= 0) {
                        MbookBarStyle_8Item no_replys = new MbookBarStyle_8Item();
                        no_replys.iTitle = userNickname+"还没有发表过评论哦";
                        no_replys.iStyle = 24;
                        posts.add(no_replys);
                    }
                }
                updateList(posts, isRefresh);
            }
        } else {
            // A failed request with isRefresh false changes no rows and only shows a toast.
            List<MbookBarBaseStyleItem> posts = new ArrayList<MbookBarBaseStyleItem>();
            boolean isRefresh = (boolean) arg[0];
            if (isRefresh) {
                titleView.setText(userNickname+titleSuffix+String.format(" (%d)", 0));
                // 没有帖子
                MbookBarStyle_8Item no_replys = new MbookBarStyle_8Item();
                no_replys.iTitle = userNickname+"还没有发表过评论哦";
                no_replys.iStyle = 24;
                posts.add(no_replys);
                // Integer.MIN_VALUE means there is no more data, so the "no comments" text is
                // kept. Any other failure code shows a load-failure text instead.
                if (ret != Integer.MIN_VALUE) {
                    no_replys.iTitle = "获取数据失败╮(╯▽╰)╭";
                }
                CommentListAdapter replyListAdapter = (CommentListAdapter) replyListView.getInnerAdapter();
                if (replyListAdapter != null)
                    replyListAdapter.source.dataList.clear();
                updateList(posts, isRefresh);
            }
            if (ret == Integer.MIN_VALUE) {//加载到底了
                // The toasts are suppressed while the empty view is showing, because the list area
                // then already explains the state.
                if (emptyView.getVisibility() != View.VISIBLE)
                    Toast.makeText(activity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
            } else {
                if (emptyView.getVisibility() != View.VISIBLE) {
                    Toast.makeText(activity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }


    @Override
    public void onRefresh(int type) {

        // 1: load more, 0: reload from the start
        if (type == 1) {
            requestReplies(false);

        } else if (type == 0) {
            refreshReplies();
        }
    }

    /**
     * isNight is not read. Drawables come from ThemeManager's current theme, and this must run
     * after initViews because it uses backButton and replyListView.
     */
    @Override
    public void applyTheme(boolean isNight) {
        rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
        backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
        replyListView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
        AppUtils.onThemeChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code passed to login. Cancelling the login closes the page,
        // since the list cannot be loaded without it.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                refreshReplies();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left_btn) {
            activity.finish();
        } else if (v == emptyView) {
            refreshReplies();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // These values must be read here, before onCreateView, because initViews puts the
            // nickname into the title and the requests use targetId.
            targetId = bundle.getLong("default_intent_key", -1);
            userNickname = bundle.getString("default_intent_key2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Unlike the headline fragment, the view is inflated again on each call. Every call
        // therefore re-runs the login check and reloads the list.
        rootView = inflater.inflate(R.layout.person_reply_more,null);
        initViews();
        applyTheme(true);
        // Loading only starts once the user is logged in. Otherwise, the reload happens in
        // onActivityResult after login.
        if (!InforSyn.getInstance().isLogin(activity)) {
            FileSynHelper.getInstance().login(this, "all",100);
        } else {
            refreshReplies();
        }
        return rootView;
    }
}
