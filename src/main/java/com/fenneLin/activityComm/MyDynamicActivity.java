/*
 * Shows two swipeable pages, DynamicFragment and RemarkFragment, under a text tab indicator. The
 * indicator and the pager each drive the other: onTabChanged moves the pager, and onPageSelected
 * moves the indicator and tells the new page it is shown. Key presses go to the current page
 * first.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.TextIndicator;
import com.yctt.reader.R;

import java.util.ArrayList;

public class MyDynamicActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
		TextIndicator.OnTabChangeListener {

	/**
	 * Order must match the fragments added in onCreate: index 0 is DynamicFragment and index 1 is
	 * RemarkFragment.
	 */
	private static final String[] TITLES = new String[] {"书吧动态", "我的笔记"};
	
	private AlignedTextView titleView;
	private IntereptableViewPage viewPager;
	private IntereptableTextIndicator indicator;
	
	/**
	 * Read directly by DynamicPagerAdapter, so it must be filled before setAdapter in onCreate.
	 */
	private ArrayList<BaseFragment> fragments = new ArrayList<>();

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
		titleView.setColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().secondaryColors[0]);
		indicator.setTextColors(ThemeManager.getInstance().colors[4].iValue, ThemeManager.getInstance().colors[2].iValue);
	}
	
	@Override
	public void onTabChanged(int newIndex, int oldIndex) {
		// Equal indices are ignored, so re-tapping the current tab does nothing.
		if (newIndex != oldIndex) {
			viewPager.setCurrentItem(newIndex);
		}
	}

	/**
	 * Locking stops both swipe paging and indicator switching, so neither can change the page.
	 */
	public void setSwipeLocked(boolean locked) {
		viewPager.setScrollAble(!locked);
		indicator.setSwitchAble(!locked);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dynamic_layout);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.setTextAlign(2);
		titleView.setStyleColorEnable(false);
		titleView.setText("我的空间");
		indicator = (IntereptableTextIndicator) findViewById(R.id.pageIndicator);
		// Tab 0 starts selected, matching setCurrentItem(0) below.
		indicator.setTitles(TITLES, null, 0);
		indicator.setOnTabChangeListener(this);
		viewPager = (IntereptableViewPage) findViewById(R.id.vPager);
		fragments.add(new DynamicFragment());
		fragments.add(new RemarkFragment());
		// Fragments are added before the adapter is set, since getCount reads the list directly.
		viewPager.setAdapter(new DynamicPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so onPageSelected does not fire for
		// the initial page.
		viewPager.setOnPageChangeListener(this);
		applyTheme();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key the current fragment consumes stops here; otherwise the default handling applies,
		// for example back closing the activity.
		if (fragments.get(viewPager.getCurrentItem()).handleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class DynamicPagerAdapter extends FragmentPagerAdapter{

		public DynamicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Indices other than 0 are treated as the notes page and cast to RemarkFragment, which relies
	 * on there being exactly two pages.
	 */
	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentTab(position);
		if (position == 0) {
			((DynamicFragment) fragments.get(0)).onPageShown();
		} else {
			((RemarkFragment) fragments.get(1)).onPageShown();
		}
	}
}
