/*
 * News item with a title, up to three thumbnails in a row and the source, label and comment row.
 * bind fills one thumbnail per image url and hides the slots without one. getThumb picks the first
 * loaded bitmap for sharing.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

public class NewsItem_2_Fragment extends NewsItemBaseFragment {
	private AlignedTextView titleView;
	private NewsItem_Thumb thumbView1;
	private NewsItem_Thumb thumbView2;
	private NewsItem_Thumb thumbView3;
	private NewsItem_LabelComment labelComment;

	public NewsItem_2_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsItem_2_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsItem_2_Fragment(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView = ((AlignedTextView) findViewById(R.id.title_tv));
		thumbView1 = ((NewsItem_Thumb) findViewById(R.id.thumb1_iv));
		thumbView2 = ((NewsItem_Thumb) findViewById(R.id.thumb2_iv));
		thumbView3 = ((NewsItem_Thumb) findViewById(R.id.thumb3_iv));
		labelComment = ((NewsItem_LabelComment) findViewById(R.id.label_comment_rl));
	}

	@Override
	public void bind(Object data, int position) {
		super.bind(data, position);
		NewsBeans.NewsItem item = (NewsBeans.NewsItem) data;
		titleView.setText(item.title);
		// For a non-null list, missing slots become INVISIBLE so they keep their space and the
		// shown thumbnails keep their size and place. For example, two urls show slots 1 and 2 and
		// leave slot 3 blank. An empty array hides all three the same way.
		if (item.imageUrls != null) {
			if (item.imageUrls.length > 0) {
				thumbView1.setVisibility(View.VISIBLE);
				// Every thumbnail gets the item's single video flag and duration.
				thumbView1.setData(item.imageUrls[0], item.hasVideo, item.duration);
			} else {
				thumbView1.setVisibility(View.INVISIBLE);
			}
			if (item.imageUrls.length > 1) {
				thumbView2.setVisibility(View.VISIBLE);
				thumbView2.setData(item.imageUrls[1], item.hasVideo, item.duration);
			} else {
				thumbView2.setVisibility(View.INVISIBLE);
			}
			if (item.imageUrls.length > 2) {
				thumbView3.setVisibility(View.VISIBLE);
				thumbView3.setData(item.imageUrls[2], item.hasVideo, item.duration);
			} else {
				thumbView3.setVisibility(View.INVISIBLE);
			}
		} else {
			thumbView1.setVisibility(View.GONE);
			thumbView2.setVisibility(View.GONE);
			thumbView3.setVisibility(View.GONE);
		}
		labelComment.setLabels(item.source, item.label, item.heat, item.commentCount);
	}

	@Override
	public void applyStyle() {
		super.applyStyle();
		titleView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
		thumbView1.applyTheme();
		thumbView2.applyTheme();
		thumbView3.applyTheme();
		labelComment.applyTheme();
	}

	@Override
	public Bitmap getThumb() {
		// First non-null bitmap in slot order 1, 2, 3, or null when no slot has one.
		Bitmap bitmap = thumbView1.getThumb();
		if (bitmap == null) {
			bitmap = thumbView2.getThumb();
			if (bitmap == null) {
				bitmap = thumbView3.getThumb();
			}
		}
		return bitmap;
	}
}
