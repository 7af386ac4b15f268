package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.yctt.reader.R;

/**
 * A pull-to-refresh list that draws a section header pinned over its top while its adapter is a
 * PinnedHeaderAdapter. The header is the section header row layout, filled by the adapter's
 * configurePinnedHeader, and pushed up by the next section's first row.
 */
public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView {
    public interface PinnedHeaderAdapter {
        /** 0 no pinned header, 1 shown, 2 shown and pushed up: the row is its section's last. */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, View inlineHeader, int position, int x);
    }

    private final View pinnedHeader;

    public PinnedHeaderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinnedHeader = LayoutInflater.from(context).inflate(R.layout.pushmsg_history_item_header, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getInnerAdapter();
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!(adapter instanceof PinnedHeaderAdapter) || position < 0 || position >= adapter.getCount())
            return;
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        int state = pinned.getPinnedHeaderState(position);
        if (state == 0)
            return;
        pinned.configurePinnedHeader(pinnedHeader, pinnedHeader, position, adapter.getItemViewType(position));
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, getWidth(), height);
        int top = getListPaddingTop();
        View first = getChildAt(0);
        if (state == 2 && first != null && first.getBottom() < top + height)
            top = first.getBottom() - height;
        canvas.save();
        canvas.translate(0, top);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
