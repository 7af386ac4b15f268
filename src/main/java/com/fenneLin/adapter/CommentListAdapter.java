package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import java.util.List;

// SKELETON (issue 3): replace with the real class
public class CommentListAdapter extends BaseAdapter {
    public ListHolder source;

    public CommentListAdapter(ListHolder source) {
    }

    public void setItems(List<BookShareMeta.MbookBarBaseStyleItem> items, boolean refresh) {
    }

    public void appendItems(List<BookShareMeta.MbookBarBaseStyleItem> items, boolean refresh) {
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
