/*
 * setItems wraps the given list in a new adapter each time it is called; the adapter reads the
 * list directly, so getCount and getView see its current contents. Each map must hold a String
 * under "name" and an Integer drawable id under "image".
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;

import java.util.List;
import java.util.Map;

/**
 * A grid of share targets: each item shows its "image" (a drawable id) over its "name". Item taps
 * go to the OnItemClickListener with the item's position.
 */
public class GridViewContainer extends GridView {
    public GridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(final List<Map<String, Object>> items) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, since the maps carry none.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // All views this adapter makes are TextViews, so a recycled one can be cast back
                // and reused.
                TextView item = convertView != null ? (TextView) convertView : new TextView(getContext());
                // Every property is set again on each bind because a recycled view still carries
                // the previous item's text, icon and colour.
                item.setGravity(Gravity.CENTER);
                item.setTextSize(12);
                // The colour is read from the theme on each bind, so rows bound after a theme
                // change pick it up.
                item.setTextColor(ThemeManager.getInstance().colors[2].iValue);
                item.setCompoundDrawablePadding(AppUtils.dip2px(6));
                item.setText((String) items.get(position).get("name"));
                // The drawable goes in the top slot, so the icon sits above the name, 6 dp apart.
                item.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) items.get(position).get("image"), 0, 0);
                return item;
            }
        });
    }
}
