/*
 * Placeholder layout for a network-backed screen that switches between a loading panel and a
 * warning panel. Its children come from XML and are looked up once inflation finishes, so no
 * setter may be called before onFinishInflate. setState picks the panel, image, text and
 * clickability. A click on the whole view moves the empty state back to loading and is passed on
 * to the retry listener if one is set.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

public class NetRequestEmptyView extends RelativeLayout implements
		View.OnClickListener {
	private RelativeLayout loadingLayout;
	private RelativeLayout warningLayout;
	private SkinProgressBar progressBar;
	private TextView loadTitle;
	private TextView warningTitle;
	/**
	 * 1 shows the loading panel; 2 is the error state, 0 the empty state and 3 a clickable variant
	 * with a fixed image. setState treats any other value as loading.
	 */
	private int loadingState = 1;
	private OnClickListener clickListener;	

	public NetRequestEmptyView(Context context) {
		super(context);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs children with these ids in the inflated layout; registering itself as click listener
	 * also makes the whole view clickable until setState changes that.
	 */
	private void initViews() {
		setOnClickListener(this);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
		loadTitle = (TextView) findViewById(R.id.loadtitle_tv);
		loadTitle.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		warningLayout = (RelativeLayout) findViewById(R.id.warning_rl);
		warningTitle = (TextView) findViewById(R.id.warningtitle_tv);
		warningTitle.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		progressBar = (SkinProgressBar) findViewById(R.id.sending_pb);
	}		
	
	public void refreshProgressDrawable(){
		progressBar.setIndeterminateDrawableEx((BitmapDrawable) ThemeManager
				.getDrawable(R.drawable.umeng_xp_loading));
	}

	/**
	 * args is optional and its first entry replaces the default message. The warning panel must
	 * hold the image as child 0 and the text as child 1, because the casts below depend on that
	 * order.
	 */
	public void setState(int state, String... args) {
		loadingState = state;
		// Error state is clickable so a tap can retry, and its default text asks the user to tap
		// to reload.
		if (loadingState == 2) {
			this.setClickable(true);
			loadingLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.VISIBLE);
			AutoNightImageView warningImage = (AutoNightImageView) warningLayout.getChildAt(0);
			warningImage.setImageDrawable(ThemeManager.getDrawable(R.drawable.err_warning));
			TextView warningTv = (TextView) warningLayout.getChildAt(1);
			warningTv.setText(args.length>0?args[0]:"点击屏幕  重新加载");
		} else if (loadingState == 0) {
			this.setClickable(false);
			loadingLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.VISIBLE);
			AutoNightImageView warningImage = (AutoNightImageView) warningLayout.getChildAt(0);
			warningImage.setImageDrawable(ThemeManager.getDrawable(R.drawable.empty_tip));
			TextView warningTv = (TextView) warningLayout.getChildAt(1);
			warningTv.setText(args.length>0?args[0]:"(空)");
		} else if(loadingState == 3){
			this.setClickable(true);
			loadingLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.VISIBLE);
			AutoNightImageView warningImage = (AutoNightImageView) warningLayout.getChildAt(0);
			warningImage.setImageResource(R.drawable.animation_book_02);
			TextView warningTv = (TextView) warningLayout.getChildAt(1);
			warningTv.setText(args.length>0?args[0]:"(空)");
		} else {
			this.setClickable(false);
			warningLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRetryListener(OnClickListener l){
		clickListener = l;
	}

	public void setLoadTitle(String title) {
		loadTitle.setText(title);
	}

	public int getLoadingState() {
		return loadingState;
	}

	@Override
	public void onClick(View v) {
		// An empty-state tap goes back to loading before the retry listener runs; other states are
		// left as they are for the listener to change.
		if (loadingState == 0) {
			setState(1);
		}
		if(clickListener!=null)
			clickListener.onClick(v);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();		
	}
}
