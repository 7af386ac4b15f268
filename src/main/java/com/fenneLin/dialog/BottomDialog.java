package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

// SKELETON (issue 3): replace with the real class
public class BottomDialog extends Dialog {
    public BottomDialog(Context context, int layoutRes) {
        super(context);
    }

    public void setAnimations(int enterAnim, int exitAnim) {
    }

    public void setLayout(int gravity, int x, int height, boolean fill) {
    }

    public void setDimColor(int color) {
    }

    public void setPanelBackground(Drawable background) {
    }

    public View getContentView() {
        return null;
    }

    public void showSoftInput(EditText editText, boolean show) {
    }
}
