package com.fenneLin.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

import java.util.List;

/**
 * Rows of a book-share list (source.dataList holds BookShareMeta.MbookBarBaseStyleItem rows), each
 * shown by its iStyle: 31 the list's header, its title beside the sort subtitle, in the theme
 * colour for heat order, and a tap on it goes to the sort listener; 24 a message in the middle of
 * the row; any other row its title.
 */
public class CommentListAdapter extends BaseAdapter {
    public ListHolder source;
    private final LayoutInflater inflater;
    private View.OnClickListener sortListener;

    public CommentListAdapter(ListHolder source) {
        this.source = source;
        inflater = LayoutInflater.from(source.context);
    }

    /** Puts the rows in the list, dropping the old rows first when refresh is set. */
    public void setItems(List<BookShareMeta.MbookBarBaseStyleItem> items, boolean refresh) {
        if (refresh)
            source.dataList.clear();
        if (items != null)
            source.dataList.addAll(items);
    }

    public void appendItems(List<BookShareMeta.MbookBarBaseStyleItem> items, boolean refresh) {
        setItems(items, refresh);
    }

    /** Told when the header row is tapped. */
    public void setOnSortClickListener(View.OnClickListener listener) {
        sortListener = listener;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((BookShareMeta.MbookBarBaseStyleItem) getItem(position)).iStyle == 31 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookShareMeta.MbookBarBaseStyleItem item = (BookShareMeta.MbookBarBaseStyleItem) getItem(position);
        ThemeManager theme = ThemeManager.getInstance();
        if (item.iStyle == 31) {
            View row = convertView != null ? convertView : inflater.inflate(R.layout.comment_list_header, parent, false);
            BookShareMeta.MbookBarStyle_0Item header = (BookShareMeta.MbookBarStyle_0Item) item;
            TextView title = (TextView) row.findViewById(R.id.comment_title_tv);
            title.setText(header.iTitle);
            title.setTextColor(theme.colors[2].iValue);
            TextView sort = (TextView) row.findViewById(R.id.comment_sort_tv);
            sort.setText(header.iSubTitle);
            sort.setTextColor(AppUtils.createColorStateList(theme.colors[3].iValue, ThemeManager.getThemeColor()));
            sort.setSelected(header.iOrder);
            row.setOnClickListener(sortListener);
            return row;
        }
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.comment_list_item, parent, false));
        row.setText(item.iTitle);
        boolean message = item.iStyle == 24;
        row.setGravity(message ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        row.setTextColor(theme.colors[message ? 3 : 2].iValue);
        return row;
    }
}
