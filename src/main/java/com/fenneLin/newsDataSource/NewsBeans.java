package com.fenneLin.newsDataSource;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** The news feed's data: rows, channels and the share payload of a row. */
public class NewsBeans {

    /** One row of the news feed. */
    public static class NewsItem {
        public long groupId;
        public long itemId;
        public String title;
        public String content;
        public long commentCount;
        /** Picks the row layout: 0 text, 1 one image, 2 three images, 3 a large image. */
        public int displayType;
        /** Cover image URLs; null when the row has none. */
        public String[] imageUrls;
        public boolean hasVideo;
        /** Video length in seconds. */
        public long duration;
        public String url;
        /** behot_time in seconds: the paging cursor. */
        public long timestamp;
        /** "广告" marks an ad. */
        public String label;
        /** Non-zero marks a hot item. */
        public long heat;
        public String source;
        public String shareUrl;
        /** Sent once when the row is shown, then set to null. */
        public String[] showTrackingUrls;
        /** Sent once when the row is opened, then set to null. */
        public String[] clickTrackingUrls;
    }

    /** A news channel: its display name and the code sent to the server. */
    public static class NewsCategory {
        public String name;
        public String channelId;
        public boolean selected;
    }

    /** What the share dialog of a news page shares. */
    public static class MNewsShareItem implements Parcelable {
        public String url;
        public String title;
        public String content;
        public String imageUrl;
        public Bitmap thumb;

        public MNewsShareItem(String url, String title, String content, String imageUrl, Bitmap thumb) {
            this.url = url;
            this.title = title;
            this.content = content;
            this.imageUrl = imageUrl;
            this.thumb = thumb;
        }

        MNewsShareItem(Parcel in) {
            url = in.readString();
            title = in.readString();
            content = in.readString();
            imageUrl = in.readString();
            thumb = in.readParcelable(Bitmap.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(imageUrl);
            dest.writeParcelable(thumb, flags);
        }

        public static final Parcelable.Creator<MNewsShareItem> CREATOR = new Parcelable.Creator<MNewsShareItem>() {
            @Override
            public MNewsShareItem createFromParcel(Parcel in) {
                return new MNewsShareItem(in);
            }

            @Override
            public MNewsShareItem[] newArray(int size) {
                return new MNewsShareItem[size];
            }
        };
    }
}
