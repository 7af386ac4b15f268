package com.fenneLin.utils;

import com.yctt.reader.R;

/** Icons of the reader toolbar's channels. */
public class ChannelIcons {
    /** The icon of a channel; the app ships one channel icon, which every channel shows. */
    public static int getIconRes(int channelId) {
        return R.drawable.toolbar_enter;
    }
}
