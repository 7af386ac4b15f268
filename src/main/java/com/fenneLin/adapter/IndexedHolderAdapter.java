/*
 * Adds section indexing and pinned header state to HolderAdapter, backed by a SimpleSectionIndexer
 * that is either set from outside or created by setSections. Sections are never derived from the
 * rows here. notifyDataSetChanged only refreshes, so callers must pass new sections whenever the
 * rows change.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.widget.SectionIndexer;

import com.fenneLin.index.SimpleSectionIndexer;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;

public class IndexedHolderAdapter extends HolderAdapter implements SectionIndexer, PinnedHeaderPullToRefreshListView.PinnedHeaderAdapter {
    private SimpleSectionIndexer sectionIndexer;
    public IndexedHolderAdapter(ListHolder holder, int defaultLayout) {
        super(holder, defaultLayout);
    }

    /**
     * Returns 0 with no indexer, no rows or a negative position, 2 on the last row before the next
     * section starts, and 1 otherwise.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int viewsCount = 0;
        if (sectionIndexer != null && getCount() !=0 && position>=0)
        {
            viewsCount = 1;
            int section = getSectionForPosition(position);
            int nextSectionStart = getPositionForSection(section+1);
            if (nextSectionStart != -1 && position == nextSectionStart-1)
                viewsCount = 2;
        }
        return viewsCount;    
    }
    @Override
    public void configurePinnedHeader(View header, View inlineHeader, int pos, int num) 
    {
    }
    
    public void setSectionIndexer(SimpleSectionIndexer indexer){
        sectionIndexer = indexer;
    }
    
    public void setSections(String[] sections, int[] sectionItemCounts) {
        // Null arrays are ignored; an indexer already present, including one from
        // setSectionIndexer, is updated rather than replaced.
        if(sections == null || sectionItemCounts == null)
            return;
        if(sectionIndexer == null) {
            sectionIndexer = new SimpleSectionIndexer(sections, sectionItemCounts);
        } else
            sectionIndexer.update(sections, sectionItemCounts);        
    }

    public String getSectionTitle(int i) {
        if (sectionIndexer != null && sectionIndexer.getSections()!= null && sectionIndexer.getSections().length>=i)
        {
            return (String) sectionIndexer.getSections()[i];
        }
        return "";
    }
    

    @Override
    public int getPositionForSection(int section) {
        return (sectionIndexer == null) ? -1 : sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return (sectionIndexer == null) ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // Without an indexer a single blank title is returned.
        return (sectionIndexer == null) ? new String[]{" "} : sectionIndexer.getSections();
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
