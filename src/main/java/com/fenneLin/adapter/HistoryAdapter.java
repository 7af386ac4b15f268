/*
 * Lists history entries under one date header per day, grouped from each row's timestamp.
 * buildSections walks the data list in order and opens a new section whenever the day label
 * changes. It passes the labels and row counts to a SimpleSectionIndexer, which section lookups,
 * pinned header state and row headers all read. notifyDataSetChanged rebuilds the sections before
 * refreshing. Each row is the base adapter's view with a header inserted on top, and that header
 * is shown only on the first row of its section.
 */
package com.fenneLin.adapter;

import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.index.SimpleSectionIndexer;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends HeaderAdapterBase implements SectionIndexer, PinnedHeaderPullToRefreshListView.PinnedHeaderAdapter {

	private SimpleSectionIndexer sectionIndexer;
	public HistoryAdapter(EmptyListHolder holder) {
		super(holder);
		// Builds the sections once here, so the indexer exists before the first lookup.
		buildSections();
	}

    /**
     * Returns 0 with no indexer, no rows or a negative position, 2 for the last row before the
     * next section starts, and 1 otherwise; with counts [2,1], position 1 gives 2 and position 0
     * gives 1.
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
	/**
	 * Only adjacent rows are grouped, so a label that returns after a break starts a new section:
	 * labels A, A, B, A give sections [A, B, A] with counts [2, 1, 1].
	 */
	public void buildSections()
    {
        ArrayList<String> sections = new ArrayList<String>();
        ArrayList<Integer> sectionItemCounts = new ArrayList<Integer>();
        String curSection = null, newSection = "";
        int curSectionCount = 0;
        int total = source.dataList.size();
        for (int i=0;i<total;++i) 
        {
            BookMeta.MBookStoreStyle book  = (BookMeta.MBookStoreStyle) source.dataList.get(i);
            // A row without a positive timestamp keeps the previous label and joins that section;
            // before any label it is under an empty one.
            if (book.timestamp > 0)
            {
                Date date = new Date(book.timestamp) ;
                int day = date.getDate() ; 
                int month = date.getMonth() ; 
                final Time today = new Time(); today.setToNow();
                // Today is matched on year, month and day; other rows show weekday and date.
                if (today.year == date.getYear() + 1900 && today.month == month && today.monthDay == day)
                {
                	newSection = (DateFormat.format("E\u3000今天", date)).toString();
                }
                else
                {
                	newSection = (DateFormat.format("E\u3000MM月dd日", date)).toString();
                }
            }
            // The first row opens the first section; the equality test below then counts it, so
            // the first count starts at 1.
            if (curSection == null)
            {
                sections.add(newSection);
                curSection = newSection;
            }
            if (!newSection.equals(curSection))
            {
                // A changed label closes the running section with its count and opens a new one
                // holding this row.
                sectionItemCounts.add(curSectionCount);
                curSectionCount = 1;
                curSection = newSection;
                sections.add(newSection); 
            }
            else
                curSectionCount++;
        }
        // The last open section is never closed inside the loop, so its count is added here.
        sectionItemCounts.add(curSectionCount);
        //转换数组
        int len = sectionItemCounts.size();
        String[] sectionArray = sections.toArray(new String[len]);
        int[] countArray = new int[len];
        for (int i=0;i<len;++i)
        {
        	countArray[i]=sectionItemCounts.get(i);
        }
        setSections(sectionArray, countArray);
    }

	@Override
	public void configurePinnedHeader(View header, View inlineHeader, int pos, int viewType) {
	    AutoNightTextView section = (AutoNightTextView) inlineHeader.findViewById(R.id.header_text);
		section.setThemeColors(ThemeManager.getInstance().colors[7], ThemeManager.getInstance().secondaryColors[7]);
		AutoNightImageView bgImageView = (AutoNightImageView)inlineHeader.findViewById(R.id.header_bg);
		bgImageView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bg_history_section));
		int sectionPosition = getSectionForPosition(pos);
        section.setText((String)getSections()[sectionPosition]);
	}
	
    public void setSections(String[] sections, int[] sectionItemCounts) {
        // Null arrays are ignored; the first call creates the indexer and later calls update it in
        // place.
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
        // Returns a single blank title when no indexer exists.
        return (sectionIndexer == null) ? new String[]{" "} : sectionIndexer.getSections();
    }	
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View header = null;
        // Detaches the header from a recycled row before the base adapter reuses it; it is added
        // back as the first child afterwards, so each row holds one header.
        if (convertView != null) {
        	header = convertView.findViewById(R.id.header_container);
        	((ViewGroup) convertView).removeView(header);
        }
        ViewGroup viewGroup = (ViewGroup) super.getView(position, convertView, parent);
        if(header == null) {
        	header = inflater.inflate(R.layout.pushmsg_history_item_header, null);
        	// Fresh headers get 16dp of bottom padding converted to pixels.
        	header.setPadding(0, 0, 0, AppUtils.dip2px(16.0F));
        }
        viewGroup.addView(header, 0);
        AutoNightTextView section = (AutoNightTextView) header.findViewById(R.id.header_text);
		section.setThemeColors(ThemeManager.getInstance().colors[7], ThemeManager.getInstance().secondaryColors[7]);
		AutoNightImageView bgImageView = (AutoNightImageView)header.findViewById(R.id.header_bg);
		bgImageView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.bg_history_section));
		int sectionPosition = getSectionForPosition(position);
        // Only a section's first row shows the title; other rows hide the header with GONE so it
        // takes no space.
        if(getPositionForSection(sectionPosition) == position) {
            section.setText(getSectionTitle(sectionPosition));
            header.setVisibility(View.VISIBLE);
        } else {
        	header.setVisibility(View.GONE);
        }
        return viewGroup;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Sections are rebuilt before the base refresh because the views drawn after it ask the
        // indexer for titles.
        buildSections();
        super.notifyDataSetChanged();
    }

}
