/*
 * Nested in an interface, both classes are implicitly public and static: one keeps a reassignable
 * static default icon id, the other is a mutable per-item state record with preset defaults.
 */
package com.fenneLin.model;

public interface NewsDataModels {
	public class IconResources
    {
		// Drawable resource id
		public static int defaultIcon = 2130837646;
    }
	public class NewsItemState{
        public int position = -1;
        public int state = 0;
        public int kind;
        public int size;
        public String caption;
        public String url;
        public double ratio;
        public int priority = 0;
        public boolean enabled = true;
        public boolean checked;
        public boolean expanded;
        public boolean selected;
        public String title;
    }
}
