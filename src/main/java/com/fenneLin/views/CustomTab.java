package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.yctt.reader.R;

/**
 * The home screen's bottom tab bar: one child per tab, each holding its icon (id icon) and, with
 * titles, a title. A tap marks the tab and reports it with the previously marked one; the current
 * tab is shown selected.
 */
public class CustomTab extends LinearLayout {
    public interface TabClickListener {
        void onPageChosen(int index, int prevIndex);
    }

    private TabClickListener listener;
    private Drawable[] icons;
    private Drawable[] backgrounds;
    private int current = 0;

    public CustomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setSelected(i == index);
    }

    /** The themed icons and tab backgrounds; kept for tabs that setupTabs builds later. */
    public void setTabDrawables(Drawable[] icons, Drawable[] backgrounds) {
        this.icons = icons;
        this.backgrounds = backgrounds;
        for (int i = 0; i < getChildCount(); i++) {
            if (icons != null)
                ((ImageView) getChildAt(i).findViewById(R.id.icon)).setImageDrawable(icons[i]);
            if (backgrounds != null)
                getChildAt(i).setBackgroundDrawable(backgrounds[i]);
        }
    }

    /**
     * Builds one tab per icon. titles (may be null) go under the icons in textColor, the current
     * tab's in selectedTextColor (0 keeps the default colour); showIcons false hides the icons.
     */
    public void setupTabs(String[] titles, int[] iconRes, int textColor, int selectedTextColor, boolean showIcons) {
        removeAllViews();
        for (int i = 0; i < iconRes.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setId(R.id.icon);
            icon.setImageResource(iconRes[i]);
            icon.setVisibility(showIcons ? VISIBLE : GONE);
            tab.addView(icon);
            if (titles != null) {
                TextView title = new TextView(getContext());
                title.setText(titles[i]);
                if (textColor != 0 || selectedTextColor != 0)
                    title.setTextColor(AppUtils.createColorStateList(textColor, selectedTextColor));
                tab.addView(title);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int prev = current;
                    setCurrentTab(indexOfChild(v));
                    if (listener != null)
                        listener.onPageChosen(current, prev);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTabDrawables(icons, backgrounds);
        setCurrentTab(current);
    }
}
