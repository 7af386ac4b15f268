package com.fenneLin.adapter;

// SKELETON (issue 3): replace with the real class
public interface TypedItem {
    int getViewType();

    boolean isEnabled();
}
