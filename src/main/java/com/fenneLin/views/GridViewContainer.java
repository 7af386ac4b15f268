package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import java.util.List;
import java.util.Map;

// SKELETON (issue 3): replace with the real class
public class GridViewContainer extends GridView {
    public GridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<Map<String, Object>> items) {
    }
}
