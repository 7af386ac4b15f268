/*
 * Binds plain string rows for a MyGallery. The holder handed to the adapter acts as a factory:
 * createHolder returns a new holder that shares the gallery, finds the text view and gives it a
 * color state list built from two theme colors. bindData then shows the string and enlarges the
 * text on the gallery's selected position.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.MyGallery;
import com.yctt.reader.R;

import java.util.List;

public class GalleryTextHolder extends ListHolder {
    private MyGallery gallery;
    private TextView textView;
    public GalleryTextHolder(Context c, List<?> source, MyGallery g){
        super(c, source);
        gallery = g;
    }
    
    public GalleryTextHolder(MyGallery g){
        super(null,null);
        gallery = g;
    }

    @Override
    public ListHolder createHolder(View view, int position) {
        GalleryTextHolder holder = new GalleryTextHolder(gallery);
        int[] cols = new int[]{3,4};
        holder.textView = (TextView)view.findViewById(R.id.text_tv);
        ColorStateList csl = AppUtils.createColorStateList(ThemeManager.getInstance().colors[cols[0]].iValue, ThemeManager.getInstance().colors[cols[1]].iValue);
        holder.textView.setTextColor(csl);
        return holder;
    }    

    @Override
    public void bindData(int position, Object rowData) {
        textView.setText((String)rowData);
        // The selected position gets size 20 and every other row 16, so the size changes as the
        // selection moves.
        if (gallery.getSelectedItemPosition()==position)
            textView.setTextSize(20);
        else
            textView.setTextSize(16);
    }
}
