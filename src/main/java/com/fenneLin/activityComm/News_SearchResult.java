/*
 * Shows news search results for a keyword passed in the intent extra "default_intent_key", with a
 * text box and a voice button for new searches. A new search records the keyword in history and
 * reopens this activity through ActivityNavigator with the keyword, and onNewIntent then clears
 * the list and loads the first page. loadNews requests pages of 20 from NewsDataSource, and
 * OnNewDataArrived handles each reply: it fills the list adapter, refreshes the access token and
 * reloads, retries failures, or updates the empty view. The loading flag, shared by these methods
 * and the delayed retry, lets only one request run at a time.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.adapter.EmptyListHolder;
import com.fenneLin.adapter.NewsListAdapter;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.newsDataSource.NewsDataSource;
import com.fenneLin.r.SearchHistoryManager;
import com.fenneLin.speech.VoiceSearchLauncher;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.yctt.reader.R;

import common.lib.base.text.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class News_SearchResult extends BookstoreCmccBase implements PullToRefreshListView.OnRefreshListener{
	private RoundRectLayout searchPanel;
	private AutoNightImageView searchIcon;
	private EditText searchInput;
	private PullToRefreshListView resultList;
	private NetRequestEmptyView emptyView;
	/**
	 * Counts consecutive retries of the current request; any loadNews call that is not a retry
	 * resets it to 0.
	 */
	private int retryCount=0;
	/**
	 * Current search text from the intent; null when the extra is absent.
	 */
	private String keyword = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword = getIntent().getStringExtra("default_intent_key");
		setContentView(R.layout.cmcc_bssearchresult);

		searchPanel = (RoundRectLayout) findViewById(R.id.cutomer_search_panel);
		searchInput = (EditText) findViewById(R.id.cutomer_go_search_et);
		searchInput.setSelectAllOnFocus(true);
		searchIcon = (AutoNightImageView) findViewById(R.id.cutomer_search_iv);
		// A search runs on the keyboard search action or on release of Enter. The Enter press is
		// also reported as handled so it isn't passed on. With the search action the event can be
		// null, and the short-circuit in the inner test keeps it from being read.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
						String key = searchInput.getText().toString();
						// only search with a usable keyword
						if (StringHelper.isNotEmpty(key)) {
							startSearch(key);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
						}else {
							Toast.makeText(News_SearchResult.this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
						}
					}
					
					handled = true;
				}
				return handled;
			}
		});

		
		
		resultList = (PullToRefreshListView) findViewById(R.id.listView);
		resultList.setDivider(null);
		resultList.setDividerHeight(0);
		resultList.setSelector(ThemeManager.getDrawable(R.drawable.listselector));
		resultList.setonRefreshListener(this);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Forwards an item tap to the row view's own click handling.
				view.performClick();
			}
		});
		
		emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
		// State 3 shows the opening prompt. Elsewhere state 1 is set while searching, state 0 when
		// a search finds nothing, and state 2 on failure, which is the only state a tap on this
		// view retries from.
		emptyView.setState(3, "搜一搜，看有什么新鲜事~~");
		emptyView.setRetryListener(this);
		resultList.setEmptyView(emptyView);
		
		finishInit();
		
		// Only fills the input; onCreate itself starts no request.
		if (StringHelper.isNotEmpty(keyword)) {
			searchInput.setText(keyword);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new keyword, and clearing the adapter makes the
		// reload a fresh first page.
		setIntent(intent);
		keyword = getIntent().getStringExtra("default_intent_key");
		resultList.setAdapter(null);
		loadNews(true, false);
	}
	
	private void startSearch(String key) {
		// No load starts here; loading the new keyword is left to onNewIntent.
		SearchHistoryManager.addKeyword(0, key);
		searchInput.setText(key);
		searchInput.setSelection(searchInput.length());
		Intent intent = new Intent(this,News_SearchResult.class);
		intent.putExtra("default_intent_key", key);
		ActivityNavigator.getInstance().open(intent);
	}
	
	@Override
	public boolean handleClick(View v) {
		if (!super.handleClick(v)) {
			if (v == emptyView) {
				// Only the failure state 2 retries, so taps while searching or while the prompt is
				// shown do nothing.
				if (emptyView.getLoadingState() == 2) {
					loadNews(true, false);
				}
			}else if (v == voiceButton) {
				// Request code 1 is the one onActivityResult checks for.
				VoiceSearchLauncher.launch(this,1);
			}
		}
		// Always reports the click as consumed.
		return true;
	}
	@Override
	public void applyTheme() {
		searchPanel.setColors(0x08000000, 0x80333333);
		searchInput.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		// The hint uses the main text color with alpha 80.
		searchInput.setHintTextColor(AppUtils.withAlpha(ThemeManager.getInstance().colors[0].iValue,80));
		searchIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.bookstore_titlebar_search));
		
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		voiceButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_voice));
		voiceButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		// Base theming runs after this screen's own views are set.
		super.applyTheme();
	}

	/**
	 * Set while a request, a token fetch or a pending retry is outstanding; loadNews ignores calls
	 * while it is set.
	 */
	private boolean loading = false;
	private void loadNews(boolean full,boolean retry)
	{
		if (!loading)
		{
			// A full load starts at 0, and paging starts after the items already shown: with 40
			// items shown, the request asks for items 40 to 59.
			int offset = full?0:((NewsListAdapter)resultList.getInnerAdapter()).getCount();
			int count = 20;
			loading = true;
			if (retry) {
				retryCount++;
			}else {
				retryCount = 0;
			}
			NewsDataSource.getInstance().searchNews("YOUR_NEWS_APP_ID", keyword, offset, count, this);
			// Only a full load shows the searching state; paging relies on the pull-to-refresh
			// indicator.
			if (full) {
				emptyView.setState(1, "正在搜索，请稍后...");
			}
		}
	}
	
	private void showResults(List<NewsBeans.NewsItem> newsItems)
	{
		// A null or empty page changes nothing.
		if (newsItems != null && newsItems.size()>0) {
			NewsListAdapter newsListAdapter = (NewsListAdapter)resultList.getInnerAdapter();
			// The first page creates the adapter, and later pages are appended to it.
			if (newsListAdapter != null)
			{
				newsListAdapter.appendItems(newsItems);
				newsListAdapter.notifyDataSetChanged();
			}
			else {
				EmptyListHolder emptyListHolder = new EmptyListHolder(News_SearchResult.this, newsItems);
				newsListAdapter = new NewsListAdapter(emptyListHolder);
				resultList.setAdapter(newsListAdapter);
			}
		}	
	}
	
	@Override
	public boolean OnNewDataArrived(int reqID, int status, Object data,Object... params) {
		if (reqID == NewsDataSource.BASE_SEARCH)
		{
			// With no adapter the search found nothing; otherwise paging reached the end.
			if (status == Integer.MIN_VALUE)//没有更多
			{
				loading = false;
				resultList.onRefreshComplete();
				if (resultList.getInnerAdapter()==null) {
					emptyView.setState(0);
				}else {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
			} 
			else if (status == 1)
			{
				// loading stays set during the token fetch, so no other load starts before the
				// BASE_ACCESS_TOKEN reply.
				NewsDataSource.getInstance().fetchAccessToken("YOUR_NEWS_APP_ID", true, null, this);
			}
			else if (status != 0)
			{
				// retry up to three times, one second apart
				if (retryCount<3) {
					// loading stays set through the one-second delay. Trace: the first request
					// fails with retryCount 0, the retries raise it to 1, 2 and then 3, and the
					// next failure gives up, so at most four requests go out. A missing adapter
					// makes the retry a full load.
					searchPanel.postDelayed(new Runnable() {
						@Override
						public void run() {
							loading = false;
							loadNews(resultList.getInnerAdapter()==null, true);
						}
					}, 1000);
				}else {
					loading = false;
					resultList.onRefreshComplete();
					if (resultList.getInnerAdapter()==null) {
						emptyView.setState(2);
					}else {
						Toast.makeText(this, "~加载更多失败~", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else
			{
				loading = false;
				resultList.onRefreshComplete();
				// With status 0, data holds the page as a list of news items.
				List<NewsBeans.NewsItem> newsItems = (List<NewsBeans.NewsItem>)data;
				showResults(newsItems);
			}
		}
		else if (reqID == NewsDataSource.BASE_ACCESS_TOKEN)
		{
			if (status == 0)
			{
				// Cleared first because loadNews ignores calls while loading is set.
				loading = false;
				// With retry set to false, the retry count resets for the repeated load.
				loadNews(resultList.getInnerAdapter()==null, false);
			}
			else
			{
				loading = false;
				resultList.onRefreshComplete();
				if (resultList.getInnerAdapter()==null) {
					emptyView.setState(2);
				}else {
					Toast.makeText(this, "~加载更多失败~", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return true;
	}

	@Override
	public void onRefresh(int mode)
	{
		// Pull-to-refresh fetches the next page rather than reloading from the start.
		loadNews(false, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard stays up while there are no results and is hidden once a list exists.
		if (resultList.getInnerAdapter()==null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			if (results != null && results.size() > 0) {
				String key = results.get(0);
				// Takes the top recognition result and ignores an empty string.
				if (key.length() > 0) {
					startSearch(key);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
