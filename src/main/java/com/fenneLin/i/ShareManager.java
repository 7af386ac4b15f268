package com.fenneLin.i;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.fenneLin.social.DataArrivalListener;

/**
 * Shares a page through the platform's send Intent, aimed at the chosen channel's app: 0 Weibo,
 * 1 WeChat (a friend), 2 WeChat moments, 3 QQ, 4 QZone. The text is the content and the page's
 * URL; a toast tells when the channel's app is not installed.
 */
public class ShareManager {
    private static final ShareManager instance = new ShareManager();
    /** Per channel: the app's package and, where one app has two targets, the target's screen. */
    private static final String[][] TARGETS = {
            {"com.sina.weibo", null},
            {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"},
            {"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"},
            {"com.tencent.mobileqq", null},
            {"com.qzone", null}};
    private static final String[] NAMES = {"微博", "微信", "朋友圈", "QQ", "QQ空间"};

    public static ShareManager getInstance() {
        return instance;
    }

    public void share(Activity activity, int channel, String title, String content, String url, String imageUrl, Bitmap thumb, DataArrivalListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (content == null ? "" : content + " ") + url);
        if (TARGETS[channel][1] == null)
            intent.setPackage(TARGETS[channel][0]);
        else
            intent.setClassName(TARGETS[channel][0], TARGETS[channel][1]);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有安装" + NAMES[channel], Toast.LENGTH_SHORT).show();
        }
    }
}
