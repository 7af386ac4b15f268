package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A panel holding a layout, at the bottom of a window that covers the area given to setLayout; the
 * rest of the window takes the dim colour, and a tap there cancels a cancelable dialog.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
    /** The panel: the layout's root, and what DialogBuilder adds around it. */
    final LinearLayout panel;
    private final View contentView;
    private int enterAnim, exitAnim;
    private boolean cancelable = true;
    private boolean dismissing;

    /** layoutRes 0 gives an empty panel. */
    public BottomDialog(Context context, int layoutRes) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(this);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        contentView = layoutRes == 0 ? null : LayoutInflater.from(context).inflate(layoutRes, panel, false);
        if (contentView != null)
            panel.addView(contentView);
        setContentView(root);
    }

    /** The panel slides in with enterAnim when shown and out with exitAnim before it closes. */
    public void setAnimations(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    /**
     * The window sits at gravity, x pixels across, height pixels high (0: the whole screen), as
     * wide as the screen with fillWidth; the panel sits at the same gravity inside it.
     */
    public void setLayout(int gravity, int x, int height, boolean fillWidth) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = gravity;
        attrs.x = x;
        attrs.width = fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.height = height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        window.setAttributes(attrs);
        ((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity = gravity;
        panel.requestLayout();
    }

    public void setDimColor(int argb) {
        getWindow().setBackgroundDrawable(new ColorDrawable(argb));
    }

    public void setPanelBackground(Drawable background) {
        panel.setBackgroundDrawable(background);
    }

    /** The root of the constructor's layout. */
    public View getContentView() {
        return contentView;
    }

    /** Opens (or, with show false, closes) the soft keyboard for editText. */
    public void showSoftInput(EditText editText, boolean show) {
        getWindow().setSoftInputMode(show
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (enterAnim != 0)
            panel.startAnimation(AnimationUtils.loadAnimation(getContext(), enterAnim));
    }

    /** Closes after the exit animation; at once without one or while the activity finishes. */
    @Override
    public void dismiss() {
        final Activity owner = getOwnerActivity();
        if (exitAnim == 0 || !isShowing() || (owner != null && owner.isFinishing())) {
            super.dismiss();
            return;
        }
        if (dismissing)
            return;
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(getContext(), exitAnim);
        panel.startAnimation(out);
        panel.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                if (owner == null || !owner.isDestroyed())
                    BottomDialog.super.dismiss();
            }
        }, out.getDuration());
    }

    /** A tap on the dim area outside the panel. */
    @Override
    public void onClick(View v) {
        if (cancelable)
            cancel();
    }
}
