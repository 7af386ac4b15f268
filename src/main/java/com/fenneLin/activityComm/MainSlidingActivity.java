/*
 * Hosts the app's main screen: a four-page pager with a bottom tab bar and a floating hb icon and
 * tip. Tab taps and pager swipes stay in step through the page-change listener set in initPages,
 * and both use the same list index for each page. The activity keeps its latest instance in a
 * static field. Intents flagged "fromweb" or "pushNotification" are turned into a
 * BookMeta.MBookStoreStyle by openStoreFromBundle, which is then opened a moment later. The hb
 * icon and tip appear only while AppUtils reports the red packet enabled and not claimed. Clicking
 * the tip opens the first stored sign entry.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.i.BookShelfManager;
import com.fenneLin.i.DataSyncManager;
import com.fenneLin.i.PollingManager;
import com.fenneLin.i.SkinManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CustomMainViewPager;
import com.fenneLin.views.CustomTab;
import com.fenneLin.views.HbTipLayout;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;

import common.lib.base.text.StringHelper;

public class MainSlidingActivity extends BaseFragmentActivity implements SkinManager.SkinListener,
		CustomTab.TabClickListener, HbTipLayout.TipClickListener {

	/**
	 * Time of the last counted back press, in milliseconds; 0 means none yet, and handleQuitPress
	 * compares against it using a 3500 ms window.
	 */
	private long lastBackTime = 0;

	/**
	 * This same list object is handed to MainPagerAdapter, so initPages clears and refills it in
	 * place rather than replacing it. List index equals page index and tab index, and index 3 is
	 * cast to CurrentActivity elsewhere.
	 */
	private List<BaseFragment> fragments;

	private CustomMainViewPager viewPager;
	private CustomTab tab;

	private HbTipLayout hbTip;
	private ImageView hbIcon;

	/**
	 * Every value is read as a String and parsed, and a missing key gets a default. For example, a
	 * bundle holding only "name"="X" yields contentType MIN_VALUE, id 0, bookstore 1, subjectId
	 * Long.MAX_VALUE - 3, subjectType 7 and itemType 5. A parse failure such as "abc" under "id"
	 * jumps to the catch, and fields not yet reached keep their constructor values.
	 */
	public static void openStoreFromBundle(Context context, Bundle bundle) {
		BookMeta.MBookStoreStyle bs = new BookMeta.MBookStoreStyle();
		try {
			if (bundle.containsKey("contentType")) {
				bs.contentType = Integer.parseInt(bundle.getString("contentType"));
			} else
				bs.contentType = Integer.MIN_VALUE;

			if (bundle.containsKey("name")) {
				bs.name = bundle.getString("name");
			} else
				bs.name = "";

			bs.title = bs.name;
			if (bundle.containsKey("id")) {
				bs.id = Long.parseLong(bundle.getString("id"));
			} else
				bs.id = 0L;

			if (bundle.containsKey("bookstore")) {
				bs.bookstore = Integer.parseInt(bundle.getString("bookstore"));
			} else
				bs.bookstore = 1;

			if (bundle.containsKey("url")) {
				bs.url = bundle.getString("url");
			} else
				bs.url = "";

			if (bundle.containsKey("labelId")) {
				bs.labelId = Long.parseLong(bundle.getString("labelId"));
			} else
				bs.labelId = 0;

			if (bundle.containsKey("insertid")) {
				bs.insertId = Long.parseLong(bundle.getString("insertid"));
			} else
				bs.insertId = 0;

			if (bundle.containsKey("inserttype")) {
				bs.insertType = Integer.parseInt(bundle.getString("inserttype"));
			} else
				bs.insertType = 0;

			if (bundle.containsKey("subjectid")) {
				bs.subjectId = Long.parseLong(bundle.getString("subjectid"));
			} else
				bs.subjectId = Long.MAX_VALUE - 3;

			if (bundle.containsKey("subjecttype")) {
				bs.subjectType = Integer.parseInt(bundle.getString("subjecttype"));
			} else
				bs.subjectType = 7;

			if (bundle.containsKey("itemType")) {
				bs.itemType = Integer.parseInt(bundle.getString("itemType"));
			} else
				bs.itemType = 5;
		} catch (Exception e) {
			// Even after a failure the style is still opened below, carrying itemType MIN_VALUE.
			bs.itemType = Integer.MIN_VALUE;
		}
		BookStoreStyleBaseFragment.openStyle(context, bs, Integer.MAX_VALUE);
	}

	/** 伪单例 */
	private static MainSlidingActivity instance = null;

	/**
	 * Set in onCreate and cleared in onDestroy or in a finishing onPause, so callers must handle
	 * null.
	 */
	public static MainSlidingActivity getInstance() {
		return instance;
	}

	private void selectPage(int pageId) {
		if (viewPager != null) {
			viewPager.setCurrentItem(pageId, true);
		}
	}

	/**
	 * With isFirst false (from onNewIntent), every activity above this one is finished first.
	 * Extras are captured now, and opening is posted on viewPager with a 50 ms delay so it runs
	 * after the current work finishes.
	 */
	private void handleWebIntent(boolean isFirst) {
		if (getIntent().getBooleanExtra("fromweb", false)) {
			if (!isFirst)
				ActivityNavigator.getInstance().finishActivitiesAbove(MainSlidingActivity.class);
			final Bundle extras = getIntent().getExtras();
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					openStoreFromBundle(MainSlidingActivity.this, extras);
				}
			}, 50L);
		}
	}

	/**
	 * Same flow as handleWebIntent, keyed on the "pushNotification" extra.
	 */
	private void handlePushIntent(boolean isFirst) {
		if (getIntent().getBooleanExtra("pushNotification", false)) {
			if (!isFirst)
				ActivityNavigator.getInstance().finishActivitiesAbove(MainSlidingActivity.class);
			final Bundle extras = getIntent().getExtras();
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					openStoreFromBundle(MainSlidingActivity.this, extras);
				}
			}, 50L);
		}
	}

	/**
	 * Collapses the tip toward the on-screen centre of the icon in tab child 3. This expects the
	 * tab to have at least four children.
	 */
	private void updateHbTipPosition() {
		if (hbTip.getVisibility() == View.VISIBLE) {
			View icon = tab.getChildAt(3).findViewById(R.id.icon);
			Rect rect = new Rect();
			icon.getGlobalVisibleRect(rect);
			hbTip.collapseToPoint(rect.centerX(), rect.centerY());
		}
	}

	/**
	 * The order of the adds fixes pages 0 to 3. It must match the drawable order used in
	 * applyTheme and in tab.setupTabs.
	 */
	private void initPages() {
		viewPager = (CustomMainViewPager) findViewById(R.id.main_vPager);
		if (fragments != null)
			fragments.clear();
		else
			fragments = new ArrayList<BaseFragment>();
		fragments.add(new NewsFragment());
		fragments.add(new HeadlineRecommendFragment());
		fragments.add(new VideoFragment());
		fragments.add(new CurrentActivity());

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				super.onPageSelected(index);
				tab.setCurrentTab(index);
				// Runs for swipes and programmatic changes alike; onPageChosen passes true instead
				// when the current tab is tapped again.
				fragments.get(index).onSelected(false);
			}
		});
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(),
				fragments));
	}

	/**
	 * Posted so the dialog is shown after the view is attached. The preference is reset right
	 * after showing, so each time the flag is set the dialog appears once; button 0 starts
	 * ExtraReader.
	 */
	private void checkSkinVersion() {
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				if (Config.GetBoolean("syspref_skinversion_toolow", false)) {
					DialogBuilder
							.create(MainSlidingActivity.this, true)
							.setMessage("您当前使用的皮肤包版本过低，请去\"个性皮肤\"中更新")
							.setButtons("更新皮肤", null)
							.setButtonColors(-1, 0xFFDCDCDC)
							.setDimColor(0x66000000)
							.show(new DialogBuilder.DialogClickListener() {
								@Override
								public void onClick(int which) {
									if (which == 0) {
										startActivity(new Intent(
												MainSlidingActivity.this,
												ExtraReader.class));
									}
								}
							});
					Config.PutBoolean("syspref_skinversion_toolow", false);
				}
			}
		});
	}

	/**
	 * Keeps a reference to the activity's list, so getCount and getItem follow its current
	 * contents.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		private List<BaseFragment> pages;

		public MainPagerAdapter(FragmentManager fragmentManager,
				List<BaseFragment> pages) {
			super(fragmentManager);
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}
	}

	@Override
	public void applyTheme() {
		applyTheme(true);
	}

	/**
	 * Only moves when the tapped index differs, and the move is animated via selectPage.
	 */
	public void onTabClick(int index) {
		if (index != viewPager.getCurrentItem()) {
			selectPage(index);
		}
	}

	/**
	 * Re-choosing the current tab calls onSelected(true) on its fragment. Otherwise the pager
	 * jumps without smooth scrolling, and its listener then updates the tab.
	 */
	@Override
	public void onPageChosen(int index, int prevIndex) {
		if (index == prevIndex)
			fragments.get(index).onSelected(true);
		else if (viewPager != null)
			viewPager.setCurrentItem(index);
	}

	/**
	 * Finishes every activity above this one, then this one.
	 */
	public void closeActivity(Activity activity, boolean succ) {
		ActivityNavigator.getInstance()
				.finishActivitiesAbove(MainSlidingActivity.class);
		finish();
	}

	@Override
	public void onStoreRefresh(boolean autoLogin) {
		super.onStoreRefresh(autoLogin);
		// Fragments get refreshData only after the base class handled the refresh; null entries
		// are skipped.
		if (fragments != null)
			for (int i = 0; i < fragments.size(); i++) {
				BaseFragment fragment = fragments.get(i);
				if (fragment != null) {
					fragment.refreshData();
				}
			}
	}

	@Override
	public void onHbTipAction(int type) {
		// The tip's action type goes to whichever page is currently shown.
		BaseFragment baseFragment = fragments.get(viewPager.getCurrentItem());
		if (baseFragment != null) {
			baseFragment.handleAction(type);
		}
	}

	public void setScrollEnabled(boolean enable) {
		if (viewPager != null) {
			viewPager.setScrollAble(enable);
		}
	}

	/**
	 * Shows the icon and tip only when the red packet is enabled and unclaimed. Page 3 is
	 * refreshed in every case, which needs fragments.get(3) to be a CurrentActivity.
	 */
	public void refreshRedPacketState() {
		if (AppUtils.isRedPacketEnabled()) {
			if (!AppUtils.isRedPacketClaimed()) {
				showHbIcon();
				showHbTip();
			}
		}
		((CurrentActivity) fragments.get(3)).refresh();
	}

	/**
	 * Both drawable arrays have four entries in page order. onCreate passes false because
	 * fragments is still null at that point; passing true there would fail on fragments.size().
	 */
	public void applyTheme(boolean syncFragments) {
		tab.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.bottomtabbg_v2));
		tab.setTabDrawables(new Drawable[] {
				ThemeManager.getDrawable(R.drawable.newbar_news_selector),
				ThemeManager.getDrawable(R.drawable.newbar_recommend_selector),
				ThemeManager.getDrawable(R.drawable.newbar_video_selector),
				ThemeManager.getDrawable(R.drawable.newbar_user_selector) },
				new Drawable[] {
						ThemeManager.getDrawable(R.drawable.tabselector),
						ThemeManager.getDrawable(R.drawable.tabselector),
						ThemeManager.getDrawable(R.drawable.tabselector),
						ThemeManager.getDrawable(R.drawable.tabselector) });
		hbIcon.setImageDrawable(ThemeManager.getDrawable(R.drawable.hb));
		hbTip.applyTheme();
		if (syncFragments) {
			for (int i = 0; i < fragments.size(); i++) {
				BaseFragment baseFragment = fragments.get(i);
				if (baseFragment != null)
					baseFragment.applyTheme(false);
			}
		}
	}

	/**
	 * Places hbIcon so its right edge lines up with the tab-3 icon and its vertical centre sits on
	 * the tab's top edge. For example, icon right 1000 with hbIcon width 60 gives leftMargin 940.
	 * Tab top 1800 with hbIcon height 80 gives topMargin 1760.
	 */
	public void showHbIcon() {
		View icon = tab.getChildAt(3).findViewById(R.id.icon);
		Rect rect = new Rect();
		icon.getGlobalVisibleRect(rect);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hbIcon.getLayoutParams();
		layoutParams.leftMargin = rect.right - hbIcon.getWidth();
		tab.getGlobalVisibleRect(rect);
		layoutParams.topMargin = rect.top - hbIcon.getHeight() / 2;
		hbIcon.setVisibility(View.VISIBLE);
	}

	public void hideHbIcon() {
		// INVISIBLE keeps the icon's layout space; the tip is then collapsed toward the tab icon.
		hbIcon.setVisibility(View.INVISIBLE);
		updateHbTipPosition();
	}

	public void showHbTip() {
		// Skipped while already visible, so repeated calls do not restart the tip.
		if (hbTip.getVisibility() != View.VISIBLE) {
			hbTip.showTip("红包来啦", "立即领取");
		}
	}

	@Override
	public void onUpdateStart() {
	}

	/**
	 * Hides the icon, then after 600 ms opens the first object in the stored "entries" array as a
	 * store style. Any exception while parsing is printed and leaves the red packet unclaimed,
	 * because markRedPacketClaimed runs only after openStyle returns.
	 */
	@Override
	public void onTipClicked() {
		hideHbIcon();
		tab.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					String readSignEntries = Config.ReadSignEntries();
					if (StringHelper.isNotEmpty(readSignEntries)) {
						JsonObjectWrapper objectWrapper = new JsonObjectWrapper(
								readSignEntries);
						JsonArrayWrapper arrayWrapper = objectWrapper
								.optArray("entries");
						if (arrayWrapper != null && arrayWrapper.length() > 0) {
							for (int i = 0; i < arrayWrapper.length(); i++) {
								// 此处只取第一条
								if (0 < arrayWrapper.length()) {
									JsonObjectWrapper jsonObject = arrayWrapper
											.getObject(0);
									BookMeta.MBookStoreStyle bookStyle = new BookMeta.MBookStoreStyle();
									bookStyle.id = jsonObject.getLong("id");
									bookStyle.itemType = 5;
									bookStyle.image = jsonObject.getString("image");
									bookStyle.contentType = jsonObject.getInt("contentType");
									bookStyle.bookstore = jsonObject.optInt("bookstore",
											1);
									bookStyle.name = jsonObject.getString("name");
									bookStyle.title = bookStyle.name;
									bookStyle.url = jsonObject.getString("url");
									// The url is cut at the first "&&", so "a?x=1&&y=2" becomes
									// "a?x=1".
									int indexOf = bookStyle.url.indexOf("&&");
									if (indexOf != -1)
										bookStyle.url = bookStyle.url.substring(0,
												indexOf);
									bookStyle.labelId = jsonObject.getLong("labelId");
									// insertId copies labelId and insertType is fixed at 1, unlike
									// openStoreFromBundle, which reads both from the bundle.
									bookStyle.insertId = bookStyle.labelId;
									bookStyle.insertType = 1;
									BookStoreStyleBaseFragment
											.openStyle(MainSlidingActivity.this,
													bookStyle, Integer.MAX_VALUE);

									AppUtils.markRedPacketClaimed();
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 600l);
	}

	public void refreshCurrentPage() {
		// Re-notifies the shown page as if it had just been swiped to.
		fragments.get(viewPager.getCurrentItem()).onSelected(false);
	}

	/**
	 * With "syspref_quitconfirm" on (the default), two presses within 3500 ms exit. For example, a
	 * press at 10000 stores the time and shows a toast; a press at 12000 (gap 2000) finishes. A
	 * press at 15000 instead (gap 5000) restarts the window from 15000.
	 */
	public void handleQuitPress() {
		if (Config.GetBoolean("syspref_quitconfirm", true)) {
			if (lastBackTime <= 0) {
				lastBackTime = System.currentTimeMillis();
				Toast.makeText(MainSlidingActivity.this, "再次按返回键退出应用",
						Toast.LENGTH_SHORT).show();
			} else {
				long now = System.currentTimeMillis();
				if (now - lastBackTime < 3500) {
					finish();
				} else {
					lastBackTime = now;
					Toast.makeText(MainSlidingActivity.this, "再次按返回键退出应用",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else
			finish();
	}

	/**
	 * The only button, and every click, finishes the activity.
	 */
	public void showUsbModeDialog() {
		DialogBuilder.create(this, true)
				.setMessage("USB模式下无法加载存储卡，退出USB模式后将自动恢复")
				.setButtons("退出应用", null)
				.show(new DialogBuilder.DialogClickListener() {
					@Override
					public void onClick(int id) {
						finish();
					}
				});
	}

	@Override
	public void saveConfig() {
		Config.Save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Views are bound before applyTheme(false), which touches tab, hbIcon and hbTip. initPages
	 * runs before the intent handlers because they post on viewPager. When the red packet is
	 * enabled but unclaimed, the icon and tip appear after 3000 ms; when it is disabled, polling
	 * starts instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.mainactivity);

		tab = (CustomTab) findViewById(R.id.tab);
		tab.setTabClickListener(this);

		hbIcon = (ImageView) findViewById(R.id.hb_iv);
		hbTip = (HbTipLayout) findViewById(R.id.hb_layout);
		hbTip.setTipClickListener(this);

		applyTheme(false);

		initPages();

		tab.setupTabs(
				null,
				new int[] { R.drawable.newbar_news_selector,
						R.drawable.newbar_recommend_selector,
						R.drawable.newbar_video_selector,
						R.drawable.newbar_user_selector }, 0, 0, true);

		Config.checkDefaultGroup();
		DataSyncManager.getInstance().checkData();

		handleWebIntent(true);
		handlePushIntent(true);

		SkinManager.getInstance().addListener(this);

		BookShelfManager.getInstance().init(this);

		AdAssistService.start(this);

		if (AppUtils.isRedPacketEnabled()) {
			if (!AppUtils.isRedPacketClaimed()) {
				tab.postDelayed(new Runnable() {
					@Override
					public void run() {
						showHbIcon();
						showHbTip();
					}
				}, 3000l);
			}
		} else {
			PollingManager.getInstance().start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().removeListener(this);
		// Stores the current page under "last_index" before instance is cleared.
		Config.PutInt("last_index", viewPager.getCurrentItem());
		instance = null;
	}

	/**
	 * The current fragment sees the key first, and back reaches handleQuitPress only if the
	 * fragment did not consume it. The method returns true for every key, so no key reaches
	 * super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = event.getKeyCode();
		final boolean kept = fragments.get(viewPager.getCurrentItem())
				.handleKeyDown(keyCode, event);
		if (!kept && key == KeyEvent.KEYCODE_BACK) {
			handleQuitPress();
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so the handlers below read the new extras rather than the launch
		// intent.
		setIntent(intent);
		handleWebIntent(false);
		handlePushIntent(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When finishing, the listener removal and instance clearing that onDestroy also does
		// happen here earlier.
		if (isFinishing()) {
			SkinManager.getInstance().removeListener(this);
			Config.Save();
			Config.PutInt("last_index", viewPager.getCurrentItem());
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The night-mode flag is consumed once, and it moves the pager to page 3.
		if (MyApplication.isNightModeApplied) {
			MyApplication.isNightModeApplied = false;
			if (viewPager.getCurrentItem() != 3) {
				selectPage(3);
			}
		}
		checkSkinVersion();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Config.Save();
		super.onSaveInstanceState(outState);
		// Config is saved before the state bundle is written, and the current page is stored under
		// "curActivityIndex".
		outState.putInt("curActivityIndex", viewPager.getCurrentItem());
	}

	@Override
	protected void onStart() {
		super.onStart();
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// FULLSCREEN is set first, then AppUtils.applyFullscreen adjusts the attributes from
		// Config.SystemSec.iAppFullscreen before they are applied.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		AppUtils.applyFullscreen(attrs,
				Config.SystemSec.iAppFullscreen);
		getWindow().setAttributes(attrs);
		// Runs on every start, so the USB dialog reappears while storage stays unmounted.
		if (!ReaderSettings.getInstance().storageMounted)
			showUsbModeDialog();
	}

}
