/*
 * Exercises the holder-based adapters: HolderAdapter in both its per-row ListHolder mode and its
 * typed mode, IndexedHolderAdapter's sections and pinned headers, and NonSelectableHolderAdapter's
 * per-type layouts. It also covers the concrete MenuItemHolder and GalleryTextHolder, and
 * NumberRangeSource. Rows is a minimal ListHolder: the instance passed to an adapter acts as a
 * factory, and each createHolder call makes a child tied to one view. That child counts style
 * passes back on the factory through owner. Label and Badge each build a bare TextView, so typed
 * rows can be told apart by the holder class the adapter stores as the view's tag.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.views.MyGallery;
import com.yctt.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenneLin.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class HolderAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Parent container passed to every getView call.
     */
    private final FrameLayout parent = new FrameLayout(ctx);

    /** Binds a row's text as its content description and counts style passes. */
    static class Rows extends ListHolder {
        /**
         * Counts applyStyle calls; only the factory's count is read, because children forward
         * theirs to it.
         */
        int styled;
        /**
         * Defaults to this, so the factory counts for itself; createHolder points each child at
         * the factory.
         */
        Rows owner = this;
        View view;

        Rows(Context c, List<?> rows) { super(c, rows); }

        @Override
        public ListHolder createHolder(View v, int position) {
            // Children get no context or rows; they only need the view they bind.
            Rows holder = new Rows(null, null);
            holder.owner = this;
            holder.view = v;
            return holder;
        }

        /**
         * The cast holds because every Rows list in these tests holds strings.
         */
        @Override
        public void bindData(int position, Object rowData) { view.setContentDescription((String) rowData); }

        @Override
        public void applyStyle(View v, int position) { owner.styled++; }
    }

    public static class Label extends TypedHolder {
        TextView view;

        /**
         * The created view is kept in the field so that bindData can write into it later.
         */
        public View createView(LayoutInflater inflater, ViewGroup p, int position) { return view = new TextView(p.getContext()); }

        public void bindData(TypedItem item, int position) { view.setText(item.toString()); }
    }

    /**
     * Differs from Label only by class, which lets the test spot a type-1 row by its tag.
     */
    public static class Badge extends Label {
    }

    /**
     * Builds a TypedItem with a fixed view type and enabled flag, whose toString gives the row
     * text.
     */
    static TypedItem item(final int type, final boolean enabled, final String text) {
        return new TypedItem() {
            public int getViewType() { return type; }
            public boolean isEnabled() { return enabled; }
            public String toString() { return text; }
        };
    }

    @Test
    public void holderModeRestylesRecycledRowsWhenTheVersionMoves() {
        Rows rows = new Rows(ctx, Arrays.asList("a", "b"));
        HolderAdapter adapter = new HolderAdapter(rows, R.layout.comment_list_item);
        // The first call inflates the layout, makes a holder and binds row 0's text as the content
        // description.
        View row = adapter.getView(0, null, parent);
        assertEquals("a", row.getContentDescription());
        adapter.getView(1, row, parent);
        int styled = rows.styled;
        // A recycled row is returned as-is, and while styleVersion is unchanged, rebinding does
        // not call applyStyle again.
        assertSame(row, adapter.getView(0, row, parent));
        assertEquals(styled, rows.styled);
        // Raising styleVersion makes the next bind restyle exactly once and still bind row 1's
        // text.
        rows.styleVersion++;
        adapter.getView(1, row, parent);
        assertEquals(styled + 1, rows.styled);
        assertEquals("b", row.getContentDescription());
    }

    @Test
    public void typedModeMakesRowsByTheirTypesHolder() {
        // The row list is null; in typed mode the count and rows come from typedList.
        Rows rows = new Rows(ctx, null);
        rows.typedMode = true;
        rows.typedList = Arrays.asList(item(0, true, "x"), item(1, false, "y"));
        // Layout 0, since typed holders create their own views.
        HolderAdapter adapter = new HolderAdapter(rows, 0);
        adapter.registerViewClass(0, Label.class);
        adapter.registerViewClass(1, Badge.class);
        // The count comes from typedList, and isEnabled comes from each item's own flag.
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.isEnabled(0));
        assertFalse(adapter.isEnabled(1));
        TextView first = (TextView) adapter.getView(0, null, parent);
        assertEquals("x", first.getText().toString());
        // A recycled view of the same type is reused.
        assertSame(first, adapter.getView(0, first, parent));
        // A type-0 view offered for a type-1 row is not reused; a new view is made, tagged with
        // the registered Badge holder.
        View other = adapter.getView(1, first, parent);
        assertNotSame(first, other);
        assertTrue(other.getTag() instanceof Badge);
    }

    @Test
    public void indexedAdapterPinsTheHeaderUntilASectionsLastRow() {
        IndexedHolderAdapter adapter = new IndexedHolderAdapter(new Rows(ctx, Arrays.asList("a", "b", "c", "d")), 0);
        // With no sections set, the pinned-header state is 0.
        assertEquals(0, adapter.getPinnedHeaderState(0));
        // The earlier calls, including one with null counts, must be accepted; the assertions
        // below reflect only the last one.
        adapter.setSections(new String[]{"A", "B"}, new int[]{2, 2});
        adapter.setSections(new String[]{"A", "B"}, null);
        adapter.setSections(new String[]{"A", "B"}, new int[]{3, 1});
        // With counts 3 and 1, section A covers rows 0 to 2 and section B covers row 3; only row
        // 2, the last row before B's header, reports 2.
        assertEquals(1, adapter.getPinnedHeaderState(1));
        assertEquals(2, adapter.getPinnedHeaderState(2));
        assertEquals(1, adapter.getPinnedHeaderState(3));
        assertEquals(1, adapter.getSectionForPosition(3));
        assertEquals("B", adapter.getSectionTitle(1));
    }

    @Test
    public void nonSelectableRowsTakeTheirTypesLayoutAndNoTaps() {
        // Row 0 has type 1 and gets the second layout, which contains itemText; row 1 has type 0
        // and gets the image layout, which has no itemText.
        NonSelectableHolderAdapter adapter = new NonSelectableHolderAdapter(new Rows(ctx, Arrays.asList("a", "b")),
                new int[]{1, 0}, new int[]{R.layout.reader_toolbar_item_image, R.layout.reader_toolbar_item});
        assertEquals(2, adapter.getViewTypeCount());
        assertNotNull(adapter.getView(0, null, parent).findViewById(R.id.itemText));
        assertNull(adapter.getView(1, null, parent).findViewById(R.id.itemText));
        // Rows in this adapter take no taps and cannot be moved.
        assertFalse(adapter.isEnabled(0));
        assertFalse(adapter.canMove(1));
    }

    @Test
    public void menuRowsShowOneToFourEntriesAndReportTheTappedOp() {
        LinearLayout row = new LinearLayout(ctx);
        // The row is built by hand with the ids that MenuItemHolder looks up: four entries as
        // TextViews and three separator lines as plain Views.
        for (int id : new int[]{R.id.fm_item1, R.id.fm_line1, R.id.fm_item2, R.id.fm_line2, R.id.fm_item3, R.id.fm_line3, R.id.fm_item4}) {
            View v = id == R.id.fm_line1 || id == R.id.fm_line2 || id == R.id.fm_line3 ? new View(ctx) : new TextView(ctx);
            v.setId(id);
            row.addView(v);
        }
        MenuItemHolder menu = new MenuItemHolder(ctx, new ArrayList<Map<String, Object>>());
        final List<Object> clicked = new ArrayList<Object>();
        menu.setListener(new MenuItemHolder.ItemClickListener() {
            public void onItemClick(int operation, String text) { clicked.addAll(Arrays.asList(operation, text)); }
        });
        ListHolder holder = menu.createHolder(row, 0);
        holder.bindData(0, entries(4));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fm_line3).getVisibility());
        holder.bindData(1, entries(2));
        assertEquals(View.VISIBLE, row.findViewById(R.id.fm_line1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fm_item3).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fm_line2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fm_item4).getVisibility());
        // Tapping the second entry reports op2 and item2 from the bound map, 12 and entry2.
        row.findViewById(R.id.fm_item2).performClick();
        assertEquals(Arrays.<Object>asList(12, "entry2"), clicked);
    }

    /**
     * For each i up to n, puts itemi mapped to entryi and opi mapped to 10 + i; for example, n = 2
     * gives op1 = 11 and op2 = 12.
     */
    private static Map<String, Object> entries(int n) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 1; i <= n; i++) {
            map.put("item" + i, "entry" + i);
            map.put("op" + i, 10 + i);
        }
        return map;
    }

    @Test
    public void galleryTextIsLargerOnTheSelectedRow() {
        // A gallery whose selection is fixed at position 1.
        MyGallery gallery = new MyGallery(ctx, null) {
            @Override
            public int getSelectedItemPosition() { return 1; }
        };
        TextView text = new TextView(ctx);
        text.setId(R.id.text_tv);
        ListHolder holder = new GalleryTextHolder(ctx, Arrays.asList("1", "2"), gallery).createHolder(text, 0);
        // Dividing by scaledDensity turns the pixel text size back into sp.
        float density = ctx.getResources().getDisplayMetrics().scaledDensity;
        // The selected position 1 gets 20sp text; any other position gets 16sp, and its text is
        // still bound.
        holder.bindData(1, "2");
        assertEquals(20, text.getTextSize() / density, 0.01);
        holder.bindData(0, "1");
        assertEquals("1", text.getText().toString());
        assertEquals(16, text.getTextSize() / density, 0.01);
    }

    @Test
    public void numberRangeGivesFormattedTextsInRangeOnly() {
        // The range is inclusive: from -5 to 12 gives 12 - (-5) + 1 = 18 items.
        NumberRangeSource range = new NumberRangeSource(-5, 12);
        assertEquals(18, range.getItemCount());
        assertEquals("-5", range.getItemText(0));
        assertEquals("12", range.getItemText(17));
        // Indexes outside 0 to 17 give null rather than an exception.
        assertNull(range.getItemText(18));
        assertNull(range.getItemText(-1));
        assertEquals(3, range.getMaxLength());
        // The optional format string is applied to each number, so 1 becomes 001.
        NumberRangeSource padded = new NumberRangeSource(1, 12, "%03d");
        assertEquals("001", padded.getItemText(0));
        assertEquals(3, padded.getMaxLength());
    }
}
