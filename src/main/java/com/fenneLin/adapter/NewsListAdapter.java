/*
 * Shows news items from an EmptyListHolder's data list, choosing one of five row layouts from each
 * item's displayType. createItemView keeps a recycled view only when it is already the class that
 * type needs; otherwise it inflates that type's layout. getView restyles recycled views whose
 * style version is stale and binds the item through NewsItemBaseFragment. appendItems and
 * prependItems change the list without refreshing, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.views.BookStoreStyle_Fragment_Def;
import com.fenneLin.views.NewsItemBaseFragment;
import com.fenneLin.views.NewsItem_0_Fragment;
import com.fenneLin.views.NewsItem_1_Fragment;
import com.fenneLin.views.NewsItem_2_Fragment;
import com.fenneLin.views.NewsItem_3_Fragment;
import com.yctt.reader.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    public EmptyListHolder source = null;
    protected LayoutInflater inflater = null;
    /**
     * Display types below 4 pass through as view types, and 4 and above share type 4, so
     * displayType 7 maps to 4 and uses the default layout.
     */
    public static int getViewType(NewsBeans.NewsItem item) {
    	return item.displayType < 4 ? item.displayType : 4;
    }
    
    public static View createItemView(LayoutInflater inflater, int viewType, View view) {
    	switch (viewType) {
    	case 0:
            if(view == null || !(view instanceof NewsItem_0_Fragment))
                view = inflater.inflate(R.layout.newsitem_0_fragment, null);
            break;
    	case 1:
            if(view == null || !(view instanceof NewsItem_1_Fragment))
                view = inflater.inflate(R.layout.newsitem_1_fragment, null);
            break;
    	case 2:
            if(view == null || !(view instanceof NewsItem_2_Fragment))
                view = inflater.inflate(R.layout.newsitem_2_fragment, null);
            break;
    	case 3:
            if(view == null || !(view instanceof NewsItem_3_Fragment))
                view = inflater.inflate(R.layout.newsitem_3_fragment, null);
            break;
    	// Covers type 4 and any other value.
    	default:
            if(view == null || !(view instanceof BookStoreStyle_Fragment_Def)) {
                view = inflater.inflate(R.layout.bookstorestyle_fragment_def, null);
            }
            break;
    	}
    	return view;
    }

    public static boolean isSelectable(int viewType, NewsBeans.NewsItem item) {
    	return true;
    }
    public NewsListAdapter(EmptyListHolder holder) {
        source = holder;
        inflater = LayoutInflater.from(source.context);
        // Bumping the version makes views styled under an earlier version restyle when this
        // adapter reuses them.
        source.styleVersion ++;
    }

    public void appendItems(List<NewsBeans.NewsItem> list)
    {
        if(list != null && list.size() > 0)
            source.dataList.addAll(list);
    }

    public void prependItems(List<NewsBeans.NewsItem> list)
    {
        // Inserts at the front while keeping the given list's order.
        if(list != null && list.size() > 0)
            source.dataList.addAll(0, list);
    }

    @Override
    public int getCount() {
        return source.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return source.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return NewsListAdapter.getViewType((NewsBeans.NewsItem)getItem(position));
    }
    
    @Override
    public int getViewTypeCount() {
        // Matches view types 0 to 4 from getViewType.
        return 5;
    }
    @Override
    public boolean isEnabled(int position) {
    	return NewsListAdapter.isSelectable(getItemViewType(position), (NewsBeans.NewsItem)getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
    	int type = getItemViewType(position);
    	View view = NewsListAdapter.createItemView(inflater, type, convertView);
    	// True only when createItemView kept the recycled view; freshly inflated views skip the
    	// version check.
    	boolean reused = convertView == view;
    	// Every layout's root must be a NewsItemBaseFragment, or this cast throws.
    	NewsItemBaseFragment itemFragment = (NewsItemBaseFragment) view;
        // The item view keeps the style version it was last styled with.
        if (reused && source.styleVersion != itemFragment.styleVersion) {
        	itemFragment.styleVersion = source.styleVersion;
        	itemFragment.applyStyle();
        }
        Object rowData = getItem(position);
    	itemFragment.bind(rowData, position);    
        return view;
    }
}
