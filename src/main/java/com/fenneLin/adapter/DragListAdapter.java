/*
 * Base adapter for reorderable lists over a raw List; subclasses supply getView. It owns the list
 * and keeps the state that isDropTarget reads: the hover position, the dragging flag, the selected
 * index and whether the last row may be chosen. addItem and moveItem refresh the view and then
 * notify the DataChangeListener. canMove, canSelect, canDrop and getPinnedCount are hooks with
 * fixed defaults for subclasses to override.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DragListAdapter extends BaseAdapter {
    /**
     * onDataChanged follows addItem and moveItem; onDataEdited is sent only through notifyEdited.
     */
    public interface DataChangeListener {
        void onDataChanged();
        void onDataEdited();
    }

    public interface PositionChangeListener {
        void onItemMoved(int fromPosition, int toPosition);
    }
    
    protected Context context;
    public List items;
    protected DataChangeListener listener;
    protected PositionChangeListener itemMoveListener;
    protected boolean dragging = false;
    protected int hoverPosition = -1;
    /**
     * When false, isDropTarget counts the last row as a drop target.
     */
    protected boolean lastSelectable = true;
    
    public int selectedIndex = -1;

    public DragListAdapter(Context ctx, List data){
        this.context = ctx;
        this.items = data;
    }

    public int getPinnedCount() {
        return 0;
    }

    public void onItemMoved(int fromPosition, int toPosition)
    {
        if (itemMoveListener != null)
            itemMoveListener.onItemMoved(fromPosition, toPosition);
    }
    
    public void onItemViewCreated(ViewGroup view, int position, boolean selected) {
        
    }

    public void setListener(DataChangeListener l) {
        listener = l;
    }
    
    public void addItem(Object item) {
        items.add(item);
        notifyDataSetChanged();
        if(listener != null)
            listener.onDataChanged();
    }
    
    public int getItemCount() {
        return getCount();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored before any state changes.
        if(fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size())
            return;
        // Set even when the positions match, so the hovered row is marked before the early return.
        hoverPosition = toPosition;
        if(fromPosition == toPosition)
            return;
        Object item = getItem(fromPosition);
        if(item == null)
            return;

        // Inserting before removing shifts indices: moving 1 to 3 in [a,b,c,d] adds b at 4, giving
        // [a,b,c,d,b], then removes index 1, giving [a,c,d,b]; moving 3 to 1 adds d at 1 and
        // removes the old copy, now at 4.
        if(fromPosition < toPosition) {
            items.add(toPosition + 1, item);
            items.remove(fromPosition);
        } else {
            items.add(toPosition, item);
            items.remove(fromPosition + 1);
        }

        notifyDataSetChanged();
        if(listener != null)
            listener.onDataChanged();
    }

    public void setLastSelectable(boolean selectable) {
        lastSelectable = selectable;
    }
    
    public boolean canMove(int position) {
        return false;
    }
    
    public void setDragging(boolean isDragging) {
        dragging = isDragging;
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        return null;
    }
    
    public boolean canSelect(int position) {
        return true;
    }
    
    public boolean canDrop(int position) {
        return true;
    }
    
    public void notifyEdited() {
        if(listener != null)
            listener.onDataEdited();
    }
    
    public void removeSelected() {
        // Needs selectedIndex to be a valid position; unlike addItem it does not call the
        // DataChangeListener.
        items.remove(selectedIndex);
        selectedIndex = -1;
        notifyDataSetChanged();
    }
    
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
    
    public void setHoverPosition(int position) {
        hoverPosition = position;
    }

    /**
     * True for the hovered row while not dragging, for the last row when lastSelectable is false,
     * and for the selected row.
     */
    public boolean isDropTarget(int position) {
        if((position == hoverPosition && !dragging)
          || (!lastSelectable && position == items.size() - 1)
          || selectedIndex == position) {
            return true;
        }
        return false;
    }
}
