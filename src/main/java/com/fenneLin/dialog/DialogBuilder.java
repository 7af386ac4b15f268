package com.fenneLin.dialog;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.DrawableHelper;
import com.yctt.reader.R;

import java.util.Arrays;

/**
 * Builds a BottomDialog with a message or a layout, and a row of buttons under it. Unless
 * setCancelable(true), the back key and the dim area do not close it.
 */
public class DialogBuilder {
    public interface DialogClickListener {
        /** which: the index of the tapped label in setButtons, 0 the first. */
        void onClick(int which);
    }

    private final Activity activity;
    private final int layoutRes;
    private final boolean bottom;
    private String message;
    private String[] buttons = new String[0];
    private int buttonDayColor = 0xFFFFFFFF, buttonNightColor = 0xFFDCDCDC;
    private int dimColor = 0x66000000;
    private boolean cancelable;
    private final int[] margins = new int[4];
    private DialogClickListener clickListener;

    private DialogBuilder(Activity activity, int layoutRes, boolean bottom) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.bottom = bottom;
        Arrays.fill(margins, AppUtils.dip2px(10));
    }

    /** A message dialog; bottom puts it at the bottom of the screen, else in the middle. */
    public static DialogBuilder create(Activity activity, boolean bottom) {
        return new DialogBuilder(activity, 0, bottom);
    }

    /** A dialog showing layoutRes. */
    public static DialogBuilder create(Activity activity, int layoutRes, boolean bottom, Object... args) {
        return new DialogBuilder(activity, layoutRes, bottom);
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** The button labels in order; a null label leaves its button out but keeps the indices. */
    public DialogBuilder setButtons(String first, String second, String... more) {
        buttons = new String[2 + more.length];
        buttons[0] = first;
        buttons[1] = second;
        System.arraycopy(more, 0, buttons, 2, more.length);
        return this;
    }

    /** The buttons' text colour by day and by night. */
    public DialogBuilder setButtonColors(int dayColor, int nightColor) {
        buttonDayColor = dayColor;
        buttonNightColor = nightColor;
        return this;
    }

    public DialogBuilder setDimColor(int argb) {
        dimColor = argb;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The panel's margins in pixels; -1 keeps a side's default of 10dp. */
    public DialogBuilder setMargins(int left, int top, int right, int bottom) {
        int[] given = {left, top, right, bottom};
        for (int i = 0; i < 4; i++)
            if (given[i] != -1)
                margins[i] = given[i];
        return this;
    }

    /** Builds the dialog, shows it and returns it. */
    public BottomDialog build() {
        final BottomDialog dialog = new BottomDialog(activity, layoutRes);
        int pad = AppUtils.dip2px(15);
        if (message != null) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextSize(16);
            text.setTextColor(ThemeManager.getInstance().colors[2].iValue);
            text.setPadding(pad, pad, pad, pad);
            dialog.panel.addView(text, 0);
        }
        LinearLayout row = null;
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == null)
                continue;
            if (row == null) {
                row = new LinearLayout(activity);
                row.setPadding(pad, 0, pad, pad);
                dialog.panel.addView(row);
            }
            TextView button = new TextView(activity);
            button.setText(buttons[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Config.ReaderSec.iNightmode ? buttonNightColor : buttonDayColor);
            GradientDrawable fill = new GradientDrawable();
            fill.setCornerRadius(AppUtils.dip2px(4));
            fill.setColor(ThemeManager.getThemeColor());
            button.setBackgroundDrawable(fill);
            final int which = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onClick(which);
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, AppUtils.dip2px(44), 1);
            lp.leftMargin = row.getChildCount() > 0 ? pad : 0;
            row.addView(button, lp);
        }
        dialog.setCancelable(cancelable);
        dialog.setLayout(bottom ? Gravity.BOTTOM : Gravity.CENTER, 0, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ((FrameLayout.LayoutParams) dialog.panel.getLayoutParams()).setMargins(margins[0], margins[1], margins[2], margins[3]);
        dialog.show();
        dialog.setDimColor(dimColor);
        dialog.setPanelBackground(DrawableHelper.getDrawable(R.drawable.bottomdlg_bg));
        return dialog;
    }

    /** Builds and shows the dialog; a tapped button reports its index to listener and closes it. */
    public void show(DialogClickListener listener) {
        clickListener = listener;
        build();
    }
}
