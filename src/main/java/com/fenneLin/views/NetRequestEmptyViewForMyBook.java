/*
 * Loading and warning placeholder like the plain request view, plus an intercept tip and an
 * intercept button. These appear only after the view has stayed in the loading state for
 * interceptDelay milliseconds. The tip and button setters post delayed runnables on those child
 * views, and each runnable shows its view only if loadingState is still 1 when it runs. Any click
 * switches back to loading, then goes to the intercept listener for the intercept button and to
 * the retry listener otherwise. Children are looked up in onFinishInflate, so setters must wait
 * until inflation is done.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

public class NetRequestEmptyViewForMyBook extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Called when the user taps the intercept button; set through setOnIntereptL.
	 */
	public static interface InterceptListener
	{
		public void onIntercept();
	}
	private RelativeLayout loadingLayout;
	private RelativeLayout warningLayout;
	private SkinProgressBar progressBar;
	private AlignedTextView loadTitle;
	private TextView warningTitle;
	/**
	 * 1 means loading, the only state in which the delayed tip and button are revealed; 2 is error
	 * and 0 is empty.
	 */
	private int loadingState = 1;
	private OnClickListener clickListener;
	private AlignedTextView interceptTip;
	private AutoNightTextView interceptBtn;
	InterceptListener interceptListener;
	/**
	 * Delay in milliseconds (10 seconds) before the tip and the button are revealed.
	 */
	private int interceptDelay = 10000;
	private String interceptTipText;
	private String interceptBtnText;
	/**
	 * Checks the state when it fires rather than when it is posted, so leaving the loading state
	 * stops the reveal without removing the callback.
	 */
	private Runnable showTipRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(loadingState == 1)
			{
				interceptTip.setText(interceptTipText);
				interceptTip.setVisibility(VISIBLE);
			}
		}
	};
	private Runnable showBtnRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(loadingState == 1)
			{
				interceptBtn.setText(interceptBtnText);
				interceptBtn.setVisibility(VISIBLE);
			}
		}
	};
	public NetRequestEmptyViewForMyBook(Context context) {
		super(context);
	}

	public NetRequestEmptyViewForMyBook(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetRequestEmptyViewForMyBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The intercept button gets this view as its listener too, so onClick must tell the two
	 * sources apart.
	 */
	private void initViews() {
		setOnClickListener(this);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
		loadTitle = (AlignedTextView) findViewById(R.id.loadtitle_tv);
		loadTitle.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		warningLayout = (RelativeLayout) findViewById(R.id.warning_rl);
		warningTitle = (TextView) findViewById(R.id.warningtitle_tv);
		warningTitle.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		progressBar = (SkinProgressBar) findViewById(R.id.sending_pb);
		interceptTip = (AlignedTextView) findViewById(R.id.loadtip_tv);
		loadTitle.setTextAlign(2);
		loadTitle.setLineSpacing(AppUtils.dip2px(2));
		interceptTip.setTextAlign(2);
		interceptTip.setLineSpacing(AppUtils.dip2px(2));
		interceptTip.setTextColor(AppUtils.withAlpha(ThemeManager.getInstance().colors[3].iValue, 60));
		interceptBtn = (AutoNightTextView) findViewById(R.id.loadinterept_btn);
		interceptBtn.setOnClickListener(this);
		interceptBtn.setThemeColors(ThemeManager.getInstance().colors[4], ThemeManager.getInstance().secondaryColors[4]);
	}

	/**
	 * args is optional and its first entry replaces the default text; states other than 0 and 2
	 * show the loading panel. Child 0 of the warning panel is the image and child 1 is the text.
	 */
	public void setState(int state, String... args) {
		loadingState = state;
		if (loadingState == 2) {
			this.setClickable(true);
			loadingLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.VISIBLE);
			AutoNightImageView warningImage = (AutoNightImageView) warningLayout.getChildAt(0);
			// The error image is set as a background here, while the empty state below sets its
			// image as the image resource.
			warningImage.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.err_warning, 0));
			TextView warningTv = (TextView) warningLayout.getChildAt(1);
			warningTv.setText(args.length>0?args[0]:"点击屏幕  重新加载");
		} else if (loadingState == 0) {
			this.setClickable(false);
			loadingLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.VISIBLE);
			ImageView warningImage = (ImageView) warningLayout.getChildAt(0);
			warningImage.setImageResource(R.drawable.empty_tip);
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

	@Override
	public void onClick(View v) {
		// Switching to loading first hides the warning panel before either listener runs, and lets
		// reveals already posted still fire.
		setState(1);
		if (v == interceptBtn) {
			interceptListener.onIntercept();
		} else if(clickListener!=null)
			clickListener.onClick(v);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();		
	}
	/**
	 * A null or empty name cancels any pending reveal and hides the button. Otherwise the button
	 * is hidden and shown again interceptDelay after the latest call.
	 */
	public void setIntereptBtnName(String name){
		if (name == null || name.length() == 0) {
			interceptBtn.removeCallbacks(showBtnRunnable);
			interceptBtnText = name;
			interceptBtn.setText("");
			interceptBtn.setVisibility(View.INVISIBLE);
			return;
		}
		interceptBtnText = name;
		interceptBtn.setVisibility(View.INVISIBLE);
		interceptBtn.removeCallbacks(showBtnRunnable);
		interceptBtn.postDelayed(showBtnRunnable, interceptDelay);
	}
	/**
	 * Same rules as setIntereptBtnName, applied to the tip view and its own runnable.
	 */
	public void setIntereptTip(String tip){
		if (tip == null || tip.length() == 0) {
			interceptTip.removeCallbacks(showTipRunnable);
			interceptTipText = tip;
			interceptTip.setText("");
			interceptTip.setVisibility(View.INVISIBLE);
			return;
		}
		interceptTipText = tip;
		// Removing any earlier callback before posting keeps a single timer, counted from the
		// latest call.
		interceptTip.setVisibility(View.INVISIBLE);
		interceptTip.removeCallbacks(showTipRunnable);
		interceptTip.postDelayed(showTipRunnable, interceptDelay);
	}
	public void setOnIntereptL(InterceptListener l){
		interceptListener = l;
	}
}
