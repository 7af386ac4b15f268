package com.fenneLin.index;

import android.widget.SectionIndexer;

/** Sections of a list: section i covers itemCounts[i] consecutive rows. */
public class SimpleSectionIndexer implements SectionIndexer {
    private String[] sections;
    private int[] positions;
    private int count;

    public SimpleSectionIndexer(String[] sections, int[] itemCounts) {
        update(sections, itemCounts);
    }

    public void update(String[] sections, int[] itemCounts) {
        this.sections = sections;
        positions = new int[itemCounts.length];
        int pos = 0;
        for (int i = 0; i < itemCounts.length; i++) {
            positions[i] = pos;
            pos += itemCounts[i];
        }
        count = pos;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /** The first row of a section, or -1 for a section out of range. */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= positions.length)
            return -1;
        return positions[section];
    }

    /** The section holding a row, or -1 for a row out of range. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count)
            return -1;
        int section = 0;
        while (section + 1 < positions.length && positions[section + 1] <= position)
            section++;
        return section;
    }
}
