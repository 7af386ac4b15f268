package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Rows of a list and the holder of a row view. The instance an adapter gets carries the context
 * and the rows (the caller's own list, which callers and adapters edit in place); createHolder
 * makes the per-row instance kept in a row view's tag. A row holder whose styleVersion differs
 * from the list's is restyled. In typedMode HolderAdapter shows typedList instead of dataList.
 */
public abstract class ListHolder implements ItemBinder {
    public Context context;
    public List dataList;
    public int styleVersion = -1;
    public boolean typedMode;
    public List<TypedItem> typedList;

    public ListHolder(Context context, List<?> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /** Styles a row view: once when it is made and again after the list's styleVersion moved. */
    public void applyStyle(View view, int position) {
    }

    /** The list's selected position, given before each bind. */
    public void setSelectedPosition(int position) {
    }
}
