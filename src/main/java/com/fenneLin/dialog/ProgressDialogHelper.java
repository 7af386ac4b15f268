package com.fenneLin.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** The app's wait dialog. */
public class ProgressDialogHelper {
    /** Shows a spinner with message, which the back key cannot close, and returns it. */
    public static Dialog show(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }
}
