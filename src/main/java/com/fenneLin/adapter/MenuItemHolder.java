/*
 * Binds menu rows of up to four clickable text items, each row held in a Map. bindData reads keys
 * item1 to item4 for the labels and op1 to op4 for the operation codes. An absent item is hidden
 * along with its paired divider, and each shown item is tagged with its code and text. A click
 * reads that tag and passes both to the ItemClickListener.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.yctt.reader.R;

import java.util.List;
import java.util.Map;

public class MenuItemHolder extends ListHolder implements View.OnClickListener{
    private ItemClickListener listener;
    private TextView item1View, item2View, item3View, item4View;
    private View line1, line2, line3;
    
    public MenuItemHolder(){
        super(null,null);
    }

    public MenuItemHolder(Context c, List<Map<String, Object>> source){
        super(c, source);
    }

    @Override
    public ListHolder createHolder(View view, int position) {
        MenuItemHolder holder = new MenuItemHolder();
        holder.item1View = (TextView)view.findViewById(R.id.fm_item1);
        // The click listener is this holder, not the new one, so clicks reach the listener that
        // was set on the holder creating the views.
        holder.item1View.setOnClickListener(this);
        holder.item2View = (TextView)view.findViewById(R.id.fm_item2);
        holder.item2View.setOnClickListener(this);
        if (Config.ReaderSec.iNightmode)
            holder.item2View.setTextColor(0xff4c4c4c);
        else
            holder.item2View.setTextColor(0xff4c4c4c);
        holder.item3View = (TextView)view.findViewById(R.id.fm_item3);
        holder.item3View.setOnClickListener(this);
        if (Config.ReaderSec.iNightmode)
            holder.item3View.setTextColor(0xff4c4c4c);
        else
            holder.item3View.setTextColor(0xff4c4c4c);
        holder.item4View = (TextView)view.findViewById(R.id.fm_item4);
        holder.item4View.setOnClickListener(this);
        if (Config.ReaderSec.iNightmode)
            holder.item4View.setTextColor(0xff4c4c4c);
        else
            holder.item4View.setTextColor(0xff4c4c4c);
        holder.line1=view.findViewById(R.id.fm_line1);
        holder.line2=view.findViewById(R.id.fm_line2);
        holder.line3=view.findViewById(R.id.fm_line3);
        return holder;
    }    

    @Override
    public void bindData(int position, Object rowData) {
        // item1 is always shown, and op1 must be present because unboxing a missing Integer in the
        // ItemTag constructor throws a NullPointerException; the same holds for op2 to op4
        // whenever their item is present.
        Map<String,Object> item = (Map<String,Object>)rowData;
        
        String item1 = (String)item.get("item1");
        item1View.setText(item1);
        item1View.setTag(new ItemTag((Integer)item.get("op1"),item1)); 
        if (Config.ReaderSec.iNightmode) {
            // Only the presence of the highlight key matters, not its value; it gives the first
            // item a different text color from the normal one.
            if (item.containsKey("highlight"))
                item1View.setTextColor(0xffd66921);
            else
                item1View.setTextColor(0xff4c4c4c);            
        } else {
            if (item.containsKey("highlight"))
                item1View.setTextColor(0xffd66921);
            else
                item1View.setTextColor(0xff4c4c4c);            
        }
        
        String item2 = (String)item.get("item2");
        if (item2 == null) {
            // Each optional item has a paired divider: line1 with item2, line2 with item3, line3
            // with item4. The divider is hidden or shown together with its item.
            item2View.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            item2View.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            item2View.setText(item2);
            item2View.setTag(new ItemTag((Integer)item.get("op2"),item2));         
        }
        
        String item3 = (String)item.get("item3");
        if (item3 == null) {
            line2.setVisibility(View.GONE);
            item3View.setVisibility(View.GONE);
        } else {
            line2.setVisibility(View.VISIBLE);
            item3View.setVisibility(View.VISIBLE);
            item3View.setText(item3);
            item3View.setTag(new ItemTag((Integer)item.get("op3"),item3));         
        }
        
        String item4 = (String)item.get("item4");
        if (item4 == null) {
            line3.setVisibility(View.GONE);
            item4View.setVisibility(View.GONE);
        } else {
            line3.setVisibility(View.VISIBLE);
            item4View.setVisibility(View.VISIBLE);
            item4View.setText(item4);
            item4View.setTag(new ItemTag((Integer)item.get("op4"),item4));         
        }
    }

    public void setListener(ItemClickListener l) {
        listener = l;
    }
    
    public interface ItemClickListener{
        void onItemClick(int operation, String text);
    }

    @Override
    public void onClick(View view) {
        ItemTag tag = (ItemTag)view.getTag();
        // With no listener set, clicks are ignored.
        if(listener != null)
            listener.onItemClick(tag.op, tag.text);
    }
    
    /**
     * Carries the operation code and label from bindData to onClick through the view's tag.
     */
    class ItemTag {
        int op;
        String text;
        public ItemTag(int op, String text) {
            this.op = op;
            this.text = text;
        }
    }
}
