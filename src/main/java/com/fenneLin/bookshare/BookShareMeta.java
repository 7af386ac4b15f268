package com.fenneLin.bookshare;

/** Rows of the book-share (书吧) lists; iStyle picks how a row shows. */
public class BookShareMeta {

    public static class MbookBarBaseStyleItem {
        public String iTitle;
        public boolean iSearchMode;
        /** 24: a message row; 31: the list's header row. */
        public int iStyle;
    }

    /** A header row: title, sort subtitle and order. */
    public static class MbookBarStyle_0Item extends MbookBarBaseStyleItem {
        public int iMore;
        public int iBg;
        public int iTarget;
        public boolean iOrder;
        public String iSubTitle;
        public int iForumId;
    }

    /** A message row. */
    public static class MbookBarStyle_8Item extends MbookBarBaseStyleItem {
    }
}
