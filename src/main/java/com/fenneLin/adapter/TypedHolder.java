package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of a typed-mode row, made through its no-arg constructor for the view type it is
 * registered for, and kept in the row view's tag.
 */
public abstract class TypedHolder {
    public abstract View createView(LayoutInflater inflater, ViewGroup parent, int position);

    public abstract void bindData(TypedItem item, int position);
}
