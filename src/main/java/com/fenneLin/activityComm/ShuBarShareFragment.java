/*
 * Shows one forum's shared-book list in a pull-to-refresh list topped by a transparent header of
 * the given height. Loads go through BookShareAPI with this fragment as listener. OnNewDataArrived
 * handles the share responses, prepends a header item to refreshed results and passes them to
 * showItems, which creates or updates the CommentListAdapter. The host must be
 * Activity_ShuBar_Share: its forums list decides which load runs first, and the first response
 * fills that list when it holds fewer than two entries. The sort order lives in Config and is
 * toggled by switchSortAndReload.
 */
package com.fenneLin.activityComm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.adapter.CommentListAdapter;
import com.fenneLin.adapter.EmptyListHolder;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShuBarShareFragment extends Fragment implements android.view.View.OnClickListener, DataArrivalListener {

	protected View rootView;
	
    protected int height;
	
	private PullToRefreshListView listView;

	private NetRequestEmptyView emptyView;
	
	protected int forumId = 0;
	
	/**
	 * The adapter is created on the first delivery; afterwards a refresh replaces the items and a
	 * load-more appends them.
	 */
	private void showItems(List<BookShareMeta.MbookBarBaseStyleItem> lists,boolean bIsRefresh){
		CommentListAdapter cAdapter = (CommentListAdapter)listView.getInnerAdapter();
		if (cAdapter == null) {
			EmptyListHolder bookListItemDataHolder = new EmptyListHolder(getActivity(), lists);
			cAdapter = new CommentListAdapter(bookListItemDataHolder);
			cAdapter.setOnSortClickListener(this);
			listView.setAdapter(cAdapter);
		} else {
			if (bIsRefresh) {
				cAdapter.setItems(lists,true);
			}else{
				cAdapter.appendItems(lists,false);
			}
			cAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A load-more passes count - 1 as the offset, so 21 rows give 20, and it is skipped when the
	 * adapter has no rows.
	 */
	private void loadData(boolean bRefresh) {
		if (bRefresh) {
			BookShareAPI.getInstance().GetShuBarShare(bRefresh, 0, forumId,Config.SystemSec.iShareBookSort, this);
		} else {
			CommentListAdapter adapter = (CommentListAdapter) listView.getInnerAdapter();
			int count = adapter.getCount();
			if (count > 0) {
				BookShareAPI.getInstance().GetShuBarShare(bRefresh,count - 1, forumId,Config.SystemSec.iShareBookSort, this);
			}
		}
	}
	
	/**
	 * Used when the host knows fewer than two forums; it sends the refresh request with an extra
	 * trailing true flag.
	 */
	private void loadFromNetwork() {
		BookShareAPI.getInstance().GetShuBarShare(true,0,forumId, Config.SystemSec.iShareBookSort,this,true);
	}
	/**
	 * With more than one forum known, only the list is refreshed; otherwise the network variant is
	 * used.
	 */
	private void loadInitialData(){
		Activity_ShuBar_Share pActivity = (Activity_ShuBar_Share)getActivity();
		if(pActivity.forums != null && pActivity.forums.size()>1)
			loadData(true);
		else
			loadFromNetwork();
	}
	@Override
	public boolean OnNewDataArrived(int MsgID, int error_id, Object ans,Object... obj) {
		// The pull state is ended for every message, before the id check.
		listView.onRefreshComplete();
		// request ids 63..73 belong to the share list requests
		if ( MsgID >= 63
				&& MsgID <= 73) {
			if(error_id!=0){      
				// On error, a clearing request empties the list and shows error state 2.
				// Integer.MIN_VALUE means no more data, and any other error shows a retry toast.
				boolean bClear = (Boolean) ((Object[])obj[0])[0];
				if (bClear) {
					CommentListAdapter commentAdapter = (CommentListAdapter) listView
							.getInnerAdapter();
					if (commentAdapter != null && bClear) {
						commentAdapter.setItems(new ArrayList<BookShareMeta.MbookBarBaseStyleItem>(), true);
						commentAdapter.notifyDataSetChanged();
					}
					emptyView.setState(2);
				} else if (error_id == Integer.MIN_VALUE) {
					Toast.makeText(getActivity(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}else{
				Map<String, List<?>> data = (Map<String, List<?>>) ans;
				List<BookShareMeta.MbookBarBaseStyleItem> books = (List<BookShareMeta.MbookBarBaseStyleItem>) data
						.get("books");
				// obj[0] carries the request flags: [0] refresh, [1] first load
				boolean bIsRefresh = ((Boolean)((Object[]) obj[0])[0]).booleanValue();
				boolean bIsFirst = ((Boolean)((Object[]) obj[0])[1]).booleanValue();
				if(bIsRefresh){
					
					if(bIsFirst){
						Activity_ShuBar_Share pActivity = (Activity_ShuBar_Share)getActivity();
						// Forums are replaced from the response only when fewer than two are
						// known, and the host is then told to redraw them.
						if(pActivity.forums.size()<2){
							pActivity.forums.clear();
							pActivity.forums  = (List) data.get("forums");
							pActivity.refreshForums();
						}
					}
					
					if (null != books && books.size() > 0){
						// A refreshed, non-empty result gets a header item at index 0 carrying the
						// title, a sort label and the forum id. iOrder is true for sort 1, whose
						// label is the popularity order; sort 0 shows the time order.
						BookShareMeta.MbookBarStyle_0Item item = new BookShareMeta.MbookBarStyle_0Item();
						item.iTitle = "书友分享";
						item.iMore= 1;
						item.iBg = 1;
						item.iStyle = 31;
						item.iTarget = 0;
						item.iOrder= Config.SystemSec.iShareBookSort == 1;
						if(Config.SystemSec.iShareBookSort == 0){
							item.iSubTitle = "时间排序";
						}else{
							item.iSubTitle = "热度排序";
						}
						item.iForumId = forumId;
						books.add(0, item);
					}
					CommentListAdapter listAdapter = (CommentListAdapter)listView.getInnerAdapter();
					if(null != listAdapter){
						// On refresh the adapter's data list is cleared before showItems replaces
						// the items.
						listAdapter.source.dataList.clear();
					}
				}
				
				showItems(books,bIsRefresh);
				
				
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forumId = getArguments().getInt("forumId");
		height = getArguments().getInt("height");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shuba_share, container, false);
		initViews(rootView);
		return rootView;
	}

	/**
	 * Pull type 1 loads more and type 0 refreshes; other types are ignored.
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh(int type) {
			if (type == 1) {
				loadData(false);
			} else if (type == 0) {
				loadData(true);
			}
		}
	};
	protected void initViews(View v) {
		emptyView = (NetRequestEmptyView) v.findViewById(R.id.main_emptyview);
		emptyView.setRetryListener(this);
		listView = (PullToRefreshListView) v.findViewById(R.id.listview_main_result);
		listView.setDividerHeight(AppUtils.dip2px(0.0f));
		listView.setPadding(0, 0, 0,0);
		listView.setonRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setPullDownEnable(true);
		listView.setPullUpEnable(true);
		listView.setEmptyView(emptyView);
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
		LinearLayout llview = new LinearLayout(getActivity());
		llview.setBackgroundColor(Color.TRANSPARENT);
		// The transparent header reserves the height passed to newInstance at the top of the list.
		llview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		listView.addHeaderView(llview);
		// The host activity also receives the list's scroll events.
		listView.setOnScrollListener((Activity_ShuBar_Share)getActivity());		
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,int arg2, long arg3) {
			// Row clicks are forwarded to the row view's own click handler.
			view.performClick();
		}
	};

	public PullToRefreshListView getListView() {
		return listView;
	}
	
	
	public void switchSortAndReload(){
		listView.setAdapter(null);
		// Toggles the sort between 0 and 1, so 1 becomes (1+1)%2 = 0. The adapter is cleared
		// first, so the refresh response makes showItems create a new one.
		Config.SystemSec.iShareBookSort = (Config.SystemSec.iShareBookSort+1)%2;
		BookShareAPI.getInstance().GetShuBarShare(true, 0, forumId,
				Config.SystemSec.iShareBookSort, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppUtils.ensureInitialized();
		loadInitialData();
	}


	@Override
	public void onClick(View v) {
		// The empty view retries the initial load and shows loading state 1.
		if(v==emptyView){
			loadInitialData();
			emptyView.setState(1);
		} else {
			// The list's header row (CommentListAdapter) was tapped.
			switchSortAndReload();
		}
	}
	public static ShuBarShareFragment newInstance(int forumId,
			int height) {
		ShuBarShareFragment f = new ShuBarShareFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("forumId", forumId);
		bundle.putInt("height", height);
		f.setArguments(bundle);
		return f;
	}

}
