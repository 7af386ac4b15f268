/*
 * Acts as the process-wide Application: onCreate records package, version and device details, then
 * decides how much to start from the process name, and in the main process parses settings,
 * registers the home-key and connectivity receivers and sets up the shared Picasso image loader.
 * Static fields hold state that other code reads and writes directly, such as the saved reading
 * position and the background timestamp. onAppVisibilityChanged and backgroundCheckTask work as a
 * pair through mainHandler and backgroundTime. On return to the foreground they decide whether to
 * show the password screen or the splash screen. exitApp tears the started pieces down in turn and
 * ends the process.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenneLin.core.AppCleaner;
import com.fenneLin.core.ServiceHelper;
import com.fenneLin.core.UserDataRefresher;
import com.fenneLin.activityComm.AdAssistService;
import com.fenneLin.activityComm.ConnectivityReceiver;
import com.fenneLin.activityComm.ForegroundService;
import com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver;
import com.fenneLin.activityComm.HttpServer;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.ResetSharingService;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.activityComm.SystemSetting;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.activityComm.CurrentActivity;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.activityManager.BasePreferenceActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequestCleaner;
import com.fenneLin.http.HttpCacheCleaner;
import com.fenneLin.i.DictionaryManager;
import com.fenneLin.i.LocationHelper;
import com.fenneLin.i.SkinManager;
import com.fenneLin.i.PollingManager;
import com.fenneLin.i.BookShelfManager;
import com.fenneLin.records.HistoryCleaner;
import com.fenneLin.resources.ResourceCleaner;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppUtils;
import com.fenneLin.utils.DeviceInfoProvider;
import com.fenneLin.util.LogUtil;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import common.lib.base.text.StringHelper;

public class MyApplication extends Application
{	
	/**
	 * The four saved fields form one reading position; setSavedReadingState sets them together and
	 * clearSavedReadingState resets all four to 0 together.
	 */
	public static long savedBookId = 0;
	public static int savedChapterIndex = 0;
	public static long savedOffset = 0;
	public static int savedStyle = 0;
	
	public static String versionName = "V1.0";
	public static String buildTime = " Build20180209 17:00";
	public static String buildDate = " 2018-02-09";
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static int appType = 1;
	public static int buildNumber = 7517;
	public static int minorVersion = 101;
	public static String appPackageName;
	public static int listPageSize = 20;
	public static int sdkTargetCode = 0x20D0;
	public static boolean isThemeChanging = false;
	public static String productName = "ibook";
	public static String channelName = "nduo";
	public static String updateUrl = "http://shouji.360tpcdn.com/360sjop/auto/20130311/com.snda.tts.service_14_150602.apk";
	public static boolean statEnabled = true;
	public static String userAgent;
	public static int versionCode  = 0;
	public static boolean isNightModeApplied = false;
	public static List<Map<String, Object>> pendingNotifications = new ArrayList<Map<String,Object>>();
	public static String deviceInfo;
	public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	/**
	 * -1 means no background timestamp is recorded; backgroundCheckTask sets it in milliseconds
	 * and onAppVisibilityChanged resets it to -1 after use.
	 */
	public static long backgroundTime = -1;
	public static boolean isLaunching = false;
	public static boolean isBackupDone = false;
	public static int currentMode;
	private static MyApplication instance;
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class, and both
     * the delayed background check and the delayed widget broadcast are posted on it.
     */
    private static Handler mainHandler = new Handler();

    public static boolean isAppInForeground;

    private boolean isExitPending;
    
    public static MyApplication getInstance()
    {
    	return instance;
    }
    
    public static void setSavedReadingState(long bookId, int chapterIndex, long offset, int style)
    {
    	savedBookId = bookId;
    	savedChapterIndex = chapterIndex;
    	savedOffset = offset;
    	savedStyle = style;
    }
    
	public static void updateBookTopic(long bookId, long topicId)
	{
		// Ids of 0 or below are ignored, so nothing is stored and neither the current view nor the
		// open reader is refreshed.
		if (bookId > 0)
		{
			Config.UpdateBookTopicId(bookId, topicId);
			if (CurrentActivity.getInstance() != null)
				CurrentActivity.getInstance().refresh();
			if (TextReader.getInstance() != null)
				TextReader.getInstance().updateTopicId(bookId, topicId);
		}
	}
	
    public static void clearSavedReadingState()
    {
    	savedBookId = 0;
    	savedChapterIndex = 0;
    	savedOffset = 0;
    	savedStyle = 0;
    }
    
    private void initImageLoader()
    {
    	File cacheDir = new File(ReaderSettings.storageRoot + "/.yctt/netbookcover/");
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		// The disk cache gets an eighth of the maximum heap as its size in bytes; a 256 MB heap
		// gives a 32 MB cover cache.
		long cacheSize = Runtime.getRuntime().maxMemory() / 8;
		OkHttpClient okHttpClient = new OkHttpClient.Builder().cache(new Cache(cacheDir, cacheSize)).build();
		Picasso imageLoader = new Picasso.Builder(this).downloader(new OkHttp3Downloader(okHttpClient)).build();
		// Picasso allows its singleton to be set only once and throws otherwise, so this must run
		// once per process, which onCreate does as its last step.
		Picasso.setSingletonInstance(imageLoader);
	}
    
    public void setScreenshot(Bitmap bmp)
    {
    	// The previous bitmap is recycled to free its pixels before the reference is replaced.
    	if (screenshot != null && !screenshot.isRecycled())
    		screenshot.recycle();
    	screenshot = bmp;
    }
    
    public void onAppVisibilityChanged(boolean isInBackground)
    {
    	// Any pending check is cancelled first, so returning to the app within 50 ms records no
    	// background time.
    	mainHandler.removeCallbacks(backgroundCheckTask);

        // The 50 ms delay lets the task switch settle before backgroundCheckTask reads the
        // process's importance.
        if (isInBackground)
            mainHandler.postDelayed(backgroundCheckTask, 50);
        else if (backgroundTime != -1)
        {
        	// Time away in seconds: a backgroundTime of 1,000,000 ms and a current time of
        	// 1,330,000 ms give 330.
        	long timeInBack = (System.currentTimeMillis() - backgroundTime) / 1000;
        	String userToken = Config.GetString("syspref_usertoken_v4", "");
        	// The lock screen opens only with a stored token whose type has bit 0x2 set, after at
        	// least iBackgroundLock minutes away. Types 2 and 3 pass, type 1 does not, and a
        	// missing type defaults to 2. A setting of 5 minutes needs 300 seconds.
        	if (StringHelper.isNotEmpty(userToken) && (Config.GetInt("syspref_usertoken_type", 2) & 0x2) != 0
        			&& timeInBack >= Config.SystemSec.iBackgroundLock * 60)
        	{
        		Bundle bundle = new Bundle();
    	        bundle.putInt("default_intent_key", 0);
    	        bundle.putInt("default_intent_key2", 0x2);
    	        ActivityNavigator.getInstance().startActivity(SetPasswordActivity.class, bundle);
        	}
        	// This check is independent of the lock: staying away longer than iSplashShow minutes
        	// reopens the splash screen with the fromback flag set.
        	if (timeInBack > OnlineParams.iSplashShow * 60)
        	{
        		Bundle bundle = new Bundle();
    	        bundle.putBoolean("fromback", true);
    	        ActivityNavigator.getInstance().startActivity(Splash.class, bundle);
        	}
        	if (MainSlidingActivity.getInstance() != null)
        		MainSlidingActivity.getInstance().refreshCurrentPage();
        	// Clearing the timestamp makes later foreground events skip this block until a new
        	// background check records one.
        	backgroundTime = -1;
		    if(FileSynHelper.getInstance().isLogin(this))
		    	ResetSharingService.start(this);
		    onAppBackgroundChanged(false);
		    PollingManager.getInstance().resume();
		    LocationHelper.init(this);
		    LocationHelper.start();
        }
    }
    
    public boolean applyThemeByName(String themeName)
    {
    	// Open activities are notified only when ThemeManager accepts the theme; the result goes
    	// back to the caller either way.
    	boolean isSuccess = ThemeManager.getInstance().applyTheme(themeName, true);
    	if (isSuccess)
	    {
	    	// isThemeChanging is true only while the loop below tells the open activities about
	    	// the new theme.
	    	isThemeChanging = true;
	    	Iterator<Activity> iterator = ActivityNavigator.getInstance().activities();
	    	while (iterator.hasNext()) 
	    	{
	    		Activity activity = iterator.next();
	    		// Only activities based on one of these three base classes are told; any other
	    		// activity is skipped.
	    		if (activity instanceof BaseActivity)
	    			((BaseActivity)activity).onThemeChanged();
	    		else if (activity instanceof BaseFragmentActivity)
	    			((BaseFragmentActivity)activity).onThemeChanged();
	    		else if (activity instanceof BasePreferenceActivity)
	    			((BasePreferenceActivity)activity).onThemeChanged();
			}
	    	isThemeChanging = false;
	    }
    	return isSuccess;
    }

	@Override
	protected void attachBaseContext(Context base) 
	{
		super.attachBaseContext(base);

		// Before API 21 the runtime loads only the primary dex file, so MultiDex has to be
		// installed here, before other classes are loaded.
		if(Build.VERSION.SDK_INT < 21)
			MultiDex.install(this);
	}
	
	String getCurrentProcessName()
    {

    	int pid = android.os.Process.myPid();

    	String processName = null;

    	ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);


    	// The result stays null when no running process has this pid; onCreate then treats the
    	// process as the main one.
    	for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses())
    	{
    		if (info.pid == pid)
    		{
    			processName = info.processName;
    			break;
    		}
    	}

    	return processName;

    }
    
    public void updateWidgets(boolean delay)
    {
    	// With delay, the broadcast goes out 200 ms later on mainHandler. Without it, the
    	// broadcast is sent at once, which exitApp relies on before the process ends.
    	if (delay)
    		mainHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					Intent bcIntent = new Intent("com.fenneLin.APPWIDGET_UPDATE");
					sendBroadcast(bcIntent);
				}
			}, 200);
    	else
    	{
    		Intent bcIntent = new Intent("com.fenneLin.APPWIDGET_UPDATE");
    		sendBroadcast(bcIntent);
    	}
    }
    
    public void onAppBackgroundChanged(boolean bIsInBackground)
    {
    	
    }
    
    public boolean isAppInBackground()
    {
    	ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

	    // From Android 5 the running tasks are mostly the caller's own, so this process's importance
	    // tells instead: the app is in background once its process is no longer in the foreground.
	    // A process missing from the list counts as foreground.
	    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses())
	        if (info.pid == android.os.Process.myPid())
	            return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	    return false;
    }
    
    public void showMessageNotification()
    {
    	Intent intent = new Intent(this, ForegroundService.class);
	    intent.setAction("com.fenneLin.MSGNOTIFY");
	    startService(intent);
    }
    
    public void applyNightMode(boolean byUser)
    {
    	// A user request toggles between the night theme and the stored day theme. Otherwise the
    	// theme follows the iNightmode setting, and applyThemeByName runs only when the current
    	// theme disagrees with it.
    	if (byUser)
    	{
    		if (ThemeManager.getInstance().isNightTheme())
    		{
    			applyThemeByName(ThemeManager.getInstance().dayThemeName);
    		}
    		else
    			applyThemeByName(ThemeManager.NIGHT_THEME);
    	}
    	else
    	{
    		if (Config.ReaderSec.iNightmode)
    		{
    			if (!ThemeManager.getInstance().isNightTheme())
    				applyThemeByName(ThemeManager.NIGHT_THEME);
    		}
    		else
    		{
    			if (ThemeManager.getInstance().isNightTheme())
        			applyThemeByName(ThemeManager.getInstance().dayThemeName);
    		}
    	}
    }
    
    public void cancelMessageNotification()
    {
    	Intent intent = new Intent(this, ForegroundService.class);
	    // This goes to the same service as showMessageNotification; the two are told apart only by
	    // the action string.
	    intent.setAction("com.fenneLin.MSGDELETE");
	    startService(intent);
    }
    
    public void stopForegroundService()
    {
    	Intent intent = new Intent(this, ForegroundService.class);
	    stopService(intent);
    }
    
    public void exitApp()
    {
    	LocationHelper.stop(this);
    	AdAssistService.onAppExit(this, true);
    	MobclickAgent.onKillProcess(this);
    	unregisterReceiver(connectivityReceiver);
	    unregisterReceiver(homeKeyReceiver);
	    SkinManager.getInstance().stop();
	    AppCleaner.release();
	    ServiceHelper.release();
	    UserDataRefresher.release();
	    // Auto backup runs at most once per process, guarded by isBackupDone, and only when the
	    // backup type setting is 1.
	    if(Config.FilemanSec.iSysBackupType == 1 && !isBackupDone)
	    {
	    	SystemSetting.autoBackup(MyApplication.this, System.currentTimeMillis());
	    	isBackupDone = true;
	    }
	    // Widgets are refreshed without delay because System.exit below ends the process before a
	    // posted task could run.
	    updateWidgets(false);
	    ReaderSettings.getInstance().release();
	    HttpRequestCleaner.clear();
	    HttpCacheCleaner.clear();
	    ResourceCleaner.clear();
	    // A failing HTTP shutdown is only printed, so the remaining teardown still runs.
	    try 
	    {
	    	HttpManager.shutdown();
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    }
	    InforSynHelper.destory();
	    HistoryCleaner.clear();
	    stopForegroundService();
	    ServerApiUtil.release();
	    BooksDatabase.Destroy();
        // The last log line is written before the log is closed.
        LogUtil.log("app now exited");
        LogUtil.close();
	    // getInstance returns null from here on for any code still running until the exit.
	    instance = null;
        System.exit(0);
    }
    
    public void refreshActiveReader()
    {
    	CurrentActivity reader = CurrentActivity.getInstance();
    	if (reader != null)
    		reader.refresh();
    }
    
    private Bitmap screenshot;
    public Bitmap getScreenshot()
    {
    	// A bitmap recycled elsewhere is dropped here, so callers get null rather than an unusable
    	// bitmap.
    	if (screenshot != null && screenshot.isRecycled())
    		screenshot = null;
    	return screenshot;
    }
    
    private WindowManager.LayoutParams overlayLayoutParams = new WindowManager.LayoutParams();
	private HomeKeyEventBroadCastReceiver homeKeyReceiver = null;
	private ConnectivityReceiver connectivityReceiver = null;
    
	public void onCreate()
	{
		super.onCreate();

		instance = this;
		appPackageName = getPackageName();
		// A WebView is created only to read the device's default user agent string.
		userAgent = new WebView(this).getSettings().getUserAgentString();
		deviceInfo = DeviceInfoProvider.getDeviceInfo();
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(appPackageName, PackageManager.GET_CONFIGURATIONS);
			versionCode  = pi.versionCode;
			ApplicationInfo ai = pm.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
			// The channel value from the manifest meta-data becomes the channel key, and with an
			// _entry suffix the key prefix; a value abc gives abc and abc_entry.
			Object umengChannel = ai.metaData.get("UMENG_CHANNEL");
			OnlineParams.KChannelKeyPrefix = umengChannel + "_entry";
			OnlineParams.KChannelKey = String.valueOf(umengChannel);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		// Processes whose names end in :widget, :cloud_book or :download stop after the fields
		// above. One ending in :channel also gets the bookshelf set up. Any other name, or none,
		// gets the full setup.
		String currProcessName = getCurrentProcessName();
		// auxiliary processes skip the full initialization
		if (StringHelper.isNotEmpty(currProcessName) && (currProcessName.endsWith(":widget") || currProcessName.endsWith(":cloud_book")
				|| currProcessName.endsWith(":download")))
			return;
		BookShelfManager.getInstance().init(this);

		if (StringHelper.isNotEmpty(currProcessName) && currProcessName.endsWith(":channel"))
			return;
		LocationHelper.init(this);
		HttpServer.ServerHolder.start();
		ReaderSettings.init();
		InforSynHelper.init();
		OnlineParams.ParseParamsDelay(this, 0);
		OnlineParams.PrepareCmccParams(this, 0);
	    MobclickAgent.setSessionContinueMillis(10 * 60 * 1000);//退到后台10分钟才算启动次数
	    MobclickAgent.setCatchUncaughtExceptions(OnlineParams.iUmengErrReport);
	    StatService.setSessionTimeOut(600);//设置session间隔(单位：秒） 
	    StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false); 
	    Config.Parse();
	    int nightType = ThemeManager.checkAutoSwitch();
	    // A result of -1 shows a toast saying day mode was switched on automatically, and 1 shows
	    // one saying night mode was. Both toasts add that this can be changed in settings; other
	    // results show nothing.
	    if (nightType == -1)
	    {
	    	String toastString = "自动为您切换到白天模式\n(提示：可在设置中修改)";
	    	AppUtils.showToast(this, toastString, Toast.LENGTH_LONG);
	    }
	    else if (nightType == 1)
	    {
	    	String toastString = "自动为您切换到夜间模式\n(提示：可在设置中修改)";
	    	AppUtils.showToast(this, toastString, Toast.LENGTH_LONG);
	    }
	    homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
	    // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the system dismisses its dialogs, for
	    // example on a home key press.
	    registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	    connectivityReceiver = new ConnectivityReceiver();
	    registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    SkinManager.getInstance().start();
	    DictionaryManager.init(this, "海词词典", 0);
	    LocationHelper.start();
	    initImageLoader();
	}
	
	public void onLowMemory()
	{
		super.onLowMemory();
		// System.gc only asks the runtime to collect; it does not guarantee that memory is freed.
		System.gc();
	}
	
    /**
     * This task is posted 50 ms after onAppVisibilityChanged(true), and any later visibility
     * change cancels it before it runs.
     */
    Runnable backgroundCheckTask = new Runnable()
    {
        @Override
        public void run()
        {
            // A timestamp is only recorded once the app has left the foreground.
            // onAppVisibilityChanged uses it to measure time spent away.
            if (isAppInBackground())
            {
                backgroundTime = System.currentTimeMillis();
                onAppBackgroundChanged(true);
            }
        }
    };
}
