/*
 * Loads one category's store styles into a pull-to-refresh list with pull-up turned off.
 * onCreateView reads the category, gives the host a chance to add header rows, sets an empty
 * adapter and starts the first request. Each pull-down repeats the request through onRefresh.
 * Replies go to OnNewDataArrived, which keeps only those for this category and either replaces the
 * rows or shows a toast.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.EmptyListHolder;
import com.fenneLin.adapter.HeaderAdapterBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The store styles of the category in the "id" argument, in a pull-to-refresh list. The host gets
 * the list view through HeaderListener before the adapter is set, so it can add header rows.
 */
public class NovelSourceFragment extends BaseFragment implements DataArrivalListener, PullToRefreshListView.OnRefreshListener {
    /**
     * Must be set before onCreateView runs, since that is the only time the listener is called.
     */
    public interface HeaderListener {
        void onListViewReady(PullToRefreshListView listView);
    }

    private HeaderListener headerListener;
    private PullToRefreshListView listView;
    private int categoryId;

    public void setHeaderListener(HeaderListener listener) {
        headerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category id comes in as a String argument; an argument that is not a number throws
        // NumberFormatException.
        categoryId = Integer.parseInt(getArguments().getString("id"));
        listView = (PullToRefreshListView) inflater.inflate(R.layout.pulllistview, container, false);
        listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards a row tap to the row view's own click handling.
                view.performClick();
            }
        });
        listView.setonRefreshListener(this);
        listView.setPullDownEnable(true);
        listView.setPullUpEnable(false);
        // Called before setAdapter, because a ListView needs its header rows before the adapter is
        // set.
        if (headerListener != null)
            headerListener.onListViewReady(listView);
        listView.setAdapter(new HeaderAdapterBase(new EmptyListHolder(activity, new ArrayList<BookMeta.MBookStoreStyle>())));
        rootView = listView;
        // The first load runs without a pull, so the list fills as soon as the view exists.
        onRefresh(0);
        return listView;
    }

    @Override
    public void onRefresh(int type) {
        BookStoreManager.getInstance().requestStyles(OnlineParams.iQuanziSubjectNum, 10, true, true, false, categoryId, this);
    }

    @Override
    public boolean OnNewDataArrived(int what, int subWhat, Object object, Object... param) {
        // A what below -100 marks a store-style reply, and param[0] holds its category, so replies
        // for other categories are ignored. Replies that arrive after the view is gone are ignored
        // too.
        if (what < -100 && (Integer) param[0] == categoryId && listView != null) {
            listView.onRefreshComplete();
            // subWhat 0 is success. Integer.MIN_VALUE means no more data, and any other value is a
            // failure shown as a retry toast.
            if (subWhat == 0) {
                HeaderAdapterBase adapter = (HeaderAdapterBase) listView.getInnerAdapter();
                adapter.setItems((List<BookMeta.MBookStoreStyle>) object, true);
                adapter.notifyDataSetChanged();
            } else if (activity != null) {
                Toast.makeText(activity, subWhat == Integer.MIN_VALUE ? "~没有更多数据~" : "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true whether or not the reply was used.
        return true;
    }
}
