package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import java.util.List;

// SKELETON (issue 3): replace with the real class
public abstract class ListHolder implements ItemBinder {
    public Context context;
    public List dataList;
    public int styleVersion;
    public boolean typedMode;
    public List<TypedItem> typedList;

    public ListHolder(Context context, List<?> dataList) {
    }

    public void applyStyle(View view, int position) {
    }

    public void setSelectedPosition(int position) {
    }
}
