package com.fenneLin.config;

import com.google.gson.annotations.Expose;

/**
 * Data of the social and account calls. MyApplication.gson reads only @Expose fields, under their
 * JSON names.
 */
public class DataMeta {

    /** A channel of the reader's toolbar. */
    public static class ChannelItem {
        public int iId;
        public String iName;
    }

    /** A page of discussion topics. */
    public static class MTopicSet {
        @Expose
        public int count;
        @Expose
        public int offset;
    }

    public static class MTopicItem {
    }

    /** A page of book comments. */
    public static class MBookCommentSet {
        @Expose
        public int count;
    }

    /** A page of book-list (album) comments. */
    public static class MBookListCommentSet {
        @Expose
        public int count;
    }

    public static class MBookCommentItem {
    }

    /** The signed-in user's account on the reader server. */
    public static class UserBalance {
        @Expose
        public long iUserId;
    }
}
