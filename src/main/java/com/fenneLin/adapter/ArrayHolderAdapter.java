package com.fenneLin.adapter;

// SKELETON (issue 3): replace with the real class
public class ArrayHolderAdapter extends HolderAdapter {
    public ArrayHolderAdapter(ListHolder source, int[] typeMap, int[] layoutMap) {
        super(source, 0);
    }

    public boolean canMove(int position) {
        return false;
    }

    public boolean canSelect(int position) {
        return false;
    }
}
