/*
 * Builds its views in code: a fixed-size image on the left and a column holding the title and
 * summary. Style rows reach showContent through bindData, and news rows reach it through bind.
 * showContent hides an empty summary or image. applyStyle colours both texts from the current
 * palette. showContent and applyStyle use the views, so initViews must run first.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.squareup.picasso.Picasso;

import common.lib.base.text.StringHelper;

/** The default style row: an image beside a title and a two-line summary. */
public class BookStoreStyle_Fragment_Def extends BookStoreStyleBaseFragment {
    private ImageView imageView;
    private TextView titleView;
    private TextView summaryView;

    public BookStoreStyle_Fragment_Def(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        super.initViews();
        Context context = getContext();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 80 × 60 dp, converted with the system density: at density 2 this is 160 × 120 px.
        LayoutParams lp = new LayoutParams(AppUtils.dip2px(80), AppUtils.dip2px(60));
        lp.rightMargin = AppUtils.dip2px(10);
        addView(imageView, lp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setMaxLines(2);
        texts.addView(titleView);
        summaryView = new TextView(context);
        summaryView.setTextSize(13);
        summaryView.setMaxLines(2);
        texts.addView(summaryView);
        // Width 0 with weight 1 gives the text column all the width left after the image and its
        // 10 dp margin.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void bind(Object data, int position) {
        super.bind(data, position);
        // The news row's data must be a NewsItem. Only its first image URL is shown.
        NewsBeans.NewsItem item = (NewsBeans.NewsItem) data;
        showContent(item.title, item.content,
                item.imageUrls != null && item.imageUrls.length > 0 ? item.imageUrls[0] : null);
    }

    @Override
    protected void showContent(String title, String summary, String imageUrl) {
        titleView.setText(title);
        summaryView.setText(summary);
        summaryView.setVisibility(StringHelper.hasText(summary) ? View.VISIBLE : View.GONE);
        if (StringHelper.hasText(imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            // The context tag groups this screen's requests so they can be paused or cancelled
            // together.
            Picasso.with(getContext()).load(imageUrl).fit().centerCrop().tag(getContext()).into(imageView);
        } else {
            // Cancelling the pending load keeps a recycled row from later getting the previous
            // item's image.
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyStyle() {
        super.applyStyle();
        // getInstance first sets the palette to the current night setting. Index 2 is content text
        // and index 3 is secondary text.
        titleView.setTextColor(ThemeManager.getInstance().colors[2].iValue);
        summaryView.setTextColor(ThemeManager.getInstance().colors[3].iValue);
    }
}
