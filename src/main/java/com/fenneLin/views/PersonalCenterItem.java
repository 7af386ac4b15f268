package com.fenneLin.views;

import android.content.Context;
import android.widget.LinearLayout;
import java.util.Map;

// SKELETON (issue 3): replace with the real class
public class PersonalCenterItem extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(PersonalCenterItem item, Map<String, Object> data);
    }

    public Map<String, Object> itemData;

    public PersonalCenterItem(Context context) {
        super(context);
    }

    public void setDefData(Map<String, Object> data) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public void applySkin() {
    }
}
