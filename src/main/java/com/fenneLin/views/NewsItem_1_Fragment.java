package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

/**
 * News item with a title and a single thumbnail.
 */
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
		NewsBeans.NewsItem da = (NewsBeans.NewsItem) data;
		titleView.setText(da.title);
		// A null URL is passed when the item has no images.
		String thumb_url = da.imageUrls != null && da.imageUrls.length > 0 ? da.imageUrls[0] : null;
		thumbView.setData(thumb_url, da.hasVideo, da.duration);
		labelComment.setLabels(da.source, da.label, da.heat, da.commentCount);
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
