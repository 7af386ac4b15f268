/*
 * A row is built empty, filled by setDefData, which keeps the map, sets text, padding and bottom
 * margin, then runs applySkin. applySkin reads only itemData and the theme, so it can be run again
 * to recolour the row after a theme change. A tap hands the row and its map to the listener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;

import java.util.Map;

/**
 * A row of the personal centre's menu, drawn from its map: "title", "summary" (Strings); "bg" its
 * place in a group (0 first, 1 middle, 2 last: a line under the first two, a gap after the last);
 * "imp" = 1 marks the summary in the theme colour; with "summary_bg" the summary sits on a pill.
 */
public class PersonalCenterItem extends LinearLayout implements View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClick(PersonalCenterItem item, Map<String, Object> data);
    }

    /**
     * Null until setDefData; applySkin does nothing before then.
     */
    public Map<String, Object> itemData;
    private final TextView titleView;
    private final TextView summaryView;
    private OnItemClickListener listener;

    public PersonalCenterItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AppUtils.dip2px(48));
        int pad = AppUtils.dip2px(15);
        setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        // Zero width with weight 1 lets the title take all spare room, pushing the summary to the
        // right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        summaryView = new TextView(context);
        summaryView.setTextSize(13);
        addView(summaryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setDefData(Map<String, Object> data) {
        itemData = data;
        titleView.setText((String) data.get("title"));
        summaryView.setText((String) data.get("summary"));
        // With "summary_bg" the summary gets 8 dp sideways and a quarter of that above and below,
        // room for the pill; without it the padding is reset to 0 so a row refilled from another
        // map loses the old pill spacing.
        int pad = data.containsKey("summary_bg") ? AppUtils.dip2px(8) : 0;
        summaryView.setPadding(pad, pad / 4, pad, pad / 4);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only the last row of a group gets the 10 dp bottom margin, which forms the gap between
        // groups.
        lp.bottomMargin = isLast() ? AppUtils.dip2px(10) : 0;
        setLayoutParams(lp);
        applySkin();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Colours and background for the current theme. */
    public void applySkin() {
        if (itemData == null)
            return;
        ThemeManager tm = ThemeManager.getInstance();
        boolean night = Config.ReaderSec.iNightmode;
        titleView.setTextColor(tm.colors[7].iValue);
        Object imp = itemData.get("imp");
        // Only an Integer 1 under "imp" gives the theme colour; any other value or no key uses
        // colors[3].
        summaryView.setTextColor(imp != null && (Integer) imp == 1 ? ThemeManager.getThemeColor() : tm.colors[3].iValue);
        if (itemData.containsKey("summary_bg")) {
            GradientDrawable pill = new GradientDrawable();
            pill.setCornerRadius(AppUtils.dip2px(10));
            pill.setColor(AppUtils.withAlpha(tm.colors[3].iValue, 20));
            summaryView.setBackgroundDrawable(pill);
        } else
            summaryView.setBackgroundDrawable(null);
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(night ? 0xFF2A2A2A : 0xFFFFFFFF);
        // The last row of a group draws no divider line, only the fill.
        if (isLast()) {
            setBackgroundDrawable(fill);
            return;
        }
        GradientDrawable line = new GradientDrawable();
        line.setColor(AppUtils.withAlpha(tm.colors[3].iValue, 20));
        LayerDrawable bg = new LayerDrawable(new Drawable[]{line, fill});
        // The fill layer is inset 1 px at the bottom, so a 1 px strip of the line layer under it
        // shows as the divider at the row's bottom edge.
        bg.setLayerInset(1, 0, 0, 0, 1);
        setBackgroundDrawable(bg);
    }

    private boolean isLast() {
        Object bg = itemData.get("bg");
        // "bg" must be an Integer when present; no key counts as not last.
        return bg != null && (Integer) bg == 2;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the same map the row was filled from, so it can tell rows apart by its
        // keys.
        if (listener != null)
            listener.onItemClick(this, itemData);
    }
}
