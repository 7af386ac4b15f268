/*
 * Supplies the integers from start to end inclusive as text, each passed through an optional
 * String.format pattern; the default range is 0 to 9.
 */
package com.fenneLin.adapter;

public class NumberRangeSource implements SequenceSource {
	private int start;
	private int end;
	
    private String format;
    public NumberRangeSource() { this(0, 9); }
    public NumberRangeSource(int startNumber, int endNumber) { this(startNumber, endNumber, null); }

    public NumberRangeSource(int startNumber, int endNumber, String formatString) {
        start = startNumber;
        end = endNumber;
        format = formatString;
    }    

    @Override
    public int getItemCount() { 
        return end - start + 1; 
    }
    @Override
    public String getItemText(int index) {
        String data = null;
        // Out-of-range indices give null; with start 5, index 2 gives "7".
        if (index >=0 && index < getItemCount()) {
        	index += start;
            data = (format != null ? String.format(format, index) : Integer.toString(index));
        }
        return data;
    }    
    @Override
    public int getMaxLength(){
        // Takes the width of the larger magnitude, plus one for a minus sign when start is
        // negative: -12 to 5 gives 3.
        int size = Math.max(Math.abs(end), Math.abs(start));
        size = format != null ? String.format(format, size).length() : Integer.toString(size).length();
        if(start < 0) {
            size++;
        }
        return size;
    }
}
