package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// SKELETON (issue 3): replace with the real class
public class HbTipLayout extends RelativeLayout {
    public HbTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TipClickListener {
        void onTipClicked();

        void onHbTipAction(int type);
    }

    public void setTipClickListener(TipClickListener listener) {
    }

    public void showTip(String title, String action) {
    }

    public void collapseToPoint(int x, int y) {
    }

    public void applyTheme() {
    }
}
