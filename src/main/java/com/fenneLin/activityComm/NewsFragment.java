/*
 * Hosts the news tabs: a pager with one page per news category, whose list is read from Config
 * and, when empty, fetched from the server and delivered to OnNewDataArrived. Page views are
 * NewsListFragment views pooled in pageFragments and reused once detached. fragmentsByPosition
 * maps each attached position to its view; the adapter's instantiateItem fills it and destroyItem
 * empties it. Page selection, loadPage and onResume share one rule: after an address change, the
 * next local-news page shown is reset instead of switched to its channel. The root view is built
 * once and cached, and getInstance exposes the last created instance until destroy or until the
 * activity finishes.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.i.LocationHelper;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.newsDataSource.NewsDataSource;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NewsListFragment;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.TabPageIndicator_v2;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,LocationHelper.AddressListener,DataArrivalListener,TabPageIndicator_v2.OnTabReselectedListener{
	private IntereptableViewPage viewPager;
	private TabPageIndicator_v2 tabIndicator;
	private View titleLayout;
	private ImageView addButton;
	private List<NewsListFragment> pageFragments;
	/**
	 * Holds only pages currently attached to the pager; lookups for other positions return null.
	 */
	private HashMap<Integer, NewsListFragment> fragmentsByPosition = new HashMap<Integer, NewsListFragment>();
	private List<NewsBeans.NewsCategory> categories = null;
	private NetRequestEmptyView emptyView = null;
	private RoundRectLayout searchLayout;
	private ImageView searchIcon;
	private TextView searchText;

	public NewsFragment() {
		pageFragments = new ArrayList<NewsListFragment>();
	}
	/**
	 * Set when the view is first built, and cleared in onDestroy or in onPause when the activity
	 * is finishing.
	 */
	private static NewsFragment instance = null;
	public static NewsFragment getInstance()
	{
		return instance;
	}
	
	/**
	 * Appends at most 8 of the delivered categories to the current list, saves the result to
	 * Config, then rereads it through reloadCategories, which also notifies the tab indicator. A
	 * null or empty delivery puts the empty view into state 0.
	 */
	private void addCategories(List<NewsBeans.NewsCategory> cats){
		if (null != cats && cats.size() > 0) {
			emptyView.setVisibility(View.GONE);
			// keep at most 8 categories
			for (int i = 0, j = 0; i < cats.size(); i++) {
				categories.add(cats.get(i));
				j++;
				if (j >= 8) {
					break;
				}
			}
			Config.SaveNewsCategories(categories);
			reloadCategories(false);
		}else{
			emptyView.setState(0);
		}
	}

	/**
	 * viewType is the page position passed by instantiateItem. A pooled view with no parent is
	 * reused first. Only when every pooled view is attached is a new one created and added, so the
	 * pool grows to the most pages attached at once.
	 */
	private NewsListFragment getOrCreateFragment(int viewType) {
		NewsListFragment newsList = null;
		// reuse a page view that is not attached to the pager
		for(int i = 0, size = pageFragments.size(); i< size;i++){
			if(pageFragments.get(i).getParent() == null){
				newsList = pageFragments.get(i);
				break;
			}
		}
		if (newsList == null) {
			newsList = new NewsListFragment(activity);
			newsList.setupScrollListener();
			pageFragments.add(newsList);
		}
		newsList.setListType(viewType);
		return newsList;
	}
	
	/**
	 * Remembers the current channel id before rereading, so the same channel stays selected if it
	 * is still present; otherwise position 0 is selected. With loadServer true and nothing stored,
	 * it starts the bookstore load and a category fetch and shows loading state 1.
	 */
	private void reloadCategories(boolean loadServer){
		String lastCatId = currentCategoryId();
		categories = Config.ReadNewsCategories();
		if(categories.size()>0){
			emptyView.setVisibility(View.GONE);
		}else if(loadServer){
			BookStoreManager.getInstance().loadData(true, this);
			NewsDataSource.getInstance().fetchCategories("YOUR_NEWS_APP_ID", this);
			emptyView.setState(1);
		}
		tabIndicator.notifyDataSetChanged();
		if(categories.size()>0){
			int position =0;
			for(int i=0; i<categories.size(); ++i){
				if(lastCatId.equalsIgnoreCase(categories.get(i).channelId)){
					position = i;
					break;
				}
			}
			tabIndicator.onPageSelected(position);
		}
	}
	
	private String currentCategoryId(){
		if(categories != null && categories.size()>0)
			return categories.get(viewPager.getCurrentItem()).channelId;
		return "";
	}
	
	@Override
	public boolean OnNewDataArrived(int MsgID, int error_id, Object ans, Object... obj) {
		// Only category responses are handled, and a nonzero error_id shows error state 2. True is
		// returned for every message.
		if(MsgID == NewsDataSource.BASE_CATEGORIES){
			if(error_id == 0){
				addCategories((List<NewsBeans.NewsCategory>) ans);
			}else{
				emptyView.setState(2);
			}
		}
		return true;
	}
    /**
     * Set by onAddressChanged and consumed by the first local-news page that is afterwards
     * selected, loaded or resumed.
     */
    private boolean needsRefresh = false;
	@Override
	public void loadPage(int position) {
		NewsListFragment current = fragmentsByPosition.get(position);
		if (current != null) {
            // The flag is cleared here, so the reset happens once per address change.
            if(needsRefresh && current.isLocalNews()){
                needsRefresh = false;
                current.resetList();
            }else
			    current.switchChannel(categories.get(position).channelId);
		}
	}
	@Override
	public void onAddressChanged(String address){
		needsRefresh = true;
	}
	class CategoryPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return categories == null ? 0 : categories.size();
		}
		@Override
		public Object instantiateItem(ViewGroup collection,final int position) {
			// The position doubles as the list type passed to getOrCreateFragment.
			final NewsListFragment fragment = getOrCreateFragment(position);
			collection.addView(fragment);
			fragmentsByPosition.put(position, fragment);
			// The channel switch is posted rather than run at once. It waits 400 ms when this is
			// the pool's only view, such as the first page after creation, and 0 ms otherwise.
			fragment.postDelayed(new Runnable() {
				@Override
				public void run() {
					fragment.switchChannel(categories.get(position).channelId);
				}
			}, pageFragments.size() == 1 ? 400 : 0);
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return categories == null ? "" : categories.get(position).name;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object arg2) {
			// Removing the page from the map keeps the map to attached pages, and the detached
			// view becomes reusable by getOrCreateFragment.
			collection.removeView(fragmentsByPosition.remove(position));
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	@Override
	public void applyTheme(boolean fromUser) {
		// Does nothing until onCreateView has built the root view.
		if(!isViewCreated()) return;
		rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		titleLayout.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
		addButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_add));
		addButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		tabIndicator.applyTheme();
		for(int i=0; i<pageFragments.size(); ++i){
			pageFragments.get(i).applyTheme();
		}
		searchIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.bookstore_titlebar_search, ThemeManager.getInstance().colors[4].iValue));
		searchText.setTextColor(ThemeManager.getInstance().colors[4].iValue);
		searchLayout.setColors(0x08000000, 0x2F4F5156);
		updateTheme();
	}
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return super.handleKeyDown(keyCode, event);
	}
	@Override
	public void refreshCurrentData(boolean withCleanAdapter) {
		// Refreshes only the page at the pager's current item; nothing happens if that page is not
		// attached.
		NewsListFragment current = fragmentsByPosition.get(viewPager.getCurrentItem());
		if (current != null) {
			current.refresh(withCleanAdapter);
		}
	}

	public RoundRectLayout getSearchLayout() {
		return searchLayout;
	}
	
	@Override
	public void reloadCurrentPage() {
		NewsListFragment newsList = fragmentsByPosition.get(viewPager.getCurrentItem());
		newsList.scrollToTop();
	}
	@Override
	public void updateTheme() {
		if(!isViewCreated())
			return;
	}

	@Override
	public boolean isViewCreated(){
		return rootView != null;
	}
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	super.onActivityResult(requestCode, resultCode, data);
    	// 30102 is the request code onClick uses to open the category editor. A RESULT_OK return
    	// rereads categories from Config without a server fetch.
    	if(requestCode == 30102 && resultCode == Activity.RESULT_OK){
    		reloadCategories(false);
    	}
    }  
	@Override
	public void onClick(View v) {
		if(v==addButton){
			Intent intent = new Intent(activity, Activity_NewsCategory.class);
			startActivityForResult(intent, 30102);
		}else if(v==searchLayout){
			Intent intent = new Intent(activity, News_SearchResult.class);
			startActivity(intent);
		}else if(v==emptyView){
			NewsDataSource.getInstance().fetchCategories("YOUR_NEWS_APP_ID", this);
			emptyView.setState(1);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view tree and its listeners are built only on the first call; later calls return the
		// cached root.
		if (rootView != null) {
			// detach the cached view before it is attached again
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		} else {
			instance = this;
			rootView = inflater.inflate(R.layout.newsfragment, null);
			titleLayout= rootView.findViewById(R.id.title_layout);
			addButton = (ImageView) titleLayout.findViewById(R.id.toolbar_right_btn);
			addButton.setOnClickListener(this);
			tabIndicator = (TabPageIndicator_v2)titleLayout.findViewById(R.id.page_indicator);
			tabIndicator.setOnPageChangeListener(this);
			tabIndicator.setOnTabReselectedListener(this);
			viewPager = (IntereptableViewPage) rootView.findViewById(R.id.vPager);
			// Only one page on each side stays attached, which bounds how many pooled page views
			// exist.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(new CategoryPagerAdapter());
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setMode(1);
			tabIndicator.setBottomTabEnable(false);
			
			searchLayout=(RoundRectLayout)rootView.findViewById(R.id.search_rl);
			searchLayout.setOnClickListener(this);
			searchIcon = (ImageView)rootView.findViewById(R.id.search_iv);
			searchText=(TextView)rootView.findViewById(R.id.search_tv);
			searchText.setText("看新闻领现金红包");
			
			emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
			emptyView.setRetryListener(this);
			// Categories load only after the empty view exists, since reloadCategories and the
			// fetch callback update it.
			reloadCategories(true);
			applyTheme(true);
			// Registered once per built view and removed in onDestroy.
			LocationHelper.addAddressListener(this);
		}
		return rootView;
	}
	@Override 
	public void onDestroy() {
		super.onDestroy();
		LocationHelper.removeAddressListener(this);
		instance = null;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {
		// Same rule as loadPage. A page not yet instantiated is skipped, because instantiateItem
		// switches its channel itself.
		NewsListFragment current = fragmentsByPosition.get(position);
		if (current != null) {
            if(needsRefresh && current.isLocalNews()){
                needsRefresh = false;
                current.resetList();
            }else
			    current.switchChannel(categories.get(position).channelId);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(activity.isFinishing()){ 
			instance = null;
		}
	}
	@Override 
	public void onResume() {
		super.onResume();
		NewsListFragment current = fragmentsByPosition.get(viewPager.getCurrentItem());
		if(current!=null) {
            // On resume only a pending reset is applied; no channel switch is done.
            if(needsRefresh && current.isLocalNews()){
                needsRefresh = false;
                current.resetList();
            }
        }
	}
}
