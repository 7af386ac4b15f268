/*
 * A ListHolder whose createHolder returns null and whose bindData does nothing, so it only carries
 * a context and data list.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public class EmptyListHolder extends ListHolder {
	public EmptyListHolder(){
		super(null,null);
	}

	public EmptyListHolder(Context c, List<?> source){
		super(c, source);
	}
	
    @Override
    public ListHolder createHolder(View view, int position) { 
    	return null;
    }    

	@Override
	public void bindData(int position, Object rowData){
	}
}
