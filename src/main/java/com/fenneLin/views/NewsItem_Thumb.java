/*
 * Draws a news thumbnail with an optional play icon and duration badge. The children are looked up
 * after inflation. applyTheme sets the play icon, the badge background and a placeholder. setData
 * loads the image through Picasso and toggles the video overlays, and getThumb returns whatever
 * bitmap the image view holds.
 */
package com.fenneLin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.squareup.picasso.Picasso;
import com.yctt.reader.R;

import common.lib.base.text.StringHelper;

public class NewsItem_Thumb extends RelativeLayout {

	private AutoNightImageView thumbImage;
	private AutoNightImageView videoIconImage;
	private TextView durationView;
	
	public NewsItem_Thumb(Context context) {
		super(context);
	}
	
	public NewsItem_Thumb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NewsItem_Thumb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(21)
	public NewsItem_Thumb(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Splits whole seconds into fields and drops leading units that are zero: 3725 gives 1 h, 2
	 * min, 5 s and "01:02:05"; 65 gives "01:05"; 7 gives just "07".
	 */
	private static String formatDuration(long secs) {
		long mills = secs * 1000;
		long hour = mills / (3600 * 1000);
		long min = mills % (3600 * 1000) / (60 * 1000);
		long sec = mills % (3600 * 1000) % (60 * 1000) / 1000;
		String result;
		if(hour > 0)
			result = String.format("%02d:%02d:%02d", hour, min, sec);
		else if(min > 0)
			result = String.format("%02d:%02d", min, sec);
		else
			result = String.format("%02d", sec);
		return result;
	}
	
	private void bindViews() {
		thumbImage = (AutoNightImageView) findViewById(R.id.thumb_iv);
		videoIconImage = (AutoNightImageView) findViewById(R.id.video_iv);
		durationView = (TextView) findViewById(R.id.video_duration_tv);
	}
	
	public void applyTheme() {
		videoIconImage.setImageDrawable(ThemeManager.getDrawable(R.drawable.icon_play));
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(AppUtils.dip2px(9.0F));
		// The ARGB value has alpha 0x7f, so the duration text sits on a roughly half-transparent
		// black pill with 9dp corners.
		gd.setColor(0x7f000000);
		durationView.setBackgroundDrawable(gd);
		durationView.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		// The placeholder is set as the background, so it shows behind the image until Picasso
		// fills the foreground drawable.
		thumbImage.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.def_thumb, new int[]{0, 1}));
	}
	
	public void setData(String path, boolean hasVideo, long pDuration) {
		// With a null or empty path no load starts, and the image view keeps whatever drawable it
		// had. The request is tagged with the view's context, so pauseTag and resumeTag on that
		// context hold or resume it.
		if(StringHelper.isNotEmpty(path)) {
			Picasso.with(getContext()).load(path).fit().tag(getContext()).into(thumbImage);
		}
		if(hasVideo) {
			videoIconImage.setVisibility(VISIBLE);
			durationView.setVisibility(VISIBLE);
			// A video whose duration is not positive keeps the play icon but hides the badge.
			if(pDuration > 0) {
				durationView.setText(formatDuration(pDuration));
			}else
				durationView.setVisibility(GONE);
		}else {
			videoIconImage.setVisibility(GONE);
			durationView.setVisibility(GONE);
		}
	}
	
	public Bitmap getThumb() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbImage.getDrawable();
		if(bitmapDrawable != null)
			return bitmapDrawable.getBitmap();
		else
			return null;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
}
