package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;

// SKELETON (issue 3): replace with the real class
public class ProgressDialogHelper {
    public static Dialog show(Context context, String message) {
        return null;
    }
}
