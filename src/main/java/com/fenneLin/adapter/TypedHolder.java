package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// SKELETON (issue 3): replace with the real class
public abstract class TypedHolder {
    public abstract View createView(LayoutInflater inflater, ViewGroup parent, int position);

    public abstract void bindData(TypedItem item, int position);
}
