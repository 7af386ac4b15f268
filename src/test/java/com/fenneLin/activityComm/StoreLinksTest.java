package com.fenneLin.activityComm;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Store styles from web and push links, and the screens that style data names by class. */
@RunWith(AppTestRunner.class)
public class StoreLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aWebLinkOpensItsPageWithItsInsertIds() {
        Bundle link = new Bundle();
        link.putString("name", "活动");
        link.putString("url", "https://m.reader.example/p");
        link.putString("insertid", "12");
        link.putString("inserttype", "3");
        MainSlidingActivity.openStoreFromBundle(app, link);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SurveyWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.reader.example/p", opened.getStringExtra("url"));
        assertEquals(12L, opened.getLongExtra("insertid", 0));
        assertEquals(3, opened.getIntExtra("inserttype", 0));
    }

    @Test
    public void screensNamedInStyleDataOpenAsDeclared() throws Exception {
        int singleTop = 0;
        for (String name : new String[]{"Activity_ShuBar_Share", "Activity_NovelSource", "MyDynamicActivity"}) {
            BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
            style.actionType = 17;
            style.actionTarget = "com.fenneLin.activityComm." + name;
            BookStoreStyleBaseFragment.openStyle(app, style, Integer.MAX_VALUE);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(style.actionTarget, opened.getComponent().getClassName());
            if (app.getPackageManager().getActivityInfo(opened.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
                singleTop++;
        }
        assertEquals("Activity_NovelSource takes its new intents", 1, singleTop);
    }
}
