/*
 * News item with a title, one thumbnail and the source, label and comment row. bind hands the
 * first image url, if any, to the thumbnail view along with the video flag and duration. getThumb
 * returns that view's bitmap so sharing an opened item can include it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

public class NewsItem_1_Fragment extends NewsItemBaseFragment {
	private AlignedTextView titleView;
	private NewsItem_Thumb thumbView;
	private NewsItem_LabelComment labelComment;

	public NewsItem_1_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsItem_1_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsItem_1_Fragment(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView = ((AlignedTextView) findViewById(R.id.title_tv));
		thumbView = ((NewsItem_Thumb) findViewById(R.id.thumb1_iv));
		labelComment = ((NewsItem_LabelComment) findViewById(R.id.label_comment_rl));
	}

	@Override
	public void bind(Object data, int position) {
		super.bind(data, position);
		NewsBeans.NewsItem item = (NewsBeans.NewsItem) data;
		titleView.setText(item.title);
		// A null or empty image list passes null, leaving the thumbnail view to handle the missing
		// image.
		String thumbUrl = item.imageUrls != null && item.imageUrls.length > 0 ? item.imageUrls[0] : null;
		thumbView.setData(thumbUrl, item.hasVideo, item.duration);
		labelComment.setLabels(item.source, item.label, item.heat, item.commentCount);
	}

	@Override
	public void applyStyle() {
		super.applyStyle();
		titleView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
		thumbView.applyTheme();
		labelComment.applyTheme();
	}

	@Override
	public Bitmap getThumb() {
		return thumbView.getThumb();
	}
}
