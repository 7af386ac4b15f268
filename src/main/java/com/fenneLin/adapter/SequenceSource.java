package com.fenneLin.adapter;

// SKELETON (issue 3): replace with the real class
public interface SequenceSource {
    int getItemCount();

    String getItemText(int index);

    int getMaxLength();
}
