/*
 * Drag state lives in dragImage: null means the grid behaves as a plain GridView, non-null means a
 * drag is in progress and every touch is consumed here. ACTION_DOWN schedules startDrag after the
 * long-press timeout, and moving past the touch slop or lifting the finger cancels it. Each
 * ACTION_MOVE during a drag moves the adapter's item one step, endDrag reports the whole move
 * once, and dispatchDraw paints the floating copy over the children.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenneLin.adapter.DragListAdapter;

/**
 * A grid whose items can be reordered by dragging when drag is enabled: a long press on an item
 * its DragListAdapter lets move picks it up, a copy follows the finger, and each item it passes
 * that the adapter accepts as a drop spot takes its place (moveItem). The picked item's slot is
 * the adapter's selected index, which its rows show as the drop target.
 */
public class DragGrid extends GridView {
    /**
     * Checked only on ACTION_DOWN, so turning it off does not stop a drag already under way.
     */
    private boolean dragEnabled;
    private int startPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    /**
     * Snapshot of the picked item; non-null exactly while a drag is running.
     */
    private Bitmap dragImage;
    /**
     * offsetX/offsetY hold where the finger sits inside the picked item, so the copy does not jump
     * to the finger at its top-left corner.
     */
    private float downX, downY, x, y, offsetX, offsetY;
    /**
     * Alpha 200 of 255 makes the floating copy slightly see-through.
     */
    private final Paint paint = new Paint();
    private final int touchSlop;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            // Adapter positions are turned into child indexes by subtracting the first visible
            // position; the item may have scrolled away or not be laid out yet, and then no drag
            // starts.
            View item = getChildAt(startPosition - getFirstVisiblePosition());
            if (item == null || item.getWidth() == 0)
                return;
            dragImage = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
            item.draw(new Canvas(dragImage));
            offsetX = downX - item.getLeft();
            offsetY = downY - item.getTop();
            dragPosition = startPosition;
            DragListAdapter adapter = dragAdapter();
            adapter.setDragging(true);
            adapter.setSelectedIndex(dragPosition);
            // The cancel goes to GridView's own handling so it drops its press, click and scroll
            // for this gesture; it calls super directly because this class's override, with
            // dragImage now set, would take it as the end of the drag.
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
            DragGrid.super.dispatchTouchEvent(cancel);
            cancel.recycle();
            invalidate();
        }
    };

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setAlpha(200);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    private DragListAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragListAdapter ? (DragListAdapter) adapter : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        x = ev.getX();
        y = ev.getY();
        if (dragImage != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                int position = pointToPosition((int) x, (int) y);
                DragListAdapter adapter = dragAdapter();
                // Example: dragging item 2 over item 5 that canDrop accepts gives moveItem(2, 5),
                // and 5 becomes both the selected index and dragPosition.
                if (position != INVALID_POSITION && position != dragPosition && adapter.canDrop(position)) {
                    adapter.moveItem(dragPosition, position);
                    adapter.setSelectedIndex(position);
                    dragPosition = position;
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                endDrag();
            }
            invalidate();
            // Events are not passed to GridView during a drag, so the grid neither scrolls nor
            // clicks.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                startPosition = pointToPosition((int) x, (int) y);
                DragListAdapter adapter = dragAdapter();
                if (dragEnabled && adapter != null && startPosition != INVALID_POSITION && adapter.canMove(startPosition))
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger that moves farther than the slop before the timeout is scrolling, so
                // the pending pick-up is dropped.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)
                    removeCallbacks(startDrag);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the timeout is a tap, so no drag may start after it.
                removeCallbacks(startDrag);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void endDrag() {
        DragListAdapter adapter = dragAdapter();
        // Cleared first so that later touch events take the normal path again.
        dragImage = null;
        adapter.setDragging(false);
        adapter.setHoverPosition(INVALID_POSITION);
        adapter.setSelectedIndex(INVALID_POSITION);
        // onItemMoved gets the whole move once: a drag 2 → 5 → 7 makes moveItem(2, 5) and
        // moveItem(5, 7), then onItemMoved(2, 7); a drag that ends where it began reports nothing.
        if (dragPosition != startPosition)
            adapter.onItemMoved(startPosition, dragPosition);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the copy sits above them, placed so the grabbed point stays
        // under the finger.
        if (dragImage != null)
            canvas.drawBitmap(dragImage, x - offsetX, y - offsetY, paint);
    }
}
