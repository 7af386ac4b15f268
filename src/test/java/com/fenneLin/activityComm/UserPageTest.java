package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.syn.InforSyn;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;
import stubs.signin.CloudSignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user page (page 3 of the home screen): its header and personal centre, signed in or not. */
@RunWith(AppTestRunner.class)
public class UserPageTest {
    private ReplacementServers servers;
    private MainSlidingActivity home;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ReaderApiServer()).start().useAsProxy();
        home = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        home.onTabClick(3);
        idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View header() {
        return CurrentActivity.getInstance().getView().findViewById(R.id.bookshelf_header);
    }

    private View centre() {
        return PersonalCenterFragment.getInstance().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view, then the stand-in's confirm (or back) on the sign-in page it opened. */
    private void signIn(View avatar, boolean confirm) throws Exception {
        avatar.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CloudSignInActivity.class.getName(), intent.getComponent().getClassName());
        CloudSignInActivity page = Robolectric.buildActivity(CloudSignInActivity.class, intent).setup().get();
        if (!confirm) {
            page.onBackPressed();
            return;
        }
        page.findViewById(android.R.id.button1).performClick();
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InforSyn.getInstance().isLogin(null);
            }
        });
        idle();
    }

    /** Taps a row of the bottom panel that is showing. */
    private static void choose(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void signInFromTheHeaderUpdatesHeaderAndCentreAndLogoutResetsThem() throws Exception {
        assertEquals("未登录", text(header(), R.id.UserNameTV));
        assertEquals(View.INVISIBLE, centre().findViewById(R.id.UserIdLayout).getVisibility());
        signIn(header().findViewById(R.id.UserIconIv), true);
        assertEquals("本机用户", text(header(), R.id.UserNameTV));
        assertEquals("本机用户", text(centre(), R.id.UserNameTV));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        long id = InforSyn.getInstance().getUser().getUserId();
        assertEquals("书友ID : " + id + " | 点击复制", text(centre(), R.id.UserIdTV));

        header().findViewById(R.id.UserIconIv).performClick();
        choose(R.id.perstodefault_tv);
        assertFalse(InforSyn.getInstance().isLogin(null));
        assertEquals("未登录", text(header(), R.id.UserNameTV));
        assertEquals("匿名用户", text(centre(), R.id.UserNameTV));
    }

    @Test
    public void cancelledSignInLeavesTheAccountSignedOut() throws Exception {
        ShadowToast.reset();
        signIn(centre().findViewById(R.id.UserIconImV), false);
        idle();
        assertFalse(InforSyn.getInstance().isLogin(null));
        assertEquals("匿名用户", text(centre(), R.id.UserNameTV));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nicknameChangeFromTheCentre() throws Exception {
        signIn(centre().findViewById(R.id.UserIconImV), true);
        centre().findViewById(R.id.UserIconImV).performClick();
        choose(R.id.pers_take_pic_tv);
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.action_tv).performClick();
        assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.nickname_et)).setText("读书人");
        rename.findViewById(R.id.action_tv).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读书人", InforSyn.getInstance().getUser().getNickName());
        assertEquals("读书人", text(centre(), R.id.UserNameTV));
    }
}
