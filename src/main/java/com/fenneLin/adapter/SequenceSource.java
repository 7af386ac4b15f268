package com.fenneLin.adapter;

/** A sequence of texts, such as a picker's values; getMaxLength is the longest text's length. */
public interface SequenceSource {
    int getItemCount();

    String getItemText(int index);

    int getMaxLength();
}
