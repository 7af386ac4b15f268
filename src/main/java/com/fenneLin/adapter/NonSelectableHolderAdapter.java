/*
 * An ArrayHolderAdapter with the same constructor arguments whose canMove and canSelect return
 * false for every position.
 */
package com.fenneLin.adapter;

public class NonSelectableHolderAdapter extends ArrayHolderAdapter {
    public NonSelectableHolderAdapter(ListHolder source, int[] typeMap, int[] layoutMap) {
        super(source, typeMap, layoutMap);
    }
    
    @Override
    public boolean canMove(int position) {
        return false;
    }
    
    @Override
    public boolean canSelect(int position) {
        return false;
    }
}
