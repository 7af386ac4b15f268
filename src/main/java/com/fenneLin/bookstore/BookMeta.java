package com.fenneLin.bookstore;

/** Book-store data. */
public class BookMeta {

    /**
     * A book-store or bookshelf style entry: what it shows and what a tap runs (actionType 17
     * starts the activity class named by actionTarget, 12 opens actionTarget as a URL).
     */
    public static class MBookStoreStyle {
        public String title;
        public int actionType;
        public String actionTarget;
        public int styleId;
        public int layoutType;
        public int version;
        public int linkedId;
        public int state;
        public int enableFlag;
        public long expireTime;
        public int contentType;
        public String name;
        public long id;
        public int bookstore;
        public String url;
        public long labelId;
        public long insertId;
        public int insertType;
        public long subjectId;
        public int subjectType;
        public int itemType;
        public String image;
        /** A line shown under the title. */
        public String summary;
        /** Milliseconds. */
        public long timestamp;
    }
}
