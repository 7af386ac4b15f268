/*
 * Draws rows in one of two modes, chosen by source.typedMode. In holder mode every row inflates
 * layoutRes, and the source ListHolder is a factory: createHolder makes a per-view holder kept in
 * the view's tag, and applyStyle and bindData fill it. In typed mode rows come from
 * source.typedList, and the TypedHolder class registered for each item's view type builds and
 * binds the view. Changing the source's styleVersion makes recycled holder-mode rows restyle.
 */
package com.fenneLin.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HolderAdapter extends BaseAdapter {
    public ListHolder source = null;
    /**
     * Handed to the row's holder before every bindData.
     */
    public int selectedPosition = -1;
    
    protected int layoutRes;
    private LayoutInflater inflater = null;
    /**
     * Null until the first registration; after that its size is the view type count.
     */
    private SparseArray<Class<? extends TypedHolder>> viewClasses = null;

    /**
     * @param holder 列表holder
     * @param defaultLayout 列表布局
     */
    public HolderAdapter(ListHolder holder, int defaultLayout) {
        layoutRes = defaultLayout;
        source = holder;
        // With a null holder the inflater stays null until setSource supplies one.
        if (source != null)
            inflater = LayoutInflater.from(source.context);
    }
    
    /**
     * Registers the holder class that typed mode creates for rows of the view type.
     */
    public void registerViewClass(int type, Class<? extends TypedHolder> holderClass) {
        if (viewClasses == null)
            viewClasses = new SparseArray<Class<? extends TypedHolder>>();
        viewClasses.put(type, holderClass);
    }

    /**
     * Creates the holder class registered for the view type through its no-arg constructor. A
     * type with no usable class fails with an IllegalStateException, since the list has no view
     * to show for it.
     */
    private TypedHolder createTypedHolder(int type) {
        TypedHolder holder = null;
        try {
            holder = viewClasses.get(type).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no holder for view type " + type, e);
        }
        return holder;
    }
    
    public View getHolderView(int position, View convertView, ViewGroup parent){
        ListHolder holder = null;

        if(convertView == null) { 
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = source.createHolder(convertView, position);
            convertView.setTag(holder);
            // A source still at -1 moves to 0 when the first view is created.
            if (source.styleVersion == -1) source.styleVersion++;
            holder.applyStyle(convertView, position);
        } else {
            holder = (ListHolder) convertView.getTag();
            // A recycled view is restyled only when the source's version differs from its
            // holder's, and then it takes the new version.
            if (holder.styleVersion != source.styleVersion) {
                holder.styleVersion = source.styleVersion;
                holder.applyStyle(convertView, position);
            }
        }
        
        Object rowData = getItem(position);
        holder.setSelectedPosition(selectedPosition);
        holder.bindData(position, rowData);        

        return convertView;
    }    

    public void setSource(ListHolder holder){
        source = holder;
        // An inflater already present is kept, even if the new holder has another context.
        if (inflater == null)
            inflater = LayoutInflater.from(source.context);
    }

    public View getTypedView(int position, View convertView, ViewGroup parent){
        int type = getItemViewType(position);
        TypedItem item = (TypedItem) getItem(position);
        TypedHolder holder = null;
        if(convertView == null) {
            holder = createTypedHolder(type);
            if (holder != null) {
                convertView = holder.createView(inflater, parent, position);
                holder.bindData(item, position);
                convertView.setTag(holder);
            }
        } else {
            holder = (TypedHolder) convertView.getTag();
            // A recycled view whose holder class differs from the one registered for this row's
            // type is replaced by a newly built view; a view of the right class is only rebound.
            if (!holder.getClass().equals(viewClasses.get(type))) {
                holder = createTypedHolder(type);
                if (holder != null) {
                    convertView = holder.createView(inflater, parent, position);
                    holder.bindData(item, position);
                    convertView.setTag(holder);
                }
            } else {
                holder.bindData(item, position);
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
		int len = 0;
    	// A missing list in the active mode counts as zero rows.
    	if (source.typedMode) {
    		if (source.typedList != null)
    			len = source.typedList.size();
    	} else {
    		if (source.dataList != null)
    			len = source.dataList.size();
    	}
		return len;
    }

    @Override
    public Object getItem(int position) {
    	return (source.typedMode ? source.typedList.get(position) : source.dataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
    	return (source.typedMode ? source.typedList.get(position).getViewType() : 0);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	return (source.typedMode ? getTypedView(position, convertView, parent) : getHolderView(position, convertView, parent));
	}

    @Override
    public int getViewTypeCount() {
        // Android expects getItemViewType to return 0 up to this count minus one, so registered
        // types should be numbered from 0 without gaps.
        return (viewClasses == null ? 1 : viewClasses.size());
    }
    
    @Override
    public boolean isEnabled(int position) {
        // In holder mode every row is enabled.
        return source.typedMode ? source.typedList.get(position).isEnabled() : true;
    }
}
