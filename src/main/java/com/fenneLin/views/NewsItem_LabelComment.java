/*
 * Shows a row's source, an optional tag and a comment count, and chooses for each item which tag
 * to draw. The child views are looked up once the layout inflates. applyTheme builds the tag's
 * outlined background, and setLabels later reuses that background, so applyTheme must run before
 * the first setLabels or the GradientDrawable cast fails.
 */
package com.fenneLin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

import common.lib.base.text.StringHelper;

public class NewsItem_LabelComment extends RelativeLayout {

	private TextView sourceView;
	private TextView labelView;
	private TextView commentView;
	
	public NewsItem_LabelComment(Context context) {
		super(context);
	}
	
	public NewsItem_LabelComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NewsItem_LabelComment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@TargetApi(21)
	public NewsItem_LabelComment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	private void bindViews() {
		sourceView = (TextView) findViewById(R.id.source_tv);
		labelView = (TextView) findViewById(R.id.lable_tv);
		commentView = (TextView) findViewById(R.id.comment_tv);
	}
	
	public void applyTheme() {
		sourceView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		labelView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(AppUtils.dip2px(2.0F));
		gd.setColor(Color.TRANSPARENT);
		// The outline is a 1dp stroke of colors[3] passed through withAlpha with 70, drawn round a
		// transparent box with 2dp corners.
		gd.setStroke(AppUtils.dip2px(1.0F), AppUtils.withAlpha(ThemeManager.getInstance().colors[3].iValue, 70));
		labelView.setBackgroundDrawable(gd);
		commentView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
	}
	
	public void setLabels(String source, String label, long heat, long commentCount) {
		sourceView.setText(source);
		// The literal is on the left, so a null label just fails this test and falls through to
		// the isNotEmpty check.
		if("广告".equalsIgnoreCase(label)) {
			// ads show only the label, no comment count
			labelView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
			GradientDrawable gd = (GradientDrawable) labelView.getBackground();
			gd.setStroke(AppUtils.dip2px(1.0F), AppUtils.withAlpha(ThemeManager.getInstance().colors[3].iValue, 70));
			labelView.setText(label);
			labelView.setVisibility(VISIBLE);
			commentView.setVisibility(GONE);
		}else {
			if(StringHelper.isNotEmpty(label)) {
				// Every branch that shows the tag resets its text color and stroke, because an
				// earlier setLabels on the same view may have left the red heat style on it.
				labelView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
				GradientDrawable gd = (GradientDrawable) labelView.getBackground();
				gd.setStroke(AppUtils.dip2px(1.0F), AppUtils.withAlpha(ThemeManager.getInstance().colors[3].iValue, 70));
				labelView.setText(label);
				labelView.setVisibility(VISIBLE);
			}else if(heat != 0) {
				// With no label but a nonzero heat, a red marker is drawn; its alpha is 30 in
				// night mode and 70 otherwise, for the text and the outline alike.
				labelView.setTextColor(AppUtils.withAlpha(Color.RED, Config.ReaderSec.iNightmode ? 30 : 70));
				GradientDrawable gd = (GradientDrawable) labelView.getBackground();
				gd.setStroke(AppUtils.dip2px(1.0F), AppUtils.withAlpha(Color.RED, Config.ReaderSec.iNightmode ? 30 : 70));
				labelView.setText("热");
				labelView.setVisibility(VISIBLE);
			}else
				labelView.setVisibility(GONE);
			// For example, commentCount 12 shows "12评"; zero still shows "0评".
			commentView.setText(commentCount + "评");
			commentView.setVisibility(VISIBLE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
}
