package com.fenneLin.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * HolderAdapter whose holder-mode rows take their layout by type: typeMap[position] is a row's
 * view type and layoutMap[type] the layout of that type. Rows can be moved and selected unless a
 * subclass says otherwise; a row that can't be selected takes no taps.
 */
public class ArrayHolderAdapter extends HolderAdapter {
    private final int[] typeMap;
    private final int[] layoutMap;

    public ArrayHolderAdapter(ListHolder source, int[] typeMap, int[] layoutMap) {
        super(source, layoutMap[0]);
        this.typeMap = typeMap;
        this.layoutMap = layoutMap;
    }

    @Override
    public int getItemViewType(int position) {
        return source.typedMode ? super.getItemViewType(position) : typeMap[position];
    }

    @Override
    public int getViewTypeCount() {
        return source.typedMode ? super.getViewTypeCount() : layoutMap.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!source.typedMode)
            layoutRes = layoutMap[typeMap[position]];
        return super.getView(position, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        return canSelect(position) && super.isEnabled(position);
    }

    public boolean canMove(int position) {
        return true;
    }

    public boolean canSelect(int position) {
        return true;
    }
}
