/*
 * Renders channel items as toolbar cells on top of DragListAdapter's list and drag state. Each
 * cell is inflated fresh and uses an image-only or an image-and-text layout depending on
 * displayMode. Its icon comes from the channel id. Cells that isDropTarget reports are laid out
 * but made invisible, which leaves a gap in the toolbar.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.DataMeta;
import com.fenneLin.utils.ChannelIcons;
import com.yctt.reader.R;

import java.util.List;

public class ChannelToolbarAdapter extends DragListAdapter{
    /**
     * 0 selects the image-only layout with no name label; any other value adds the text.
     */
    public int displayMode;
    private int selectedPosition = -1;
    
    public ChannelToolbarAdapter(Context context, List<DataMeta.ChannelItem> data) {
        super(context, data);
    }

    /**
     * Scans items in order and returns the first channel whose iId matches, or null when none
     * matches or items is null.
     */
    public DataMeta.ChannelItem getChannelById(int id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i ++) {
                DataMeta.ChannelItem chnItem = (DataMeta.ChannelItem)items.get(i);
                if (chnItem.iId == id)
                    return chnItem;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        DataMeta.ChannelItem chnItem = (DataMeta.ChannelItem)getItem(position);
        
        if (displayMode == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reader_toolbar_item_image, null);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.reader_toolbar_item, null);
        }
        
        ImageView image = (ImageView)convertView.findViewById(R.id.itemImage);
        image.setImageResource(ChannelIcons.getIconRes(chnItem.iId));

        if (displayMode != 0) {
            TextView text = (TextView)convertView.findViewById(R.id.itemText);
            text.setText(chnItem.iName);
        }
        convertView.setVisibility(View.VISIBLE);
        if(isDropTarget(position)) {
            // Records the last position hidden during rendering.
            selectedPosition = position;
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
