package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of news category names: mode 1 the user's own categories (shown selected, and the ones a
 * drag may move), mode 0 the recommended ones. While a category flies between two grids, the
 * category leaving is hidden once markRemoved and dropped by removeMarked, and a placeholder
 * (name "") keeps an empty slot where it lands until setNewItemVisible(true).
 */
public class CategoryAdapter extends DragListAdapter {
    private final int mode;
    private Object marked;
    private final List<Object> revealed = new ArrayList<Object>();

    public CategoryAdapter(Context context, List<NewsBeans.NewsCategory> categories, int mode) {
        super(context, categories);
        this.mode = mode;
    }

    @Override
    public boolean canMove(int position) {
        return mode == 1;
    }

    public void markRemoved(int position) {
        marked = getItem(position);
        notifyDataSetChanged();
    }

    public void removeMarked() {
        items.remove(marked);
        marked = null;
        notifyDataSetChanged();
    }

    /** Shows or hides the placeholders now in the grid; placeholders added later start hidden. */
    public void setNewItemVisible(boolean visible) {
        revealed.clear();
        if (visible)
            revealed.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        NewsBeans.NewsCategory category = (NewsBeans.NewsCategory) getItem(position);
        TextView cell = (TextView) convertView;
        if (cell == null)
            cell = (TextView) LayoutInflater.from(context).inflate(R.layout.category_item, container, false);
        cell.setText(category.name);
        cell.setTextColor(ThemeManager.getInstance().colors[2].iValue);
        cell.setSelected(mode == 1);
        boolean hidden = category == marked || isDropTarget(position)
                || (category.name.length() == 0 && !revealed.contains(category));
        cell.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return cell;
    }
}
