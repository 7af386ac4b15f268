/*
 * Checks that SimpleSectionIndexer lays out sections as consecutive row ranges from their counts,
 * returns -1 outside them, and that update replaces both arrays.
 */
package com.fenneLin.index;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SimpleSectionIndexerTest {

    @Test
    public void sectionsCoverConsecutiveRows() {
        // Counts 2, 1, 3 give rows 0–1, 2 and 3–5. That makes 6 rows in all, so section 3 and row
        // 6 are both out of range.
        SimpleSectionIndexer idx = new SimpleSectionIndexer(new String[]{"今天", "昨天", "更早"}, new int[]{2, 1, 3});
        assertEquals(0, idx.getPositionForSection(0));
        assertEquals(3, idx.getPositionForSection(2));
        assertEquals(-1, idx.getPositionForSection(3));
        assertEquals(0, idx.getSectionForPosition(1));
        assertEquals(1, idx.getSectionForPosition(2));
        assertEquals(2, idx.getSectionForPosition(5));
        assertEquals(-1, idx.getSectionForPosition(6));
        // One section of 4 rows now covers rows 0–3, and the old section 1 no longer exists.
        idx.update(new String[]{"今天"}, new int[]{4});
        assertEquals(0, idx.getSectionForPosition(3));
        assertEquals(-1, idx.getPositionForSection(1));
    }
}
