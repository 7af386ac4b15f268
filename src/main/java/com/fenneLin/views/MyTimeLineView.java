/*
 * Draws a horizontal reading timeline with a text row below it. The timeline runs icon, line,
 * start marker, line, finish marker, then a stretching arrow. The text row holds a label, the
 * start date, the end date and a duration. The constructor reads text size and colour from XML
 * attributes and loads the five drawables, and setTimeRange turns two millisecond timestamps into
 * the date and duration strings before requesting layout and redraw. onMeasure takes the height
 * from getContentHeight unless the parent fixes it, and onDraw places everything left to right
 * from the current width.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.util.AppUtils;
import com.yctt.reader.R;

import java.util.Date;

public class MyTimeLineView extends View{

	/**
	 * Shared by every text draw in onDraw; its colour, alignment and fake-bold flag are switched
	 * for each piece and reset afterwards, so each draw must set what it needs.
	 */
	private Paint paint;
	private int color;
	private float textSize;
	
	private Drawable timeIcon;
	private Drawable lineDrawable;
	private Drawable startDrawable;
	private Drawable finishDrawable;
	private Drawable arrowDrawable;
	
	private String startDateText;
	private String endDateText;
	/**
	 * Used for the end date and the day count; set only through setHighlightColor.
	 */
	private int highlightColor;
	private String durationText;
	/**
	 * Day count for a finished range, or -1 when the range has no finish; onDraw draws
	 * durationText whole for any value of 0 or less.
	 */
	private long durationDays = -1;
	
	public MyTimeLineView(Context context) {
		this(context, null);
	}
	
	public MyTimeLineView(Context context,AttributeSet set){
		super(context,set);
		TypedArray ta = context.obtainStyledAttributes(set,
				R.styleable.MyTimeLineView);
		// The text size defaults to 13dp.
		textSize = ta.getDimension(R.styleable.MyTimeLineView_lineTextSize, AppUtils.dip2px(13));
		// Default text colour is an opaque dark grey when the attribute is absent.
		color = ta.getColor(R.styleable.MyTimeLineView_lineTextColor, 0xFF4C4C4C);
		// Recycled right after the two reads, so the typed array must not be used past this point.
		ta.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(textSize);
		timeIcon = context.getResources().getDrawable(R.drawable.yuntime);
		lineDrawable = context.getResources().getDrawable(R.drawable.timeline_line);
		startDrawable = context.getResources().getDrawable(R.drawable.timeline_start);
		finishDrawable = context.getResources().getDrawable(R.drawable.timeline_finish);
		arrowDrawable = context.getResources().getDrawable(R.drawable.timeline_arrow);
	}
	
	/**
	 * Height of one icon row plus one text row: 4dp top margin, icon height, 4dp gap, text size,
	 * 4dp bottom. The float textSize makes the sum a float, which the compound += truncates back
	 * to int.
	 */
	private int getContentHeight() {
		int contentHeight = 0;
		contentHeight += AppUtils.dip2px(4) + timeIcon.getIntrinsicHeight() + AppUtils.dip2px(4) + textSize + AppUtils.dip2px(4);
		return contentHeight;
	}
	
	/**
	 * Both values are millisecond timestamps formatted as local calendar dates; finish > 0 marks a
	 * completed range, and anything else means not yet finished.
	 */
	public void setTimeRange(long start,long finish){
		startDateText = DateFormat.format("yyyy-MM-dd", new Date(start)).toString();
		if(finish > 0){
			endDateText = DateFormat.format("yyyy-MM-dd", new Date(finish)).toString();
			durationDays = finish - start;
			// A span of at least one full day (86,400,000 ms) counts whole days plus one, e.g. 2.5
			// days gives 2 + 1 = 3.
			if(durationDays/(24*3600*1000) > 0){
				durationDays /= 24*3600*1000;
				durationDays += 1;
			}
			else{
				durationDays = 1;
				if(!startDateText.equalsIgnoreCase(endDateText))
					durationDays += 1;
			}
			// Whole-string form of the count; onDraw draws the positive case in pieces instead, so
			// this text is drawn whole only for the unfinished case.
			durationText = "(历时"+durationDays+"天)";
		}
		else{
			// -1 sends onDraw to the single-string branch that shows the unfinished label.
			durationDays = -1;
			endDateText = "";
			durationText = "(未读完)";
		}
		// requestLayout lets a wrap-content height be measured again; invalidate redraws with the
		// new strings.
		requestLayout();
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int contentHeight = 0;
		int iconLeftMargin = AppUtils.dip2px(2);
		int iconTopMargin = AppUtils.dip2px(4);
		// Width of each of the two line segments: the width left after the fixed pieces, split in
		// three. Only two segments use it, so the arrow gets the rest, about one padding plus one
		// icon width plus 4dp. At density 1 with a 300px width, a 20px icon and 10px markers:
		// padding = (300-40-10-10-2-6)/3 = 77, and the arrow spans x 196 to 298.
		int padding = (getWidth()-2*timeIcon.getIntrinsicWidth()-startDrawable.getIntrinsicWidth()-finishDrawable.getIntrinsicWidth()-AppUtils.dip2px(2)-AppUtils.dip2px(6))/3;
		int interval;
		//画云图标
		timeIcon.setBounds(iconLeftMargin, iconTopMargin, iconLeftMargin+timeIcon.getIntrinsicWidth(), iconTopMargin+timeIcon.getIntrinsicHeight());
		timeIcon.draw(canvas);
		// interval is the running x position; each piece below starts at it and then moves it
		// forward by its own width.
		interval = iconLeftMargin+timeIcon.getIntrinsicWidth();
		//画第一条时间轴
		lineDrawable.setBounds(interval, iconTopMargin, interval+padding, iconTopMargin+lineDrawable.getIntrinsicHeight());
		lineDrawable.draw(canvas);
		interval += padding;
		//画开始记录点
		startDrawable.setBounds(interval, iconTopMargin, interval+startDrawable.getIntrinsicWidth(), iconTopMargin+startDrawable.getIntrinsicHeight());
		startDrawable.draw(canvas);
		interval += startDrawable.getIntrinsicWidth();
		//画第二条时间轴
		lineDrawable.setBounds(interval, iconTopMargin, interval+padding, iconTopMargin+lineDrawable.getIntrinsicHeight());
		lineDrawable.draw(canvas);
		interval += padding;
		//画结束记录点
		finishDrawable.setBounds(interval, iconTopMargin, interval+finishDrawable.getIntrinsicWidth(), iconTopMargin+finishDrawable.getIntrinsicHeight());
		finishDrawable.draw(canvas);
		interval += finishDrawable.getIntrinsicWidth();
		//画最后的趋势线条
		arrowDrawable.setBounds(interval, iconTopMargin, getWidth()-AppUtils.dip2px(2), iconTopMargin+arrowDrawable.getIntrinsicHeight());
		arrowDrawable.draw(canvas);
		// contentHeight becomes the text row's baseline y: icon row bottom plus 4dp, then the text
		// size.
		contentHeight += iconTopMargin + arrowDrawable.getIntrinsicHeight() + AppUtils.dip2px(4);
		//画时间字
		contentHeight += (AppUtils.dip2px(4)+textSize);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("时间轴", 0, contentHeight, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		//画开始时间
		interval = AppUtils.dip2px(2)+timeIcon.getIntrinsicWidth()+padding+startDrawable.getIntrinsicWidth()/2;
		canvas.drawText(startDateText, interval, contentHeight, paint);
		//画结束时间
		paint.setFakeBoldText(true);
		paint.setColor(highlightColor);
		// Moves forward by one padding plus the finish width, which lands on the finish marker's
		// centre when the start and finish drawables have equal width.
		interval += padding + finishDrawable.getIntrinsicWidth();
		canvas.drawText(endDateText, interval, contentHeight, paint);
		paint.setFakeBoldText(false);
		//画时长
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.RIGHT);
		interval = getWidth()-AppUtils.dip2px(2);
		// The positive case is drawn right to left from 2dp off the right edge, measuring each
		// piece, so the day count alone can be bold and highlighted.
		if(durationDays <= 0)
			canvas.drawText(durationText, interval, contentHeight, paint);
		else{
			canvas.drawText("天)", interval, contentHeight, paint);
			interval -= paint.measureText("天)");
			paint.setFakeBoldText(true);
			paint.setColor(highlightColor);
			canvas.drawText(""+durationDays, interval, contentHeight, paint);
			interval -= paint.measureText(""+durationDays);
			paint.setFakeBoldText(false);
			paint.setColor(color);
			canvas.drawText("(历时", interval, contentHeight, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is always the spec's size, whatever its mode; only the height falls back to
		// getContentHeight when the parent does not fix it exactly.
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY)
			height = getContentHeight();
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Lays itself out at the new size from its current top-left corner, then redraws.
		layout(getLeft(), getTop(), getLeft() + w, getTop() + h);
		invalidate();
	}
	
	/**
	 * Changes only the normal text colour; the highlight colour is kept separately.
	 */
	public void setColor(int color) {
		this.color = color;
		paint.setColor(this.color);
	}
	
	public void setHighlightColor(int color){
		this.highlightColor = color;
	}
}
