/*
 * Text-only news item showing the title, the content text and a source, label, heat and comment
 * row, all coloured from the theme. It has no thumbnail, so sharing gets the base class's null
 * bitmap.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

public class NewsItem_0_Fragment extends NewsItemBaseFragment {
	private AlignedTextView titleView;
	private AlignedTextView contentView;
	private NewsItem_LabelComment labelComment;

	public NewsItem_0_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsItem_0_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsItem_0_Fragment(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView = ((AlignedTextView) findViewById(R.id.title_tv));
		contentView = ((AlignedTextView) findViewById(R.id.content_tv));
		labelComment = ((NewsItem_LabelComment) findViewById(R.id.label_comment_rl));
	}

	@Override
	public void bind(Object data, int position) {
		super.bind(data, position);
		// Assumes the bound object is a news item; anything else fails this cast.
		NewsBeans.NewsItem item = (NewsBeans.NewsItem) data;
		titleView.setText(item.title);
		contentView.setText(item.content);
		labelComment.setLabels(item.source, item.label, item.heat, item.commentCount);
	}

	@Override
	public void applyStyle() {
		super.applyStyle();
		// Title takes theme colour slot 2 and content takes slot 3.
		titleView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
		contentView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
		labelComment.applyTheme();
	}
}
