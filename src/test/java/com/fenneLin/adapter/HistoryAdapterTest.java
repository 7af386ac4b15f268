/*
 * Checks that HistoryAdapter, fed through an EmptyListHolder, splits reading-history rows into one
 * section per calendar day. It also checks the pinned-header states and that a recycled row reuses
 * its single header container, only toggling its visibility. read() dates each row in a fixed year
 * and in MONTH, so the header text has a known ending. Appending rows, or inserting one without a
 * timestamp, and then calling notifyDataSetChanged rebuilds the sections.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.testing.AppTestRunner;
import com.yctt.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class HistoryAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** Half a year from now, so that no row falls on today's date (labelled 今天). */
    private static final int MONTH = (Calendar.getInstance().get(Calendar.MONTH) + 6) % 12;

    @Test
    public void groupsRowsByDayWithOneHeaderOnEachDaysFirstRow() {
        // Rows are newest first: two on day 5 (10:00 and 9:00), then one on day 4.
        List<BookMeta.MBookStoreStyle> rows = new ArrayList<BookMeta.MBookStoreStyle>();
        rows.add(read(5, 10));
        rows.add(read(5, 9));
        rows.add(read(4, 20));
        HistoryAdapter adapter = new HistoryAdapter(new EmptyListHolder(ctx, rows));
        // Two distinct days give two sections.
        assertEquals(2, adapter.getSections().length);
        // State 2 marks row 1, the last row of the day-5 section before the day-4 header; the
        // other rows, including the only row of the final section, report 1.
        assertEquals(1, adapter.getPinnedHeaderState(0));
        assertEquals(2, adapter.getPinnedHeaderState(1));
        assertEquals(1, adapter.getPinnedHeaderState(2));

        FrameLayout parent = new FrameLayout(ctx);
        ViewGroup row = (ViewGroup) adapter.getView(0, null, parent);
        View header = row.findViewById(R.id.header_container);
        assertSame(header, row.getChildAt(0));
        assertEquals(View.VISIBLE, header.getVisibility());
        // Calendar months count from 0, so the header shows MONTH + 1 zero-padded; with MONTH 3 it
        // ends in 04月05日.
        assertTrue(((TextView) header.findViewById(R.id.header_text)).getText().toString().endsWith(String.format("%02d月05日", MONTH + 1)));
        // The child count is recorded to show that rebinding does not add a second header.
        int children = row.getChildCount();
        // Row 1 falls on the same day as row 0, so the recycled view keeps its header as child 0
        // but hides it with GONE.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(header, row.getChildAt(0));
        assertEquals(children, row.getChildCount());
        assertEquals(View.GONE, header.getVisibility());
        // Row 2 opens the day-4 section, so the same header is shown again with day 04.
        adapter.getView(2, row, parent);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(((TextView) header.findViewById(R.id.header_text)).getText().toString().endsWith(String.format("%02d月04日", MONTH + 1)));

        // A day-3 row appended after notifyDataSetChanged makes a third section.
        rows.add(read(3, 8));
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getSections().length);
        // a first row without a time opens an unlabelled section
        rows.add(0, new BookMeta.MBookStoreStyle());
        // The untimed row at the front adds a fourth section ahead of the three dated ones.
        adapter.notifyDataSetChanged();
        assertEquals(4, adapter.getSections().length);
    }

    /**
     * Only year, month, day, hour and minute are set, so the seconds and milliseconds keep the
     * current clock's values; rows on the same day still share a section.
     */
    private static BookMeta.MBookStoreStyle read(int day, int hour) {
        Calendar at = Calendar.getInstance();
        at.set(2020, MONTH, day, hour, 0);
        BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
        style.timestamp = at.getTimeInMillis();
        style.enableFlag = 1;
        return style;
    }
}
