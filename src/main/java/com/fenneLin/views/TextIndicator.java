/*
 * Builds one equal-weight TextView per title and keeps the selected index in current. Each tab's
 * colour comes from a colour state list that follows the selected state set by setCurrentTab. Taps
 * pass through isSwitchAble, which a subclass may override to refuse switching.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;

/**
 * A strip of text tabs of equal width. A tap selects the tab and reports the new and the old index
 * to the OnTabChangeListener; setCurrentTab only marks a tab.
 */
public class TextIndicator extends LinearLayout {
    public interface OnTabChangeListener {
        void onTabChanged(int newIndex, int oldIndex);
    }

    private OnTabChangeListener listener;
    private int current = -1;
    /**
     * Default colours until setTextColors runs; setTitles applies whichever pair is stored, so
     * colours set before the titles still take effect.
     */
    private int normalColor = 0xFF666666;
    private int selectedColor = 0xFF222222;

    public TextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per title; icons, when given, go above the titles. */
    public void setTitles(String[] titles, int[] icons, int selected) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            if (icons != null)
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSwitchAble())
                        return;
                    int old = current;
                    // The index is taken from the tapped child's position at tap time.
                    setCurrentTab(indexOfChild(v));
                    if (listener != null)
                        listener.onTabChanged(current, old);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTextColors(normalColor, selectedColor);
        current = -1;
        // selected is not range-checked: an index outside the tabs marks no tab but is still
        // stored in current.
        setCurrentTab(selected);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(AppUtils.createColorStateList(normalColor, selectedColor));
    }

    public void setCurrentTab(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == index);
    }

    /** Whether a tap may change the tab. */
    protected boolean isSwitchAble() {
        return true;
    }
}
