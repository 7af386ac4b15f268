package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.fenneLin.bookstore.BookMeta;

// SKELETON (issue 3): replace with the real class
public class BookStoreStyleBaseFragment extends NewsItemBaseFragment {
    public BookStoreStyleBaseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnFragmentClickListener {
        void onClickHandled();

        void onFragmentClick(View view, BookMeta.MBookStoreStyle style, BookMeta.MBookStoreStyle parent, int position);
    }

    public static void openStyle(Context context, BookMeta.MBookStoreStyle style, int flag) {
    }

    public void setOnFragmentClickListener(OnFragmentClickListener listener) {
    }

    public void bindData(BookMeta.MBookStoreStyle style, int position) {
    }

    public void refreshTheme() {
    }
}
