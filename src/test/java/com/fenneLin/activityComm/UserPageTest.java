/*
 * Drives the home activity's page at tab index 3 through Robolectric against local HTTP servers,
 * checking its header and personal-centre fragment before and after sign-in. Each test starts from
 * setUp, which builds the activity, switches tabs and idles the main looper. Helpers then click
 * views, read the latest dialog or toast, and wait on account state held by the InforSyn
 * singleton. The tests that rename or pick an avatar sign in first. tearDown stops the servers and
 * resets the night-mode flag and online words that tests change.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.task.Task;
import com.fenneLin.task.TaskManager;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.views.PersonalCenterItem;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import common.lib.base.text.StringHelper;
import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;
import stubs.signin.CloudSignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user page, page 3 of the home screen: its header and personal centre, signed in or not. */
@RunWith(AppTestRunner.class)
public class UserPageTest {
    /**
     * A real 4×4 RGB JPEG built once when the class loads; UserScreensTest also serves it and
     * compares a saved file's length with it.
     */
    static final byte[] JPEG = jpeg();
    private ReplacementServers servers;
    private MainSlidingActivity home;

    @Before
    public void setUp() throws Exception {
        // Requests for READER_HOST go to a ReaderApiServer, and the servers are installed as proxy
        // before the activity is built, so the page's first requests already reach them.
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ReaderApiServer()).start().useAsProxy();
        home = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        // Index 3 selects the user page; idling afterwards lets the fragment attach and inflate
        // its views before tests look them up.
        home.onTabClick(3);
        idle();
    }

    @After
    public void tearDown() {
        servers.stop();
        // Static config outlives a single test in the same process, so flags a test flips are
        // reset here; otherwise the next test would start in night mode or with leftover activity
        // words.
        Config.ReaderSec.iNightmode = false;
        OnlineParams.iPcActivityWords = null;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A properly encoded image is written so that code decoding the picked or cropped file
            // gets valid data. An IOException is not expected when writing to memory, and it is
            // rethrown unchecked so the static initialiser can call this method.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void idle() {
        // Runs the main-looper tasks posted within the next second of fake clock, which covers
        // short delayed posts such as toasts and dialog changes; anything delayed longer stays
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits for background work to satisfy the condition, then idles so that UI updates posted by
     * that work have run before the caller asserts.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        Waits.until(condition);
        idle();
    }

    private View header() {
        // Looked up through the CurrentActivity singleton on each call, so it returns the view as
        // it is at the moment of the check.
        return CurrentActivity.getInstance().getView().findViewById(R.id.bookshelf_header);
    }

    private View headerAvatar() {
        return header().findViewById(R.id.UserIconIv);
    }

    private View centre() {
        return PersonalCenterFragment.getInstance().getView();
    }

    private View centreAvatar() {
        return centre().findViewById(R.id.UserIconImV);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String started() {
        // Pops the next started intent from the shadow, so each call consumes one launch; if
        // nothing was started, getComponent is called on null and throws.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the avatar, then the stand-in page's confirm (or back) on the sign-in it opened. */
    private void signIn(View avatar, boolean confirm) throws Exception {
        avatar.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The avatar tap must launch the sign-in activity; checking its class catches a tap that
        // opened the profile menu instead.
        assertEquals(CloudSignInActivity.class.getName(), intent.getComponent().getClassName());
        // The sign-in activity is built from the intent the page sent, so any extras the page set
        // reach it.
        CloudSignInActivity page = Robolectric.buildActivity(CloudSignInActivity.class, intent).setup().get();
        if (!confirm) {
            page.onBackPressed();
            idle();
            return;
        }
        // button1 is the confirm button. Sign-in completes asynchronously, so the helper returns
        // only once InforSyn reports a login.
        page.findViewById(android.R.id.button1).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InforSyn.getInstance().isLogin(null);
            }
        });
    }

    /** Taps a row of the bottom panel that is showing. */
    private static void choose(int id) {
        // Uses the most recent dialog, so the panel meant must be the last one shown; idling lets
        // whatever the click opens appear before the next step.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Renames through the avatar's profile menu; an empty name is refused at once. */
    private void rename(View avatar, String name) throws Exception {
        avatar.performClick();
        // Here pers_take_pic_tv is the rename row of the profile menu. In the avatar source
        // chooser the same id is the camera row, which works because ids are looked up only in the
        // latest dialog.
        choose(R.id.pers_take_pic_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nickname_et)).setText(name);
        dialog.findViewById(R.id.action_tv).performClick();
        // An empty name is refused locally: the toast shows and the nickname dialog stays open, so
        // the helper closes it itself.
        if (name.isEmpty()) {
            assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            return;
        }
        // A valid name opens a new progress dialog. Waiting for it to close covers both success
        // and failure replies, and callers tell these apart by the toast.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != dialog && progress.isShowing());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    /** Opens the avatar chooser from the profile menu and picks the gallery or the camera. */
    private ShadowActivity.IntentForResult chooseAvatar(View avatar, int source) {
        avatar.performClick();
        choose(R.id.pers_take_pic_fr_file);
        choose(source);
        // The pick is started for a result, so it is read from the for-result queue rather than
        // the plain started-activity queue.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Writes data into the output file of the started pick, camera or crop, and returns OK. */
    private void answer(ShadowActivity.IntentForResult request, byte[] data) throws IOException {
        // The page names the destination file in EXTRA_OUTPUT and the reply intent carries no
        // data, so the file is written before the result is delivered; that way it exists when the
        // page handles RESULT_OK.
        FileOutputStream out = new FileOutputStream(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.write(data);
        out.close();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** The resource the centre's avatar shows, -1 for a picture. */
    private int avatarResource() {
        // getCreatedFromResId returns the drawable's resource id, or -1 when the drawable was
        // built from a bitmap such as a cropped picture.
        return shadowOf(((ImageView) centreAvatar()).getDrawable()).getCreatedFromResId();
    }

    private static void awaitAvatarUploaded() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload counts as done once the user record has a non-empty portrait; the
                // failed-upload test checks that it stays empty.
                return StringHelper.isNotEmpty(InforSyn.getInstance().getUser().getPortrait());
            }
        });
    }

    @Test
    public void headerShowsTheDateOpensSettingsAndTogglesNight() {
        Calendar now = Calendar.getInstance();
        // The date label is month and day, each zero-padded to two digits, then a newline and the
        // weekday. Calendar.MONTH is zero-based, hence the +1: MONTH 2 and day 5 give "03.05\n星期"
        // followed by the weekday.
        assertTrue(text(header(), R.id.date_tv).startsWith(
                String.format("%02d.%02d\n星期", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
        header().findViewById(R.id.setting_iv).performClick();
        assertEquals(SystemSetting.class.getName(), started());
        header().findViewById(R.id.day_night_iv).performClick();
        assertTrue(Config.ReaderSec.iNightmode);
    }

    @Test
    public void signInFromTheHeaderUpdatesHeaderAndCentreAndLogoutResetsThem() throws Exception {
        assertEquals("未登录", text(header(), R.id.UserNameTV));
        // Signed out, the ID row is hidden but still keeps its space in the layout.
        assertEquals(View.INVISIBLE, centre().findViewById(R.id.UserIdLayout).getVisibility());
        signIn(headerAvatar(), true);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("本机用户", text(header(), R.id.UserNameTV));
        assertEquals("本机用户", text(centre(), R.id.UserNameTV));
        // The id is read from the synced user record rather than from the view, so both the label
        // and the clipboard are checked against the server's value.
        long id = InforSyn.getInstance().getUser().getUserId();
        // the ID row is filled by the balance reply, which comes after the sign-in
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(centre(), R.id.UserIdTV).isEmpty();
            }
        });
        assertEquals("书友ID : " + id + " | 点击复制", text(centre(), R.id.UserIdTV));
        // Clicking the row copies only the number, without the label text around it.
        centre().findViewById(R.id.UserIdLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        headerAvatar().performClick();
        // The perstodefault row logs out; the checks below follow after only the looper idle
        // inside choose, with no wait.
        choose(R.id.perstodefault_tv);
        assertFalse(InforSyn.getInstance().isLogin(null));
        assertEquals("未登录", text(header(), R.id.UserNameTV));
        // After logout the two views differ: the header shows the signed-out label, while the
        // centre shows the anonymous name.
        assertEquals("匿名用户", text(centre(), R.id.UserNameTV));
    }

    @Test
    public void cancelledSignInLeavesTheAccountSignedOut() throws Exception {
        // Toasts are cleared first, so the zero count below covers only this test's cancelled
        // attempt.
        ShadowToast.reset();
        signIn(centreAvatar(), false);
        assertFalse(InforSyn.getInstance().isLogin(null));
        assertEquals("匿名用户", text(centre(), R.id.UserNameTV));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nicknameChangeFromTheCentreAndTheHeader() throws Exception {
        signIn(centreAvatar(), true);
        assertEquals("本机用户", text(header(), R.id.UserNameTV));
        rename(centreAvatar(), "");
        rename(centreAvatar(), "读书人");
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读书人", InforSyn.getInstance().getUser().getNickName());
        assertEquals("读书人", text(centre(), R.id.UserNameTV));
        // Renaming from the header avatar must update both the header and the centre, as the
        // rename from the centre did.
        rename(headerAvatar(), "书虫");
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("书虫", text(header(), R.id.UserNameTV));
        assertEquals("书虫", text(centre(), R.id.UserNameTV));
    }

    @Test
    public void refusedOrUnsentNicknameChangeToasts() throws Exception {
        signIn(headerAvatar(), true);
        // 17 characters, one over the limit that the expected toast states.
        String tooLong = "一二三四五六七八九十一二三四五六七";
        rename(centreAvatar(), tooLong);
        assertEquals("昵称须为1到16个字", ShadowToast.getTextOfLatestToast());
        // The same over-long name sent from the header gets a different toast than from the
        // centre.
        rename(headerAvatar(), tooLong);
        assertEquals("修改昵称失败", ShadowToast.getTextOfLatestToast());
        // With the servers stopped the request cannot be served; the failure toast appears and the
        // centre keeps the old name.
        servers.stop();
        rename(centreAvatar(), "读书人");
        assertEquals("修改昵称失败", ShadowToast.getTextOfLatestToast());
        assertEquals("本机用户", text(centre(), R.id.UserNameTV));
    }

    @Test
    public void avatarPickedInTheCentreIsCroppedShownAndUploaded() throws Exception {
        signIn(centreAvatar(), true);
        ShadowActivity.IntentForResult pick = chooseAvatar(centreAvatar(), R.id.pers_take_pic_fr_file);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Here the crop is requested inside the pick intent itself; the next test covers the path
        // where the crop is a separate step.
        assertEquals("true", pick.intent.getStringExtra("crop"));
        answer(pick, JPEG);
        assertEquals(-1, avatarResource());
        awaitAvatarUploaded();
        // served() lists host and path of the handled requests, so this confirms that the upload
        // reached the avatar endpoint.
        assertTrue(servers.served().contains("api.reader.example /account/avatar"));
    }

    @Test
    public void meizuPickFromTheHeaderIsCroppedAfterThePick() throws Exception {
        // With this manufacturer the pick intent carries no crop extra, and the page starts a
        // separate crop activity once the pick returns.
        ShadowBuild.setManufacturer("Meizu");
        signIn(headerAvatar(), true);
        ShadowActivity.IntentForResult pick = chooseAvatar(headerAvatar(), R.id.pers_take_pic_fr_file);
        assertFalse(pick.intent.hasExtra("crop"));
        File picked = new File(home.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(JPEG);
        out.close();
        // Unlike answer, the picked file is handed back as the result's data URI, as a gallery app
        // would do, and not through an output file.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        answer(crop, JPEG);
        awaitAvatarUploaded();
    }

    @Test
    public void failedUploadOfACameraShotRestoresTheOldAvatar() throws Exception {
        signIn(centreAvatar(), true);
        // The camera result gets a valid JPEG. The crop that follows is then filled with bytes
        // that do not decode, which makes the upload fail.
        answer(chooseAvatar(centreAvatar(), R.id.pers_take_pic_tv), JPEG);
        answer(shadowOf(home).getNextStartedActivityForResult(), "not a picture".getBytes());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "头像修改失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // On failure the portrait stays empty and the centre shows the signed-out default icon,
        // not the unsent picture.
        assertTrue(StringHelper.isEmpty(InforSyn.getInstance().getUser().getPortrait()));
        assertEquals(R.drawable.user_head_icon_logout, avatarResource());
    }

    @Test
    public void aReaddedCentreKeepsItsIconMarginAndAResultItNeverAskedForIsIgnored() {
        PersonalCenterFragment centre = PersonalCenterFragment.getInstance();
        View wrap = centre().findViewById(R.id.userIconWrap);
        int margin = ((ViewGroup.MarginLayoutParams) wrap.getLayoutParams()).topMargin;
        // Detaching and reattaching runs the fragment's view setup again, and that must leave the
        // icon wrapper's top margin unchanged.
        home.getSupportFragmentManager().beginTransaction().detach(centre).commit();
        idle();
        home.getSupportFragmentManager().beginTransaction().attach(centre).commit();
        idle();
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) wrap.getLayoutParams()).topMargin);
        // as after the process was killed while the camera was open
        centre.onActivityResult(101, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void centreRowsShowOnlineWordsAndTasksAndOpenTheirScreens() throws Exception {
        // Key 10 carries this row's words. The test expects the leading # to be stripped from the
        // summary and the row to be marked important, with imp 1.
        OnlineParams.iPcActivityWords = Collections.singletonMap(10, "#首充送书券");
        PersonalCenterFragment.getInstance().refreshMenuItems();
        Task done = new Task(Task.DOWNLOAD, "a");
        Task running = new Task(Task.UPLOAD, "b");
        TaskManager.getInstance().start(done);
        TaskManager.getInstance().start(running);
        // With one task finished and one still running, the tasks row at index 4 reports a count
        // of one.
        TaskManager.getInstance().finish(done, true);
        idle();
        ViewGroup rows = (ViewGroup) centre().findViewById(R.id.container);
        Map<String, Object> first = ((PersonalCenterItem) rows.getChildAt(0)).itemData;
        assertEquals("首充送书券", first.get("summary"));
        assertEquals(1, first.get("imp"));
        assertEquals("1个任务正在进行", ((PersonalCenterItem) rows.getChildAt(4)).itemData.get("summary"));
        // Finishing the running task keeps it from leaking into later tests through the
        // TaskManager singleton.
        TaskManager.getInstance().finish(running, false);
        Class<?>[] screens = {Activity_UserDetail.class, Activity_MyOrder.class, MyReadHistory.class, MyBookRemark.class,
                Activity_StarShareTopicTask.class, Activity_Subject.class, SystemSetting.class};
        // Seven rows in this order; clicking each must start the screen at the same index of the
        // array.
        assertEquals(screens.length, rows.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), started());
        }
        centre().findViewById(R.id.msgCenterRl).performClick();
        assertEquals(Activity_StarShareTopicPersonalNotifies.class.getName(), started());
        centre().findViewById(R.id.chargemoneyTv).performClick();
        assertEquals(ExtraReader.class.getName(), started());
        // This view toggles night mode, and its label switches to the day-mode text.
        centre().findViewById(R.id.myreadhistoryTV).performClick();
        assertTrue(Config.ReaderSec.iNightmode);
        assertEquals("白天模式", text(centre(), R.id.myreadhistoryTV));
    }
}
