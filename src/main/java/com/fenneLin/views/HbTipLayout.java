package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;

/**
 * The red-packet tip: a title, an action button and a close mark. The button reports
 * onTipClicked, the close mark hides the tip and reports onHbTipAction(0). collapseToPoint
 * shrinks the tip into a screen point and hides it.
 */
public class HbTipLayout extends LinearLayout {
    public interface TipClickListener {
        void onTipClicked();

        void onHbTipAction(int type);
    }

    private final TextView titleView;
    private final Button actionButton;
    private final TextView closeView;
    private TipClickListener listener;

    public HbTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dip2px(10);
        setPadding(padding, padding / 2, padding / 2, padding / 2);
        titleView = new TextView(context);
        titleView.setTextSize(15);
        addView(titleView);
        actionButton = new Button(context);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTipClicked();
            }
        });
        addView(actionButton);
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextSize(18);
        closeView.setPadding(padding, 0, padding / 2, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null)
                    listener.onHbTipAction(0);
            }
        });
        addView(closeView);
        applyTheme();
    }

    public void setTipClickListener(TipClickListener listener) {
        this.listener = listener;
    }

    public void showTip(String title, String action) {
        titleView.setText(title);
        actionButton.setText(action);
        animate().cancel();
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        setVisibility(VISIBLE);
    }

    /** Shrinks the tip toward the screen point (x, y), then hides it. */
    public void collapseToPoint(int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(x - location[0]);
        setPivotY(y - location[1]);
        animate().scaleX(0).scaleY(0).alpha(0).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    /** The theme colour behind white text, and a white button with text in the theme colour. */
    public void applyTheme() {
        int color = ThemeManager.getThemeColor();
        setBackgroundDrawable(ThemeManager.createDrawable(0, color));
        titleView.setTextColor(0xFFFFFFFF);
        closeView.setTextColor(0xFFFFFFFF);
        actionButton.setTextColor(color);
        actionButton.setBackgroundDrawable(ThemeManager.createDrawable(0, 0xFFFFFFFF));
    }
}
