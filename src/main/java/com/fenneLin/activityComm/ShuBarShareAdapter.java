/*
 * Adapts a list of share style items to rows showing each item's title in a stroked rounded frame.
 * Search-mode items take theme color slot 4 and the rest slot 3. A tap on a title goes to the
 * callback set through setClickListener, with the item and its position.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.RoundRectLayout;
import com.yctt.reader.R;

import java.util.ArrayList;
import java.util.List;

class ShuBarShareAdapter extends BaseAdapter {

	private List<BookShareMeta.MbookBarBaseStyleItem> items = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();

	private LayoutInflater inflater = null;

	public ShuBarShareAdapter(Context context,
			List<BookShareMeta.MbookBarBaseStyleItem> items) {
		// The given list is held by reference and replaces the empty default list.
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item; callers receive items through the click
		// callback instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private OnItemClickCallback clickListener;
	 
	public void setClickListener(OnItemClickCallback clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dlg_shubar_share_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.textBarName);
			viewHolder.bgLayout =(RoundRectLayout)convertView.findViewById(R.id.roundRect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(items.get(position).iSearchMode){
			viewHolder.bgLayout.setColors(ThemeManager.getInstance().colors[4].iValue, ThemeManager.getInstance().secondaryColors[4].iValue);
			// In night mode the text takes the slot's secondary color, otherwise its primary one.
			viewHolder.titleView.setTextColor(Config.ReaderSec.iNightmode ? ThemeManager.getInstance().secondaryColors[4].iValue : ThemeManager.getInstance().colors[4].iValue);
		}else{
			viewHolder.bgLayout.setColors(ThemeManager.getInstance().colors[3].iValue, ThemeManager.getInstance().secondaryColors[3].iValue);
			viewHolder.titleView.setTextColor(Config.ReaderSec.iNightmode ? ThemeManager.getInstance().secondaryColors[3].iValue : ThemeManager.getInstance().colors[3].iValue);
		}
		viewHolder.bgLayout.setPaint(Paint.Style.STROKE);
		TextView titleView = viewHolder.titleView;
		titleView.setText(items.get(position).iTitle);
		// A new listener is attached on each bind so it captures the current position.
		// clickListener must be set before a title is tapped.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onItemClick(items.get(position), position);
			}
		});
		return convertView;
	}

	public interface OnItemClickCallback{
		void onItemClick(BookShareMeta.MbookBarBaseStyleItem item, int position);
	}
	
	private class ViewHolder {
		public TextView titleView;
		public RoundRectLayout bgLayout;
	}

}
