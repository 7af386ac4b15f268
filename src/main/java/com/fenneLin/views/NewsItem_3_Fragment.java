/*
 * Binds one news row that shows a title, one thumbnail and a source/label/comment strip. initViews
 * looks up the three child views, bind fills them from a NewsItem, applyStyle recolors them from
 * the current theme, and getThumb hands back the loaded thumbnail bitmap.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

public class NewsItem_3_Fragment extends NewsItemBaseFragment {

	private AlignedTextView titleView;
	private NewsItem_Thumb thumbView;
	private NewsItem_LabelComment labelCommentView;
	
	public NewsItem_3_Fragment(Context context) {
		super(context);
	}

	public NewsItem_3_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsItem_3_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initViews() {
		super.initViews();
		// These lookups run after super.initViews(), so the row layout already holds these ids;
		// bind and applyStyle then use the fields without null checks.
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		thumbView = (NewsItem_Thumb) findViewById(R.id.thumb1_iv);
		labelCommentView = (NewsItem_LabelComment) findViewById(R.id.label_comment_rl);
	}
	
	@Override
	public void bind(Object dataSource, int position) {
		super.bind(dataSource, position);
		NewsBeans.NewsItem item = (NewsBeans.NewsItem) dataSource;
		titleView.setText(item.title);
		// Only the first image URL is used; a null or empty array passes null, and NewsItem_Thumb
		// starts no load for it.
		String thumbPath = null;
		if(item.imageUrls != null && item.imageUrls.length > 0)
			thumbPath = item.imageUrls[0];
		thumbView.setData(thumbPath, item.hasVideo, item.duration);
		labelCommentView.setLabels(item.source, item.label, item.heat, item.commentCount);
	}
	
	@Override
	public void applyStyle() {
		super.applyStyle();
		titleView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
		thumbView.applyTheme();
		labelCommentView.applyTheme();
	}
	
	@Override
	public Bitmap getThumb() {
		return thumbView.getThumb();
	}
	
}
