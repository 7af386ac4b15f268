/*
 * Drives SurveyWebView through Robolectric's ShadowWebView: tests call the WebView's client
 * callbacks directly, push history entries, and read back the last loaded URL and the goBack and
 * reload counts. setUp puts a ReaderApiServer on the reader host and a download handler on
 * dl.example behind the proxy. Each screen opened through open is kept, so that tearDown can
 * destroy it before stopping the servers. tearDown also resets the static share script and
 * night-mode flag that tests change. URL commands such as "dbnewopen" are sent to a screen through
 * follow, as if the page had navigated to them.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BottomDialog;
import com.fenneLin.entity.User;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.task.Task;
import com.fenneLin.task.TaskManager;
import com.fenneLin.testing.AppTestRunner;
import com.fenneLin.testing.Waits;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CommonWebView;
import com.yctt.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ReaderApiServer;
import stubs.server.ReplacementServers;
import stubs.signin.CloudSignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen as the app opens it: its page, the page's commands, share, upload, sign-in, downloads. */
@RunWith(AppTestRunner.class)
public class SurveyWebViewTest {
    private static final String PAGE = "https://m.reader.example/choice";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in opening order, so screens.get(0) is the first screen a test opened.
     */
    private final List<ActivityController<SurveyWebView>> screens = new ArrayList<ActivityController<SurveyWebView>>();
    private ReplacementServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new ReplacementServers().host(ReplacementServers.READER_HOST, new ReaderApiServer())
                .host("dl.example", req -> {
                    // Any other path is left unhandled, so a download of /gone.apk gets no file
                    // and fails in the quest test.
                    if (!req.path.equals("/game.apk"))
                        return false;
                    // 100000 zero bytes: the size the quest test expects both in the completed
                    // task and in the saved file.
                    req.reply(200, "application/vnd.android.package-archive", new byte[100000]);
                    return true;
                }).start().useAsProxy();
    }

    @After
    public void tearDown() {
        for (ActivityController<SurveyWebView> screen : screens)
            screen.pause().stop().destroy();
        servers.stop();
        // These statics outlive a test; the share test waits for the server to set the script, and
        // the theme test changes night mode.
        OnlineParams.iWebShareJs = "";
        Config.ReaderSec.iNightmode = false;
    }

    /** A store style's page, opened the way the store opens it. */
    private Intent storePage(String url, long insertId) {
        BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
        // Action type 12 with this title and insert data makes openStyle start the web screen; the
        // intent is then taken back from the application's shadow, so a test can open the screen
        // itself.
        style.actionType = 12;
        style.actionTarget = url;
        style.title = "本周精选";
        style.insertId = insertId;
        style.insertType = 3;
        BookStoreStyleBaseFragment.openStyle(app, style, Integer.MAX_VALUE);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A news article, opened the way a news row opens it. */
    private Intent newsPage(NewsBeans.MNewsShareItem share) {
        // A null share item is allowed; such a screen takes its title from the page.
        return new Intent(app, SurveyWebView.class).putExtra("url", PAGE).putExtra("share_obj", share);
    }

    private SurveyWebView open(Intent intent) {
        ActivityController<SurveyWebView> screen = Robolectric.buildActivity(SurveyWebView.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static CommonWebView webView(Activity screen) {
        return (CommonWebView) screen.findViewById(R.id.content_wv);
    }

    private static ShadowWebView page(Activity screen) {
        return shadowOf(webView(screen));
    }

    /** The page follows a link, as the WebView asks its client. */
    private static boolean follow(Activity screen, String url) {
        // A true result means the screen handled the link itself instead of letting the WebView
        // load it.
        return page(screen).getWebViewClient().shouldOverrideUrlLoading(webView(screen), url);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_tv)).getText().toString();
    }

    private static void idle() {
        // 500 ms of main-looper time lets delayed work, such as the file chooser's start, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pageLoadsWithProgressAndTitleAndBackWalksHistoryThenClosesWithTheResult() {
        SurveyWebView screen = open(storePage(PAGE, 0));
        assertEquals(PAGE, page(screen).getLastLoadedUrl());
        assertEquals("本周精选", title(screen));
        ProgressBar progress = (ProgressBar) screen.findViewById(R.id.webview_progress);
        page(screen).getWebViewClient().onPageStarted(webView(screen), PAGE, null);
        page(screen).getWebChromeClient().onProgressChanged(webView(screen), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        page(screen).getWebViewClient().onPageFinished(webView(screen), PAGE);
        assertEquals(View.GONE, progress.getVisibility());

        page(screen).pushEntryToHistory(PAGE);
        page(screen).pushEntryToHistory(PAGE + "/2");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("本周精选", shadowOf(screen).getResultIntent().getStringExtra("title"));

        SurveyWebView news = open(newsPage(null));
        page(news).getWebChromeClient().onReceivedTitle(webView(news), "今日要闻");
        assertEquals("今日要闻", title(news));
    }

    private static Intent next(Activity screen) {
        // Throws a NullPointerException if the screen started nothing for a result.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void newScreenCommandsOpenWebScreensAndReloadOnReturn() {
        SurveyWebView root = open(storePage(PAGE, 0));
        assertTrue(follow(root, PAGE + "/a?dbnewopenbackrefresh"));
        Intent opened = next(root);
        SurveyWebView child = open(opened);
        assertEquals(PAGE + "/a?none", page(child).getLastLoadedUrl());
        page(child).pushEntryToHistory(PAGE + "/a");
        page(child).pushEntryToHistory(PAGE + "/a2");
        child.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("a new screen keeps no history", child.isFinishing());
        assertEquals(101, shadowOf(child).getResultCode());
        shadowOf(root).receiveResult(opened, 101, null);
        assertEquals(1, page(root).getReloadInvocations());

        SurveyWebView list = open(new Intent(app, SurveyWebView.class).putExtra("url", PAGE).putExtra("opennew", true));
        assertFalse(follow(list, PAGE));
        assertTrue(follow(list, PAGE + "/b"));
        opened = next(list);
        assertEquals(PAGE + "/b", opened.getStringExtra("url"));
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(1, page(list).getReloadInvocations());
    }

    @Test
    public void closingCommandsHandBackTheUrlOrReturnToTheFirstScreen() {
        SurveyWebView root = open(storePage(PAGE, 0));
        follow(root, PAGE + "/a?dbnewopen");
        Intent opened = next(root);
        SurveyWebView a = open(opened);
        assertTrue(follow(a, PAGE + "/b?dbbackrefresh"));
        assertTrue(a.isFinishing());
        shadowOf(root).receiveResult(opened, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(PAGE + "/b?none", page(root).getLastLoadedUrl());

        follow(root, PAGE + "/c?dbnewopen");
        SurveyWebView c = open(next(root));
        follow(c, PAGE + "/d?dbnewopen");
        SurveyWebView d = open(next(c));
        assertTrue(follow(d, PAGE + "/e?dbbackrootrefresh"));
        assertTrue(c.isFinishing() && d.isFinishing());
        screens.get(0).pause().resume();
        assertEquals("the first screen reloads its page", PAGE, page(root).getLastLoadedUrl());

        follow(root, PAGE + "/f?dbnewopen");
        SurveyWebView f = open(next(root));
        assertTrue(follow(f, PAGE + "/g?dbback"));
        assertTrue(f.isFinishing());
        assertFalse(root.isFinishing());
        assertTrue(follow(root, PAGE + "/h?dbbackroot"));
        assertTrue(root.isFinishing());
    }

    @Test
    public void questLinkDownloadsItsFileIntoTheApksFolderAsATask() throws Exception {
        List<String> told = new ArrayList<String>();
        // Records each finished task as "done title size" or "fail title", so both downloads can
        // be checked at the end.
        TaskManager.getInstance().addListener(new TaskManager.TaskListener() {
            public void onDownloadUpdate(Task task) {
            }

            public void onDataChanged() {
            }

            public void onFail(Task task) {
                told.add("fail " + task.title);
            }

            public void onComplete(Task task) {
                told.add("done " + task.title + " " + task.done);
            }

            public void onUploadUpdate(Task task) {
            }
        });
        SurveyWebView screen = open(storePage(PAGE, 0));
        for (String file : new String[]{"game.apk", "gone.apk"}) {
            // A quest link carries the name, URL, quest id and package, each query value
            // URL-encoded, and is handled by starting DownloadService.
            assertTrue(follow(screen, "quest://app?name=" + Uri.encode("游戏") + "&url=" + Uri.encode("http://dl.example/" + file)
                    + "&quest=42&package=com.example.game"));
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals(42L, download.getLongExtra("questid", 0));
            assertEquals("com.example.game", download.getStringExtra("app_package"));
            // Robolectric does not run started services, so the service is built and given the
            // intent by hand, with flags 0 and start id 1.
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        }
        // Both downloads must have reported, and no task may still be running, before the files
        // are checked.
        Waits.until(() -> told.size() == 2 && TaskManager.getRunningTaskCount() == 0);
        assertTrue(told.contains("done 游戏 100000") && told.contains("fail 游戏"));
        File apks = new File(ReaderSettings.storageRoot + "/.appfiles/apks/");
        assertEquals(100000, Files.size(new File(apks, "game.apk").toPath()));
        // The failed download leaves no file behind in the apks folder.
        assertFalse(new File(apks, "gone.apk").exists());
    }

    @Test
    public void marketLinkOpensAStoreAppOrToastsWhenThereIsNone() {
        SurveyWebView screen = open(storePage(PAGE, 0));
        String market = "market://details?id=com.example.game";
        // With activity checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which leads the screen to toast that no app market is
        // installed.
        shadowOf(app).checkActivities(true);
        assertTrue(follow(screen, market));
        assertEquals("~您手机上没有安装任何应用市场~", ShadowToast.getTextOfLatestToast());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // Once a store activity resolves the market intent, the same link starts it with the
        // market URI as its data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);
        assertTrue(follow(screen, market));
        assertEquals(Uri.parse(market), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aPageWithAnInsertGetsTheServersScriptWhenItFinishes() {
        SurveyWebView store = open(storePage(PAGE, 12));
        page(store).getWebViewClient().onPageFinished(webView(store), PAGE);
        assertTrue(page(store).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(page(store).getLastLoadedUrl().contains("el.src='http://api.reader.example/api/js?type=3&id=12&product_id=101'"));
        SurveyWebView news = open(newsPage(null));
        page(news).getWebViewClient().onPageFinished(webView(news), PAGE);
        assertEquals(PAGE, page(news).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheItemToTheChosenChannelsAppOrRunsThePagesShareScript() throws Exception {
        // The share item supplies the URL, title and summary; the sent text is the summary, a
        // space, then the URL.
        SurveyWebView news = open(newsPage(new NewsBeans.MNewsShareItem("https://m.reader.example/s/7", "标题", "摘要", "", null)));
        news.findViewById(R.id.toolbar_right_btn).performClick();
        AdapterView<?> channels = (AdapterView<?>) ((BottomDialog) ShadowDialog.getLatestDialog()).getContentView();
        // The share dialog offers 5 channels; position 2 sends to one app's timeline screen, and
        // with activity checking on, position 3 only toasts.
        assertEquals(5, channels.getAdapter().getCount());
        channels.performItemClick(null, 2, 2);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        assertEquals("摘要 https://m.reader.example/s/7", sent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(app).checkActivities(true);
        channels.performItemClick(null, 3, 3);
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());

        // The script is served by the server at startup, so the test waits for it before opening a
        // page that has no share item.
        Waits.until(() -> "window.share && window.share()".equals(OnlineParams.iWebShareJs)); // served at the start
        SurveyWebView store = open(storePage(PAGE, 0));
        store.findViewById(R.id.toolbar_right_btn).performClick();
        // Without a share item, the share button runs the server's script in the page as a
        // javascript: URL.
        assertEquals("javascript:window.share && window.share()", page(store).getLastLoadedUrl());
    }

    /** The page asks for a file through window.Client; the picked one comes back from the chooser. */
    private static void pick(SurveyWebView screen, byte[] data) throws Exception {
        Object client = page(screen).getJavascriptInterface("Client");
        // The interface object is reached by reflection and setAccessible is set, so its method
        // can be invoked from the test.
        java.lang.reflect.Method chooser = client.getClass().getMethod("startFileChooser", String.class);
        chooser.setAccessible(true);
        chooser.invoke(client, "cover");
        idle();
        Intent asked = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
        // The URI ends in the data's length, so picks with different data get different URIs.
        Uri picked = Uri.parse("content://media/external/images/" + data.length);
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(data));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aPickedImageIsUploadedAndThePageToldOrAToastSaysItFailed() throws Exception {
        SurveyWebView screen = open(storePage(PAGE, 0));
        pick(screen, UserPageTest.JPEG);
        Waits.until(() -> page(screen).getLastLoadedUrl().startsWith("javascript:window.onItemUploadSuccess"));
        assertEquals("javascript:window.onItemUploadSuccess('http://api.reader.example/api/upload/1')", page(screen).getLastLoadedUrl());
        pick(screen, "not an image".getBytes("UTF-8"));
        Waits.until(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the sign-in page that the screen started: confirm, or back out. */
    private static void signIn(SurveyWebView screen, boolean confirm) throws Exception {
        Intent asked = next(screen);
        assertEquals(CloudSignInActivity.class.getName(), asked.getComponent().getClassName());
        CloudSignInActivity cloud = Robolectric.buildActivity(CloudSignInActivity.class, asked).setup().get();
        // Confirming taps the dialog's positive button and waits for the sign-in screen to finish;
        // backing out just presses back. Either result code is then handed to the web screen.
        if (confirm) {
            cloud.findViewById(android.R.id.button1).performClick();
            Waits.until(() -> cloud.isFinishing());
        } else {
            cloud.onBackPressed();
        }
        shadowOf(screen).receiveResult(asked, shadowOf(cloud).getResultCode(), null);
    }

    @Test
    public void aLoginGatedPageLoadsAfterSignInOrClosesWhenItIsCancelled() throws Exception {
        // A URL with this parameter is not loaded until sign-in. Cancelling closes the screen;
        // confirming loads the URL, and once the user is signed in a new screen loads it at once.
        String gated = PAGE + "?_needloginbeforemonthpay=1";
        SurveyWebView cancelled = open(storePage(gated, 0));
        assertNull(page(cancelled).getLastLoadedUrl());
        signIn(cancelled, false);
        assertTrue(cancelled.isFinishing());

        SurveyWebView screen = open(storePage(gated, 0));
        signIn(screen, true);
        assertTrue(InforSyn.getInstance().isLogin(screen));
        assertEquals(gated, page(screen).getLastLoadedUrl());
        assertEquals("signed in, the page opens at once", gated, page(open(storePage(gated, 0))).getLastLoadedUrl());
    }

    @Test
    public void syncCookieCopiesTheLoginIntoTheWebView() {
        InforSyn.getInstance().setUser(new User(10007, "读者", null));
        // With sync_cookie set, opening the screen writes the signed-in user's id as a cookie for
        // the API host.
        open(new Intent(app, SurveyWebView.class).putExtra("url", PAGE).putExtra("sync_cookie", true));
        assertEquals("user_id=10007", CookieManager.getInstance().getCookie("http://api.reader.example/mall"));
    }

    @Test
    public void themeChangesReachThePage() {
        SurveyWebView screen = open(storePage(PAGE, 0));
        // The day background is 0xFFEDEDED; after night mode is applied through the application,
        // the open page turns 0xFF282828 without being reopened.
        assertEquals(0xFFEDEDED, page(screen).getBackgroundColor());
        ((MyApplication) app).applyNightMode(true);
        assertEquals(0xFF282828, page(screen).getBackgroundColor());
    }
}
