package com.fenneLin.adapter;

/** A typed-mode row: its view type picks its TypedHolder; a disabled row takes no taps. */
public interface TypedItem {
    int getViewType();

    boolean isEnabled();
}
