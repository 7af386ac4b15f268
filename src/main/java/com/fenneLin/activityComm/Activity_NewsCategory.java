/*
 * Lets the user choose news categories by moving them between two grids: the user's own
 * categories, which can be reordered by dragging, and recommended ones fetched from
 * NewsDataSource. onCreate hides both sections and starts the fetch. OnNewDataArrived fills the
 * recommended list, and reloadData merges it with the saved list and builds both adapters. A tap
 * snapshots the tapped cell, puts a placeholder in the other grid, flies the snapshot there on an
 * overlay and, when the animation ends, copies a backup list into the destination grid. Going back
 * puts the pinned category in front and saves the user's list through Config.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.CategoryAdapter;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.config.Config;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.newsDataSource.NewsDataSource;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.TagBadgeView;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_NewsCategory extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DataArrivalListener {
	private TextView myTagLabel, myTagTip, tagLabel, tagTip;
	private TagBadgeView myTagBadge, tagBadge;
	private DragGrid myTagGrid, tagGrid;
	/**
	 * The user's categories as read from Config, minus the pinned one. It may stay null if Config
	 * returns nothing, and the my-tags adapter holds this same list object.
	 */
	List<NewsBeans.NewsCategory> myTags;
	private FrameLayout contentFrame;
	/**
	 * The next contents of myTags during a move into my tags: the current list plus the moved
	 * category at the end.
	 */
	List<NewsBeans.NewsCategory> myTagsBackup = new ArrayList<>();
	List<NewsBeans.NewsCategory> recommendedTags = new ArrayList<>();
	List<NewsBeans.NewsCategory> recommendedTagsBackup = new ArrayList<>();
	/**
	 * Holds the first fetched category. It is kept out of both grids and put back at the front of
	 * the list when saving.
	 */
	List<NewsBeans.NewsCategory> pinnedTags = new ArrayList<>();
	
	private NetRequestEmptyView netEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tags_layout);
		getWindow().getDecorView().setBackgroundDrawable(
				ThemeManager.getDrawable(R.drawable.clientbg));
		View include = findViewById(R.id.title_view);
		include.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
		ImageView ivLeft = (ImageView) include.findViewById(R.id.toolbar_left_btn);
		ivLeft.setOnClickListener(this);
		ivLeft.setBackgroundDrawable(ThemeManager.getDrawable(
				R.drawable.group_img_circleselector));
		ivLeft.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		ImageView ivRight = (ImageView) include.findViewById(R.id.toolbar_right_btn);
		ivRight.setVisibility(View.INVISIBLE);
		AlignedTextView title = (AlignedTextView) include.findViewById(R.id.title_tv);
		title.setStyleColorEnable(false);
		title.setTextAlign(2);
		title.setText("定制频道  兴趣阅读");
		title.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		
		// Used for the badge width, and half of it as the value passed beside the colour.
		int margin = AppUtils.dip2px(2);
		
		myTagLabel = (TextView) findViewById(R.id.mytag_label_tv);
		myTagLabel.setVisibility(View.GONE);
		myTagTip = (TextView) findViewById(R.id.mytag_tip_tv);
		myTagTip.setVisibility(View.GONE);
		myTagBadge = new TagBadgeView(this, ThemeManager.getInstance().colors[2].iValue, margin/2.0f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = AppUtils.dip2px(6);
		((LinearLayout)myTagLabel.getParent()).addView(myTagBadge, 0, lp);
		// The badge is as tall as the label text less dip2px(2), so it lines up with the label's
		// glyphs.
		myTagBadge.setSize(margin, (int)myTagLabel.getTextSize()-AppUtils.dip2px(2));
		myTagBadge.setVisibility(View.GONE);
		
		tagLabel = (TextView) findViewById(R.id.tag_label_tv);
		tagLabel.setVisibility(View.GONE);
		tagTip = (TextView) findViewById(R.id.tag_tip_tv);
		tagTip.setVisibility(View.GONE);
		tagBadge = new TagBadgeView(this, ThemeManager.getInstance().colors[2].iValue, margin/2.0f);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.rightMargin = AppUtils.dip2px(6);
		((LinearLayout)tagLabel.getParent()).addView(tagBadge, 0, lp2);
		tagBadge.setSize(margin, (int)tagLabel.getTextSize()-AppUtils.dip2px(2));
		tagBadge.setVisibility(View.GONE);
		
		// Stays hidden with the labels until reloadData shows everything once categories arrive.
		contentFrame = (FrameLayout) findViewById(R.id.sp);
		contentFrame.setVisibility(View.GONE);
		
		myTagGrid = (DragGrid) findViewById(R.id.mytag_gv);
		myTagGrid.setOnItemClickListener(this);
		myTagGrid.setOnItemLongClickListener(null);
		myTagGrid.setDragEnabled(true);
		tagGrid = (DragGrid) findViewById(R.id.tag_gv);
		tagGrid.setNumColumns(4);
		tagGrid.setOnItemClickListener(this);
		tagGrid.setOnItemLongClickListener(null);
		// Only the user's own grid can be reordered by dragging. The recommended grid only takes
		// taps.
		tagGrid.setDragEnabled(false);
		netEmptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		// Set to 1 before the first fetch. OnNewDataArrived sets 0 on success and 2 on failure.
		netEmptyView.setState(1);
		netEmptyView.setRetryListener(this);
		// Shows while the recommended grid has no items. Its clicks reach onClick by id and fetch
		// again.
		tagGrid.setEmptyView(netEmptyView);
		
		// Runs after all views are found, because applyTheme colours them directly.
		applyTheme();
		
		requestData();
	}

	@Override
	public boolean OnNewDataArrived(int id, int status,
			Object result, Object... extra) {
		// Callbacks that arrive after the screen is finishing are dropped. The method returns true
		// in every case.
		if(isFinishing())return true;
		if(id == NewsDataSource.BASE_CATEGORIES){
			if(status==0){
				netEmptyView.setState(0);
				List<NewsBeans.NewsCategory> others = (List<NewsBeans.NewsCategory>)result;
				// A null result adds nothing, but reloadData still runs and shows both sections.
				if(others!=null)recommendedTags.addAll(others);
				reloadData();
			}else{
				netEmptyView.setState(2);
			}
		}
		return true;
	}
	
	// Moves the first fetched category into the pinned list and drops duplicates between the saved and the fetched categories
	private void mergeSavedCategories() {
		// With no fetched category nothing is pinned. Names match ignoring case, and each pass
		// drops only the first match. Example: fetched [A, B, C] and saved [a, C] give pinned [A],
		// my tags [C] and recommended [B].
		if (!recommendedTags.isEmpty())
			pinnedTags.add(recommendedTags.remove(0));
		myTags = Config.ReadNewsCategories();
		if (myTags != null) {
			for (int i = 0; i < pinnedTags.size(); i++) {
				for (int j = 0; j < myTags.size(); j++) {
					if (pinnedTags.get(i).name.equalsIgnoreCase(myTags.get(j).name)) {
						myTags.remove(j);
						break;
					}
				}
			}
			for (int i = 0; i < myTags.size(); i++) {
				NewsBeans.NewsCategory category = myTags.get(i);
				for (int j = 0; j < recommendedTags.size(); j++) {
					if (category.name.equalsIgnoreCase(recommendedTags.get(j).name)) {
						recommendedTags.remove(j);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Shows both sections and binds them. Each grid gets its adapter on the first call and is only
	 * notified after that.
	 */
	private void reloadData() {
		mergeSavedCategories();
		myTagLabel.setVisibility(View.VISIBLE);
		myTagTip.setVisibility(View.VISIBLE);
		myTagBadge.setVisibility(View.VISIBLE);
		tagLabel.setVisibility(View.VISIBLE);
		tagTip.setVisibility(View.VISIBLE);
		tagBadge.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.VISIBLE);
		// If Config returned no list, the my-tags grid gets no adapter.
		if (myTags != null) {
			refreshMyTags(false);
		}
		if (recommendedTags != null) {
			refreshTagGrid(false);
		}
	}
	
	/**
	 * Pinned categories are inserted in front of myTags in place, so the saved order starts with
	 * them. The result is set only when a list exists to save.
	 */
	private void saveCategories() {
		if (myTags != null) {
			myTags.addAll(0, pinnedTags);
			Config.SaveNewsCategories(myTags);
			setResult(RESULT_OK);
		}
	}
	
	@Override
	public void applyTheme(){
		myTagLabel.setTextColor(ThemeManager.getInstance().colors[2].iValue);
		myTagTip.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		tagLabel.setTextColor(ThemeManager.getInstance().colors[2].iValue);
		tagTip.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		contentFrame.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.style_title_empty, new int[]{1}));
	}

	@Override
	public void onBackPressed() {
		// Saving comes before super because super finishes the activity, and setResult must happen
		// before finish for the caller to receive RESULT_OK.
		saveCategories();
		super.onBackPressed();
	}
	
	
	/**
	 * True from the tap that starts a move until its animation ends. Both grids ignore taps while
	 * it is set, so only one snapshot flies at a time.
	 */
	private boolean animating = false;

	/**
	 * Adds the view to the overlay and places it with margins taken from the given window
	 * coordinates.
	 */
	private View getAndAddView(ViewGroup parent, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		parent.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Snapshots the cell from its drawing cache. The stale cache is destroyed first so it is
	 * rebuilt from the current state. The bitmap is copied so it outlives the cache released right
	 * after.
	 */
	private ImageView getImageView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * Each call stacks a new full-size LinearLayout on the window's decor view, so the flying
	 * snapshot draws above both grids.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		decorView.addView(layout);
		return layout;
	}

	/**
	 * Animates the snapshot between two window positions for 300 ms. When it ends, it settles both
	 * adapters and clears animating.
	 */
	private void moveTag(final View moveView, final int[] startLocation, final int[] endLocation,
			final CategoryAdapter from, final CategoryAdapter to) {
							int[] viewLocation = new int[2];
							moveView.getLocationInWindow(viewLocation);
							final ViewGroup moveViewGroup = getMoveViewGroup();
							final View mMoveView = getAndAddView(moveViewGroup, moveView, viewLocation);
							// The start and end window coordinates are used as offsets from the
							// overlay's own laid-out position.
							TranslateAnimation moveAnimation = new TranslateAnimation(
									startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
							moveAnimation.setDuration(300L);
							// Neither the animation nor the set keeps its end state, and the
							// snapshot is removed on end anyway.
							moveAnimation.setFillAfter(false);
							AnimationSet moveAnimationSet = new AnimationSet(true);
							moveAnimationSet.setFillAfter(false);
							moveAnimationSet.addAnimation(moveAnimation);
							if (from == myTagGrid.getAdapter()) {
								// fade out while moving out of my tags
								AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
								alpha.setDuration(300L);
								moveAnimationSet.addAnimation(alpha);
							}
							mMoveView.startAnimation(moveAnimationSet);
							
							moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									animating = true;
								}

								@Override
								public void onAnimationRepeat(Animation animation) {}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The overlay goes first so the snapshot no longer covers the
									// grid. The destination is then shown and the source drops its
									// marked item. Only the grid whose adapter is `to` is refilled
									// from its backup; the other is just redrawn.
									moveViewGroup.removeView(mMoveView);
									to.setNewItemVisible(true);
									from.removeMarked();
									refreshMyTags(to == myTagGrid.getAdapter());
									refreshTagGrid(to == tagGrid.getAdapter());
									animating = false;
								}
							});
			}
	
	/**
	 * With updateData the list is refilled from myTagsBackup in place rather than replaced, so the
	 * adapter, which holds this list object, sees the new items. This also drops the placeholder.
	 */
	private void refreshMyTags(boolean updateData){
		if(updateData){
			myTags.clear();
			myTags.addAll(myTagsBackup);
		}
		CategoryAdapter adapter = (CategoryAdapter)myTagGrid.getAdapter();
		if(adapter==null){
			adapter =new CategoryAdapter(this, myTags, 1); 
			myTagGrid.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Works like refreshMyTags for the recommended list. It also points the adapter's items at
	 * recommendedTags again before notifying.
	 */
	private void refreshTagGrid(boolean updateData){
		if(updateData){
			recommendedTags.clear();
			recommendedTags.addAll(recommendedTagsBackup);
		}
		CategoryAdapter adapter = (CategoryAdapter)tagGrid.getAdapter();
		if(adapter==null){
			adapter =new CategoryAdapter(this, recommendedTags, 0); 
			tagGrid.setAdapter(adapter);
		}else{
			adapter.items = recommendedTags;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.netrequest_emptyview){
			requestData();
		}else if(v.getId() == R.id.toolbar_left_btn){
			onBackPressed();
		}
	}
	
	private void requestData(){
		// The fixed string is passed as is. The answer comes back to OnNewDataArrived, since this
		// activity is the listener.
		NewsDataSource.getInstance().fetchCategories("yctta2018012301news",this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// With no recommended categories taps in the recommended grid are ignored; my tags can
		// still move back.
		if(parent != myTagGrid && (recommendedTags==null || recommendedTags.isEmpty())){
			return;
		}
		if (parent == myTagGrid) {
			// 我的频道
			if (animating) {
				return;
			}
			// Tapping in my tags moves that category to the front of the recommended grid.
			final CategoryAdapter from = (CategoryAdapter) parent.getAdapter();
			final NewsBeans.NewsCategory newOp = (NewsBeans.NewsCategory)from.getItem(position);
			// The selected flag is cleared on the moving category, and the opposite branch sets
			// it.
			newOp.selected = false;
			// 找到要添加的tab
			if (tagGrid != null) {
				// 要添加的gridview的数据源
				final CategoryAdapter to = (CategoryAdapter) tagGrid.getAdapter();
				// The snapshot is taken before the placeholder is added, so it shows the tapped
				// cell.
				final ImageView moveImageView = getImageView(view);
				if (moveImageView != null) {
					int[] startLocation = new int[2];
					view.getLocationInWindow(startLocation);
					// The backup is the recommended list with the moved category at its front, where
					// the placeholder below opens a slot. It replaces the list, placeholder included,
					// once the animation ends.
					recommendedTagsBackup.clear();
					recommendedTagsBackup.addAll(recommendedTags);
					recommendedTagsBackup.add(0, newOp);
					NewsBeans.NewsCategory placeHolder = new NewsBeans.NewsCategory();placeHolder.name = "";
					recommendedTags.add(0, placeHolder);
					to.notifyDataSetChanged(); // 通知去更新添加的界面
					// Set before the delayed post, so taps during the 50 ms wait are ignored too.
					animating = true;
					
					// The 50 ms delay lets the notified grid lay out the placeholder cell before
					// its position is read.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								if(tagGrid.getChildCount() ==0 ){
									tagGrid.getLocationInWindow(endLocation);
								}else{
									View tabView = tagGrid.getChildAt(0);
									tabView.getLocationInWindow(endLocation);
								}
								moveTag(moveImageView, startLocation,
										endLocation, from, to);
								// The tapped item is only marked here. moveTag's end handler
								// removes it with removeMarked.
								from.markRemoved(position);
							} catch (Exception e) {
								animating = false;
							}
						}

					}, 50L);

				}
			}
		} else {
			if (animating) {
				return;
			}
			// The limit counts myTags only and leaves the pinned category out. With 30 entries
			// already, the tap shows a toast and nothing moves.
			if (myTags.size() >= 30) {
				Toast.makeText(this, "您最多选择30个标签！", Toast.LENGTH_SHORT).show();
				return;
			}
			final CategoryAdapter from = (CategoryAdapter) parent.getAdapter();
			final CategoryAdapter to = (CategoryAdapter) myTagGrid.getAdapter();
			final NewsBeans.NewsCategory moveOp = (NewsBeans.NewsCategory)from.getItem(position);
			moveOp.selected = true;
			view.invalidate();
			final ImageView moveImageView = getImageView(view);
			if (moveImageView != null) {
				final int[] startLocation = new int[2];
				view.getLocationInWindow(startLocation);
				
				// When the last recommended item leaves, the empty view will appear, so it is
				// switched to state 0 rather than loading or failure.
				if(from.getCount()==1)netEmptyView.setState(0);
				// Example: my tags [A, B] and tapped C give backup [A, B, C]. The grid shows [A,
				// B, placeholder] during the flight, then [A, B, C].
				myTagsBackup.clear();
				myTagsBackup.addAll(myTags);
				myTagsBackup.add(moveOp);
				NewsBeans.NewsCategory placeHolder = new NewsBeans.NewsCategory();placeHolder.name = "";
				myTags.add(placeHolder);
				to.notifyDataSetChanged(); // 通知去更新添加的界面
				animating = true;
				
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						try {
							final int[] endLocation = new int[2];
							// 获取终点的坐标
							if(myTagGrid.getChildCount() ==0 ){
								myTagGrid.getLocationInWindow(endLocation);
							}else{
								// The last child is the placeholder just appended, so the snapshot
								// lands at the end of my tags.
								View tabView = myTagGrid.getChildAt(myTagGrid.getChildCount()-1);
								tabView.getLocationInWindow(endLocation);
							}
							moveTag(moveImageView, startLocation, endLocation, from, (CategoryAdapter) myTagGrid.getAdapter());
							from.markRemoved(position);
						} catch (Exception e) {
							animating = false;
						}

					}

				}, 50L);

			}
		}

	}


}
