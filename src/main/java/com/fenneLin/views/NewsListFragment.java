/*
 * Hosts one channel's pull-to-refresh news list, with an empty/error view over it, and pages the
 * list by item timestamp. switchChannel, refresh, resetList, list pulls and taps on the empty view
 * all go through requestData, which sends a cursor to NewsDataSource. OnNewDataArrived then
 * handles the reply: it retries, renews the token, or merges the items through updateAdapter.
 * oldestTime and newestTime are the shared cursors, and loading keeps refresh from starting a
 * second request. switchChannel must run first, because result handling and isLocalNews call
 * methods on channelId.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityComm.NewsFragment;
import com.fenneLin.adapter.EmptyListHolder;
import com.fenneLin.adapter.NewsListAdapter;
import com.fenneLin.i.LocationHelper;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.newsDataSource.NewsDataSource;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.squareup.picasso.Picasso;
import com.yctt.reader.R;

import java.util.List;

public class NewsListFragment extends RelativeLayout implements View.OnClickListener, DataArrivalListener, PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	
	private String channelId;
	private int listType;
	/**
	 * Paging cursors in the items' timestamp unit: oldestTime is the smallest timestamp shown and
	 * anchors load-more, newestTime is the largest and anchors refresh, and 0 means unset.
	 */
	private long oldestTime;
	private long newestTime;
	/**
	 * Wall-clock milliseconds of the last request; refresh uses it to allow at most one unforced
	 * refresh every five minutes.
	 */
	private long lastRequestTime;
	
	private boolean loading;
	/**
	 * Counts consecutive retries of a failed list request; requestData resets it on any call that
	 * is not a retry.
	 */
	private int retryCount;
	private int touchSlop;
	/**
	 * Holds 10dp in pixels. It is used as the header's margins and as the extra offset that moves
	 * the header fully above the top.
	 */
	private final int headerMargin;
	private float touchDownY;
	private float touchMoveY;
	private boolean headerVisible;
	private ValueAnimator headerAnimator;
	
	public NewsListFragment(Context context) {
		super(context);
		// listType stays -1 until setListType is called. Every constructor repeats these defaults
		// because each one must assign the final headerMargin.
		listType = -1;
		loading = false;
		retryCount = 0;
		headerVisible = true;
		headerMargin = AppUtils.dip2px(10.0F);
		initViews(context);
	}
	
	public NewsListFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		listType = -1;
		loading = false;
		retryCount = 0;
		headerVisible = true;
		headerMargin = AppUtils.dip2px(10.0F);
		initViews(context);
	}

	public NewsListFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listType = -1;
		loading = false;
		retryCount = 0;
		headerVisible = true;
		headerMargin = AppUtils.dip2px(10.0F);
		initViews(context);
	}

	private void initViews(Context context) {
		listView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulllistview, null);
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
		listView.setDivider(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row click is passed on to the row view's own click handling.
				view.performClick();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// image loading is paused only while flinging
				Picasso requestManager = Picasso.with(context);
				if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					requestManager.pauseTag(context);
				else
					requestManager.resumeTag(context);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setonRefreshListener(this);
		listView.setPullDownEnable(true);
		listView.setPullUpEnable(true);
		listView.setClipToPadding(false);
		// With clipping off, rows scroll through the bottom padding instead of stopping above it.
		listView.setPadding(0, 0, 0, ThemeManager.listBottomPadding);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		emptyView = (NetRequestEmptyView) LayoutInflater.from(context).inflate(R.layout.netrequest_emptyview, null);
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The list shows emptyView by itself whenever the adapter holds no rows.
		listView.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);
		
		applyTheme();
	}
	
	/**
	 * The first batch, into no adapter or an emptied one, sets both cursors. Later batches move one
	 * cursor: load-more appends and updates oldestTime, a refresh prepends and updates newestTime.
	 */
	private void updateAdapter(List<NewsBeans.NewsItem> pNewsList, boolean pLoadMore) {
		long[] timeStamps = computeTimeRange(pNewsList);
		NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
		if(adapter == null || adapter.getCount() == 0) {
			oldestTime = timeStamps[0];
			newestTime = timeStamps[1];
			adapter = new NewsListAdapter(new EmptyListHolder(getContext(), pNewsList));
			listView.setAdapter(adapter);
		}else {
			if(pLoadMore) {
				oldestTime = timeStamps[0];
				adapter.appendItems(pNewsList);
			}else {
				newestTime = timeStamps[1];
				adapter.prependItems(pNewsList);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private void requestData(boolean pLoadMore, boolean pRetry) {
		// A zero cursor, as after a channel switch, is replaced by the current time in seconds
		// minus 10; a clock of 5000000 ms gives 4990.
		long requestTime = pLoadMore?oldestTime:newestTime;
		if(requestTime == 0) 
			requestTime = System.currentTimeMillis() / 1000 - 10;
		lastRequestTime = System.currentTimeMillis();
		loading = true;
		NewsDataSource.getInstance().fetchNewsList("YOUR_APP_KEY", channelId, LocationHelper.getAddress(), requestTime, pLoadMore, listType, this);
		// Together with the retryCount < 3 check in OnNewDataArrived, a failing request is retried
		// three times: counts 0, 1 and 2 allow a retry, and the fourth failure, at count 3, gives
		// up.
		if(!pRetry)
			retryCount = 0;
		else
			++retryCount;
	}
	
	// returns {min, max} of the items' timestamps
	private long[] computeTimeRange(List<NewsBeans.NewsItem> pNewsList) {
		long curTimeStamp, minTimeStamp, maxTimeStamp;
		// The list must not be empty, because get(0) throws on an empty list. The else-if is
		// enough, since a value below the current minimum cannot also exceed the maximum.
		NewsBeans.NewsItem item = pNewsList.get(0);
		minTimeStamp = maxTimeStamp = item.timestamp;
		for(int i=1; i<pNewsList.size(); ++i) {
			item = pNewsList.get(i);
			curTimeStamp = item.timestamp;
			if(minTimeStamp > curTimeStamp)
				minTimeStamp = curTimeStamp;
			else if(maxTimeStamp < curTimeStamp)
				maxTimeStamp = curTimeStamp;
		}
		return new long[] {minTimeStamp, maxTimeStamp};
	}
	
	@Override
	public boolean OnNewDataArrived(int what, int status, final Object obj, Object... extras) {
		if(what == NewsDataSource.BASE_NEWS_LIST) {
			// For list results, extras[0] is {channelId, loadMore}; a result for any channel other
			// than the current one is dropped.
			final Object[] args = (Object[]) extras[0];
			final String pChId = (String) args[0];
			if(channelId.equalsIgnoreCase(pChId)) {
				final boolean loadMore = ((Boolean)args[1]).booleanValue();
				// Integer.MIN_VALUE means the request came back with nothing. If the list is
				// empty, the empty view goes to state 0; otherwise a toast is shown, with
				// different wording for load-more and refresh.
				if(status == Integer.MIN_VALUE) {
					loading = false;
					listView.onRefreshComplete();
					NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
					if(adapter == null || adapter.getCount() == 0)
						emptyView.setState(0);
					else {
						if(loadMore)
							Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getContext(), "本次推荐0条更新", Toast.LENGTH_SHORT).show();
					}
				}else if(status == 1) {
					// token expired: refresh it, then the request is repeated
					NewsDataSource.getInstance().fetchAccessToken("YOUR_APP_KEY", true, loadMore, this);
				}else if(status != 0) {
					// Any other nonzero status is a failure. It is retried after one second until
					// three retries are used, and only if the channel is still the one that
					// failed.
					if(retryCount < 3) {
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(channelId.equalsIgnoreCase(pChId))
									requestData(loadMore, true);
							}
						}, 1000);
					}else {
						loading = false;
						listView.onRefreshComplete();
						NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
						if(adapter == null || adapter.getCount() == 0)
							emptyView.setState(2);
						else {
							if(loadMore)
								Toast.makeText(getContext(), "加载更多失败", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getContext(), "本次推荐失败", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					// Status 0 is success; loading is cleared and the spinner stopped before the
					// items are merged.
					loading = false;
					listView.onRefreshComplete();
					updateAdapter((List<NewsBeans.NewsItem>)obj, loadMore);
				}
			}
		}else if(what == NewsDataSource.BASE_ACCESS_TOKEN) {
			// The token reply carries the pending loadMore flag in extras[0]. On success the
			// request is sent again as a fresh call, which resets retryCount.
			final boolean pLoadMore = (Boolean) extras[0];
			if(status == 0) {
				requestData(pLoadMore, false);
			}else {
				loading = false;
				listView.onRefreshComplete();
				NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
				if(adapter == null || adapter.getCount() == 0)
					emptyView.setState(2);
				else {
					if(pLoadMore)
						Toast.makeText(getContext(), "加载更多失败", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getContext(), "本次推荐失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Every event is reported as handled.
		return true;
	}
	
	public void setupScrollListener() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						touchMoveY = event.getY();
						// Distances are measured from the last ACTION_DOWN. With a slop of 8 px,
						// dragging down more than 48 px shows the header and dragging up more than
						// 24 px hides it; headerVisible keeps either animation from running again.
						if(touchMoveY - touchDownY > touchSlop * 6) {
							if(!headerVisible) {
								animateHeader(0);
								headerVisible = !headerVisible;
							}
						}else if(touchDownY - touchMoveY > touchSlop * 3) {
							if(headerVisible) {
								animateHeader(1);
								headerVisible = !headerVisible;
							}
						}
						break;
				}
				// Returning false lets the list still scroll and pull on the same events.
				return false;
			}
		});
	}

	@Override
	public void onRefresh(int pWay) {
		// Way 0 asks for newer items from newestTime and way 1 for older ones from oldestTime; any
		// other value is ignored.
		if(pWay == 0)
			requestData(false, false);
		else if(pWay == 1)
			requestData(true, false);
	}
	
	public void switchChannel(String pChId) {
		// Picking the current channel again only refreshes, so the five-minute throttle applies.
		if(pChId.equalsIgnoreCase(channelId)) {
			refresh(false);
		}else {
			channelId = pChId;
			// The old channel's cursors don't page the new one.
			oldestTime = newestTime = 0;
			NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
			if(adapter != null) {
				// The adapter is emptied, so the old channel's rows never show under the new one;
				// the next result replaces it and sets both cursors.
				adapter.source.dataList.clear();
				adapter.notifyDataSetChanged();
			}
			emptyView.setState(1);
			requestData(false, false);
		}
	}
	
	public void refresh(boolean force) {
		// Nothing happens while a request is in flight. With no adapter yet, the first load shows
		// empty state 1. Otherwise a refresh runs only when forced or when more than 300000 ms
		// have passed since the last request, and the list first jumps to the top and enters its
		// refreshing state.
		if(!loading) {
			NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
			if(adapter == null) {
				emptyView.setState(1);
				requestData(false, false);
			}else if(force || System.currentTimeMillis() - lastRequestTime > 5 * 60 * 1000){
				listView.setSelection(0);
				listView.setRefreshing();
				requestData(false, false);
			}
		}
	}
	
	public void applyTheme() {
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
		listView.setDivider(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
		ViewStyleUtil.ListStyle.apply(listView);
		emptyView.refreshProgressDrawable();
	}
	
	@TargetApi(11)
	public void animateHeader(int pWay) {
		// A running animation is cancelled first so that two animations never fight over the
		// margin. The header belongs to NewsFragment: way 0 animates its top margin from -(height
		// + headerMargin), fully hidden, down to headerMargin, and way 1 runs back up.
		if(headerAnimator != null && headerAnimator.isRunning())
			headerAnimator.cancel();
		final RelativeLayout header = NewsFragment.getInstance().getSearchLayout();
		final RelativeLayout.LayoutParams params = (LayoutParams) header.getLayoutParams();
		if(pWay == 0)
			headerAnimator = ValueAnimator.ofInt(-header.getHeight() - headerMargin, headerMargin);
		else
			headerAnimator = ValueAnimator.ofInt(headerMargin, -header.getHeight() - headerMargin);
		headerAnimator.setTarget(header);
		headerAnimator.setDuration(300);
		headerAnimator.start();
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.setMargins(headerMargin, (int)animation.getAnimatedValue(), headerMargin, headerMargin);
				header.setLayoutParams(params);
			}
		});
	}
	
	public void scrollToTop() {
		listView.smoothScrollToPosition(0);
	}
	
	public void setListType(int pType) {
		listType = pType;
	}
	
	public void resetList() {
		// Works like a channel switch without changing the channel: the cursors are cleared and
		// the rows emptied, so the next result rebuilds both cursors, and then a fresh request
		// goes out.
		oldestTime = newestTime = 0;
		NewsListAdapter adapter = (NewsListAdapter) listView.getInnerAdapter();
		if(adapter != null) {
			adapter.source.dataList.clear();
			adapter.notifyDataSetChanged();
		}
		emptyView.setState(1);
		requestData(false, false);
	}

	public boolean isLocalNews() {
		// channelId must already be set by switchChannel, or this call throws on null.
		return channelId.equalsIgnoreCase("news_local");
	}
	
	@Override
	public void onClick(View v) {
		if(v == emptyView) {
			// Tapping the empty view starts a fresh request and puts the view in state 1.
			requestData(false, false);
			emptyView.setState(1);
		}
	}
	
}
