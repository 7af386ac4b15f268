package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.LogUtil;

import common.lib.base.text.StringHelper;

/**
 * A row that shows one book-store style and opens it when tapped; as a news row (display type 4
 * and up) it shows the news item instead. Subclasses show the content in showContent.
 */
public class BookStoreStyleBaseFragment extends NewsItemBaseFragment {
    public interface OnFragmentClickListener {
        void onClickHandled();

        void onFragmentClick(View view, BookMeta.MBookStoreStyle style, BookMeta.MBookStoreStyle parent, int position);
    }

    protected BookMeta.MBookStoreStyle style;
    protected int stylePosition;
    private OnFragmentClickListener clickListener;

    public BookStoreStyleBaseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens what a style points at. actionType 17: the activity class named by actionTarget; 12:
     * actionTarget as a web page; a style with no action (web, push and sign entries) opens its
     * url as a web page. The web screen gets url, title, insertid (long) and inserttype (int).
     */
    public static void openStyle(Context context, BookMeta.MBookStoreStyle style, int flag) {
        Intent intent;
        if (style.actionType == 17) {
            try {
                intent = new Intent(context, Class.forName(style.actionTarget));
            } catch (ClassNotFoundException e) {
                LogUtil.log("no screen " + style.actionTarget);
                return;
            }
        } else {
            String url = style.actionType == 12 ? style.actionTarget : style.url;
            if (!StringHelper.hasText(url))
                return;
            intent = new Intent(context, SurveyWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("title", style.title);
            intent.putExtra("insertid", style.insertId);
            intent.putExtra("inserttype", style.insertType);
        }
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setOnFragmentClickListener(OnFragmentClickListener listener) {
        clickListener = listener;
    }

    public void bindData(BookMeta.MBookStoreStyle style, int position) {
        this.style = style;
        data = null;
        stylePosition = position;
        showContent(style.title, style.summary, style.image);
    }

    @Override
    public void bind(Object data, int position) {
        super.bind(data, position);
        style = null;
    }

    /** Shows a title, a summary and an image URL (each may be null). */
    protected void showContent(String title, String summary, String imageUrl) {
    }

    public void refreshTheme() {
        applyStyle();
    }

    @Override
    public boolean handleClick(View view) {
        if (view != this || style == null)
            return super.handleClick(view);
        openStyle(getContext(), style, Integer.MAX_VALUE);
        if (clickListener != null) {
            clickListener.onFragmentClick(this, style, null, stylePosition);
            clickListener.onClickHandled();
        }
        return true;
    }
}
