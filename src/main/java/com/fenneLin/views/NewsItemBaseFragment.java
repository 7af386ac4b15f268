/*
 * Base layout for one news list item. Subclasses find their children in initViews, fill them in
 * bind and colour them in applyStyle, and may supply a thumbnail through getThumb. After inflation
 * the three steps run in that order, and a tap on the item itself opens the news page through
 * shareNews. Impression tracking urls fire when the item's window becomes visible and click
 * tracking urls fire on open, each list at most once per item object.
 */
package com.fenneLin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ImageUtils;

import common.lib.base.text.StringHelper;

public class NewsItemBaseFragment extends LinearLayout implements
		android.view.View.OnClickListener {
	public NewsItemBaseFragment(Context context) {
		super(context);
	}

	@TargetApi(11)
	public NewsItemBaseFragment(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NewsItemBaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing for an item without a url, but returns true either way. Otherwise it fires the
	 * click tracking urls, shrinks the thumbnail and opens the web page activity. The activity
	 * gets the url and a share object built from the share url, title, content, first image url
	 * (empty when there is none) and thumbnail.
	 */
	public static boolean shareNews(Context act, NewsBeans.NewsItem data,
			Bitmap thumbnail) {
		if (StringHelper.hasText(data.url)) {
			NewsItemBaseFragment.sendTrackingUrls(data, NewsAction.CLICK);
			thumbnail = ImageUtils.compressForShare(thumbnail);
			String imageUrl = data.imageUrls != null && data.imageUrls.length > 0 ? data.imageUrls[0]
					: "";
			NewsBeans.MNewsShareItem shareItem = new NewsBeans.MNewsShareItem(data.shareUrl, data.title, data.content,
					imageUrl, thumbnail);

			Intent intent = new Intent(act, SurveyWebView.class);
			intent.putExtra("url", data.url);
			intent.putExtra("share_obj", shareItem);
			act.startActivity(intent);
		}
		return true;
	}

	protected Object data;
	public int styleVersion = -1;

	public void initViews() {
	}

	public void bind(Object data, int position) {
		this.data = data;
	}

	/**
	 * Only a tap on the item's own view with news data bound opens it; anything else returns
	 * false.
	 */
	public boolean handleClick(View view) {
		if (view == this) {
			if (data instanceof NewsBeans.NewsItem) {
				return openNews((NewsBeans.NewsItem) data);
			}
		}
		return false;
	}

	protected boolean openNews(NewsBeans.NewsItem data) {
		return shareNews(getContext(), data, getThumb());
	}

	/**
	 * 13dp left and right, 12dp top and bottom.
	 */
	protected void applyPadding() {
		int l = AppUtils.dip2px(13.0f);
		int t = AppUtils.dip2px(12.0f);
		setPadding(l, t, l, t);
	}

	public void applyStyle() {
		applyPadding();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	// Fires the tracking urls for the action once, then clears them
	private static void sendTrackingUrls(NewsBeans.NewsItem data, NewsAction action) {
		// The field is cleared before sending, so a second call for the same action finds nothing.
		// Each request's failure is swallowed so the remaining urls still go out.
		if (data == null)
			return;
		String[] trackingUrls = null;
		if (action == NewsAction.SHOW) {
			trackingUrls = data.showTrackingUrls;
			data.showTrackingUrls = null;
		} else if (action == NewsAction.CLICK) {
			trackingUrls = data.clickTrackingUrls;
			data.clickTrackingUrls = null;
		}
		if (trackingUrls != null) {
			for (String url : trackingUrls) {
				try {
					HttpManager.getInstance().sendRequest(
							new HttpRequest(0, url, HttpRequest.RequestMethod.METHOD_GET,
									null));
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * No thumbnail by default; subclasses with images return their loaded bitmap for sharing.
	 */
	public Bitmap getThumb() {
		return null;
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	};

	@Override
	protected void onFinishInflate() {
		// initViews must run before applyStyle because the subclasses' styling uses the children
		// it finds. setClickable(false) comes after setOnClickListener, which would otherwise
		// leave the item clickable.
		super.onFinishInflate();
		initViews();
		applyStyle();
		setOnClickListener(this);
		setClickable(false);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// A null data passes the cast, and sendTrackingUrls returns at once for it.
		if (visibility == VISIBLE) {
			sendTrackingUrls((NewsBeans.NewsItem) data, NewsAction.SHOW);
		}
	}

	enum NewsAction {
		SHOW(0), CLICK(1);
		private final int value;

		private NewsAction(int value) {
			this.value = value;
		}
	}
}
