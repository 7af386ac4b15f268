/*
 * Checks that DragListAdapter reorders the very list it was given and tells its listener only
 * about real moves, and how its drop-target answer shifts with drag state, last-row selectability
 * and the selected index. It also checks that ChannelToolbarAdapter finds channels by id and
 * builds icon-only rows, or named rows when displayMode is 1, hiding the row under the hover
 * position.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.DataMeta;
import com.yctt.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenneLin.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class DragListAdapterTest {
    /**
     * The Robolectric application context that both tests build their adapters and views with.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void movesRowsAndKnowsItsDropTargets() {
        // The list is a resizable copy because the assertions read this same list object after
        // each move, so the adapter reorders it in place.
        List<String> items = new ArrayList<String>(Arrays.asList("A", "B", "C", "D"));
        DragListAdapter adapter = new DragListAdapter(ctx, items);
        // A one-slot array lets the anonymous listener bump a counter that the test reads
        // afterwards.
        final int[] changes = {0};
        adapter.setListener(new DragListAdapter.DataChangeListener() {
            public void onDataChanged() { changes[0]++; }
            public void onDataEdited() { }
        });
        // Moving index 0 to 2 takes A out and puts it at position 2, giving B, C, A, D.
        adapter.moveItem(0, 2);
        assertEquals(Arrays.asList("B", "C", "A", "D"), items);
        // Moving index 3 to 0 brings D to the front, giving D, B, C, A.
        adapter.moveItem(3, 0);
        assertEquals(Arrays.asList("D", "B", "C", "A"), items);
        // A target of 4 is past the end, and moving 1 to 1 goes nowhere; the count of 2 below
        // shows neither call fired onDataChanged.
        adapter.moveItem(1, 4);
        adapter.moveItem(1, 1);
        assertEquals(Arrays.asList("D", "B", "C", "A"), items);
        assertEquals(2, changes[0]);
        // the last hover spot is the drop target once the drag is over, not during it
        assertTrue(adapter.isDropTarget(1));
        // Once a drag is under way, the remembered hover index 1 stops counting as a drop target.
        adapter.setDragging(true);
        assertFalse(adapter.isDropTarget(1));
        // With the last row marked not selectable, the last index 3 counts as a drop target even
        // mid-drag.
        adapter.setLastSelectable(false);
        assertTrue(adapter.isDropTarget(3));
        // Once index 2 is selected it is a drop target, while index 0 is not.
        adapter.setSelectedIndex(2);
        assertTrue(adapter.isDropTarget(2));
        assertFalse(adapter.isDropTarget(0));
    }

    @Test
    public void channelToolbarFindsChannelsAndShowsBothModes() {
        // Two channels with ids 3 and 7, at positions 0 and 1.
        ChannelToolbarAdapter adapter = new ChannelToolbarAdapter(ctx, Arrays.asList(channel(3, "书架"), channel(7, "书城")));
        assertEquals("书城", adapter.getChannelById(7).iName);
        // An id that no channel has yields null instead of an exception.
        assertNull(adapter.getChannelById(5));
        FrameLayout parent = new FrameLayout(ctx);
        // In the default display mode the row has an image with a drawable and no itemText view at
        // all.
        View icon = adapter.getView(0, null, parent);
        assertNotNull(((ImageView) icon.findViewById(R.id.itemImage)).getDrawable());
        assertNull(icon.findViewById(R.id.itemText));
        // Display mode 1 switches to a layout that shows the channel's name in itemText.
        adapter.displayMode = 1;
        View named = adapter.getView(1, null, parent);
        assertEquals("书城", ((TextView) named.findViewById(R.id.itemText)).getText().toString());
        assertEquals(View.VISIBLE, named.getVisibility());
        // The row at the hover position is built INVISIBLE, so it still takes up its space.
        adapter.setHoverPosition(1);
        assertEquals(View.INVISIBLE, adapter.getView(1, null, parent).getVisibility());
    }

    private static DataMeta.ChannelItem channel(int id, String name) {
        DataMeta.ChannelItem item = new DataMeta.ChannelItem();
        item.iId = id;
        item.iName = name;
        return item;
    }
}
