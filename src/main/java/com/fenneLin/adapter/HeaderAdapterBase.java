package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.yctt.reader.R;

import java.util.List;

/**
 * List of book-store styles (source.dataList holds BookMeta.MBookStoreStyle rows). Each row is a
 * BookStoreStyleBaseFragment from createView, bound to its style; a row takes taps while its
 * style is enabled. The static trio also serves single style views outside a list.
 */
public class HeaderAdapterBase extends BaseAdapter {
    public ListHolder source;
    protected LayoutInflater inflater;

    public HeaderAdapterBase(ListHolder source) {
        this.source = source;
        inflater = LayoutInflater.from(source.context);
    }

    /** Every style shows in the one style view the app has. */
    public static int getViewType(BookMeta.MBookStoreStyle style) {
        return 0;
    }

    /** convertView when it already is a style view, else a new one. */
    public static View createView(LayoutInflater inflater, int viewType, View convertView) {
        if (convertView instanceof BookStoreStyleBaseFragment)
            return convertView;
        return inflater.inflate(R.layout.bookstorestyle_fragment_def, null);
    }

    public static boolean isItemEnabled(int viewType, BookMeta.MBookStoreStyle style) {
        return style.enableFlag != 0;
    }

    /**
     * Puts the styles in the list, dropping the old rows first when refresh is set; the list it
     * already shows is left as it is.
     */
    public void setItems(List<BookMeta.MBookStoreStyle> styles, boolean refresh) {
        if (styles == source.dataList)
            return;
        if (refresh)
            source.dataList.clear();
        if (styles != null)
            source.dataList.addAll(styles);
    }

    @Override
    public int getCount() {
        return source.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return source.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) getItem(position);
        return isItemEnabled(getViewType(style), style);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) getItem(position);
        BookStoreStyleBaseFragment row = (BookStoreStyleBaseFragment) createView(inflater, getViewType(style), convertView);
        row.bindData(style, position);
        return row;
    }
}
