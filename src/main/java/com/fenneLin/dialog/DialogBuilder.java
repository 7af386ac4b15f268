package com.fenneLin.dialog;

import android.app.Activity;

// SKELETON (issue 3): replace with the real class
public class DialogBuilder {
    public interface DialogClickListener {
        void onClick(int which);
    }

    public static DialogBuilder create(Activity activity, boolean message) {
        return null;
    }

    public static DialogBuilder create(Activity activity, int layoutRes, boolean custom, Object... args) {
        return null;
    }

    public DialogBuilder setMessage(String message) {
        return null;
    }

    public DialogBuilder setButtons(String first, String second, String... more) {
        return null;
    }

    public DialogBuilder setButtonColors(int dayColor, int nightColor) {
        return null;
    }

    public DialogBuilder setDimColor(int color) {
        return null;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        return null;
    }

    public DialogBuilder setMargins(int left, int top, int right, int bottom) {
        return null;
    }

    public BottomDialog build() {
        return null;
    }

    public void show(DialogClickListener listener) {
    }
}
