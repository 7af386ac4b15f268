package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.fenneLin.bookstore.BookMeta;
import java.util.List;

// SKELETON (issue 3): replace with the real class
public class HeaderAdapterBase extends BaseAdapter {
    public ListHolder source;
    protected LayoutInflater inflater;

    public HeaderAdapterBase(ListHolder source) {
    }

    public static int getViewType(BookMeta.MBookStoreStyle style) {
        return 0;
    }

    public static View createView(LayoutInflater inflater, int viewType, View convertView) {
        return null;
    }

    public static boolean isItemEnabled(int viewType, BookMeta.MBookStoreStyle style) {
        return false;
    }

    public void setItems(List<BookMeta.MBookStoreStyle> styles, boolean refresh) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
