/*
 * Hosts one web page in a CommonWebView and chains such pages into a stack of activities, driven
 * by marker words inside URLs. onCreateView reads the fragment arguments and turns the dbnewopen
 * markers into flags. It then pushes the fragment onto a static stack shared by every instance,
 * builds the view through initWebView, and loads the URL or asks for login first. Links are routed
 * by shouldOverrideUrlLoading to the quest, market or marker handlers, which open child pages for
 * a result, finish this page or pop back to the root. Child results come back through
 * onActivityResult, which reloads, replaces or refreshes the page. The result this activity
 * reports lives in resultIntent and is adjusted by the suspend, confirm and finish callbacks.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baiduoauth.UrlParamParser;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BottomDialog;
import com.fenneLin.i.CookieSync;
import com.fenneLin.i.ImageUploader;
import com.fenneLin.i.ShareManager;
import com.fenneLin.newsDataSource.NewsBeans;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.DrawableHelper;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.SkinProgressBar;
import com.yctt.reader.R;

import common.lib.base.text.StringHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class WebViewFragment extends BaseFragment implements 
	DataArrivalListener,CommonWebView.WebViewListener{
	/**
	 * Receives page progress, titles, load completion and root-back events. Set it before
	 * onCreateView, because initWebView already reports the argument title to it.
	 */
	public interface Callback {
		public void onProgress(int progress);
		public void onTitle(String title);
		public void onPageLoaded(boolean canGoBack, String title);
		public void onRootBack();
	}
	protected String url;
	protected String title;
	protected long insertId;
	protected int insertType;
	/**
	 * Set on the root instance by dbbackrootrefresh; onResume then reloads the URL from the
	 * activity's intent and clears it.
	 */
	protected Boolean needReload = false;
	protected CommonWebView webView;
	protected SkinProgressBar progressBar;
	protected NewsBeans.MNewsShareItem shareItem;
	protected int maxProgress = 100;
	protected boolean showTitle = true;
	protected Callback callback;
	/**
	 * Set after a reload; onPageFinished then loads the main url once more when the finished URL
	 * matches it, and clears the flag.
	 */
	protected boolean pendingReload = false;
	protected boolean openNew = false;
	protected boolean needInsertScript = false;
	/**
	 * Holds the URL where the script was last inserted, so finishing that same URL again inserts
	 * the script again.
	 */
	protected String lastPageUrl = "";
	/**
	 * Set for dbnewopen pages; it makes canGoBackInPage false, so Back always finishes the
	 * activity instead of stepping through page history.
	 */
	protected boolean noHistory = false;
	/**
	 * When finishing, backRefreshMode reports result 101 and returnFromRoot reports 102; a parent
	 * that used request 101 reloads on 101 and calls refreshView on 102.
	 */
	protected boolean backRefreshMode = false;
	protected boolean returnFromRoot = false;
	/**
	 * While true, goBackOrFinish does nothing; onSuspend sets it, and onResumeWait and onConfirm
	 * clear it.
	 */
	protected boolean suspended = false;
	/**
	 * Once finishWithResult has stored a result, onResumeWait and onConfirm leave that result
	 * alone.
	 */
	protected boolean resultSet = false;
	/**
	 * Carries url, title and taskId back to the caller; it is created at most once, from the
	 * argument title or the first nonempty page title.
	 */
	private Intent resultIntent = null;
	// all open web pages, the first one is the root
	private static Stack<WebViewFragment> instances = null;
	/**
	 * Needs rootView already inflated: it looks up the progress bar and web view, applies
	 * settings, installs both clients and decides where titles come from.
	 */
	protected void initWebView() {
		progressBar = (SkinProgressBar) rootView.findViewById(R.id.webview_progress);
		progressBar.setMax(maxProgress);
		webView = (CommonWebView) rootView.findViewById(R.id.content_wv);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from API 11 on; it keeps pinch zoom but hides the
		// on-screen zoom buttons.
		if(Build.VERSION.SDK_INT >= 11) {
			webView.getSettings().setDisplayZoomControls(false);
		}
		if (Build.VERSION.SDK_INT > 8) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		webView.setWebViewClient(new CommonWebView.WebViewClientAdapter() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				// Inserts the script tag on the first finished page when insertId was positive,
				// and again whenever the same URL finishes later. Example: insertType 2, insertId
				// 15 and minorVersion 3 give a src ending in type=2&id=15&product_id=3.
				if(needInsertScript || url.equalsIgnoreCase(lastPageUrl)) {
					lastPageUrl = url;
					String js = String.format("http://api.reader.example/api/js?type=%d&id=%d&product_id=%d", 
							insertType, insertId, MyApplication.minorVersion);
					view.loadUrl("javascript:var el=document.createElement('script');"
							+ "el.src='"+js+"';"
							+ "document.body.appendChild(el);");
					needInsertScript = false;
				}
				// Posting defers the second load until this callback has returned; it only fires
				// for the fragment's main url.
				if(pendingReload && url.equalsIgnoreCase(WebViewFragment.this.url)) {
					view.post(new Runnable() {
						@Override
						public void run() {
							view.loadUrl(url);
						}
					});
					pendingReload = false;
				}
				if(callback != null) {
					callback.onPageLoaded(canGoBackInPage(), showTitle?view.getTitle():"");
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true, meaning handled here, for quest and market links and for anything
				// handleInternalUrl accepts; every other link goes to the adapter's default.
				boolean ret = true;
				if(url.startsWith("quest://")) {
					handleQuestUrl(activity, url);
				} else if(url.startsWith("market://")) {
					openMarket(activity, url);
				} else if(handleInternalUrl(view, url)) {
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}
		});
		// A title argument makes page titles ignored (showTitle false) and reports the argument
		// title at once; without one, titles come from onReceivedTitle.
		if(StringHelper.isEmpty(title)) {
			showTitle = true;
		} else {
			showTitle = false;
			if(callback != null) callback.onTitle(title);
			// Stores a canceled result right away, so a Back press still returns url, title and
			// taskId to the caller.
			if(resultIntent == null) {
				resultIntent = new Intent();
				resultIntent.putExtra("url", url);
				resultIntent.putExtra("title", title);
				resultIntent.putExtra("taskId", mTaskId);
				activity.setResult(Activity.RESULT_CANCELED, resultIntent);
			}
		}
		webView.setWebChromeClient(new CommonWebView.WebChromeClientAdapter() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Because resultIntent is created only once, the first nonempty page title is the
				// one sent back; later titles still reach the callback.
				if(showTitle && callback != null && StringHelper.isNotEmpty(title)) {
					if(resultIntent == null) {
						resultIntent = new Intent();
						resultIntent.putExtra("url", url);
						resultIntent.putExtra("title", title);
						resultIntent.putExtra("taskId", mTaskId);
						activity.setResult(Activity.RESULT_CANCELED, resultIntent);
					}
					callback.onTitle(title);
				}
			}
		});
		webView.setCommonWebViewListener(this);
	}
	@Override
	public void onProgress(int progress) {
		if(callback != null) callback.onProgress(progress);
	}
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	/**
	 * Removes the fragment from the shared stack before finishing its activity, so the stack size
	 * keeps matching the open pages that handleInternalUrl checks.
	 */
	public void finishFragment(WebViewFragment fragment) {
		if(fragment != null) {
			instances.remove(fragment);
			fragment.activity.finish();
		}
	}
	private boolean loadingMode = false;
	@Override
	public void applyTheme(boolean night) {
		rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		// The colours follow Config.ReaderSec.iNightmode; the loading layout uses an indeterminate
		// spinner drawable instead of the progress drawables.
		if(Config.ReaderSec.iNightmode) {
			webView.setBackgroundColor(0xFF282828);
			if(!loadingMode)
				progressBar.setProgressDrawables(getResources().getDrawable(R.drawable.progress_bar_states_night), ThemeManager.getInstance().secondaryColors[10].iValue, new ColorDrawable(0xFF282828));
			else {
				progressBar.setIndeterminateDrawableEx((BitmapDrawable)ThemeManager.getDrawable(R.drawable.umeng_xp_loading));
			}
		} else {
			webView.setBackgroundColor(0xFFEDEDED);
			if(!loadingMode)
				progressBar.setProgressDrawables(getResources().getDrawable(R.drawable.progress_bar_states), ThemeManager.getInstance().colors[10].iValue, new ColorDrawable(0xFFEDEDED));
			else {
				progressBar.setIndeterminateDrawableEx((BitmapDrawable)ThemeManager.getDrawable(R.drawable.umeng_xp_loading));
			}
				
		}
	}
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is always consumed here: it steps back in page history or finishes the activity,
		// and never reaches the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish(false);
			ret = true;
		} else {
			ret |= super.handleKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public boolean handleInternalUrl(WebView view, String url) {
		boolean ret = false;
		// Only http and https links are examined; anything else returns false and is left to the
		// default client handling.
		if(StringHelper.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return ret;
		}
		// The order of checks matters because the markers overlap. For example, dbbackrootrefresh
		// also contains dbbackroot and dbback, so the more specific words are tested first. This
		// branch opens a child page with request 101, and the child strips the marker in its own
		// onCreateView.
		if(url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh")) {
			Intent intent = new Intent();
			intent.setClass(activity, SurveyWebView.class);
			intent.putExtra("url", url);
			startActivityForResult(intent, 101);
			ret = true;
		} else if(url.contains("dbbackrefresh")) {
			// The marker becomes none, and the URL goes back with result code 100; the parent's
			// request-101 handler then loads it.
			url = url.replace("dbbackrefresh", "none");
			Intent intent = new Intent();
			intent.putExtra("url", url);
			activity.setResult(100, intent);
			finishFragment(this);
			ret = true;
		} else if(url.contains("dbbackrootrefresh")) {
			// With only this page on the stack there is no root to return to, so the activity just
			// finishes. Otherwise the root is flagged so that its onResume reloads it.
			if(instances.size() == 1) {
				finishFragment(this);
			} else {
				instances.get(0).needReload = true;
				popToRoot();
			}
			ret = true;
		} else if(url.contains("dbbackroot")) {
			if(instances.size() == 1)
				finishFragment(this);
			else
				popToRoot();
			ret = true;
		} else if(url.contains("dbback")) {
			finishFragment(this);
			ret = true;
		} else if(openNew && !url.equalsIgnoreCase(this.url)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", StringHelper.isNotEmpty(title) ? title : "");
			bundle.putString("url", url);
			Intent intent = new Intent(activity, SurveyWebView.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}
	/**
	 * Pops and finishes every instance above the bottom one. Example: with 4 entries the loop runs
	 * 3 times and leaves only the root.
	 */
	public void popToRoot() {
		int count = instances.size();
		for(int i = 0; i < count - 1; i++) {
			instances.pop().activity.finish();
		}
	}
	/**
	 * force skips page history; onRootBack uses it when no callback is set.
	 */
	public void goBackOrFinish(boolean force) {
		if(suspended) return;
		if(force || !canGoBackInPage()) {
			if(backRefreshMode)
				activity.setResult(101);
			else if(returnFromRoot) {
				activity.setResult(102);
			}
			finishFragment(this);
		} else
			webView.goBack();
	}
	@Override
	public void finishWithResult(boolean ok) {
		resultSet = true;
		activity.setResult(ok?Activity.RESULT_OK:Activity.RESULT_CANCELED, resultIntent);
	}
	/**
	 * Uses the native share dialog when a share item came in the arguments; otherwise runs the
	 * online-configured share script inside the page.
	 */
	public void shareContent() {
		if(shareItem != null) {
			showShareDialog(shareItem);
		} else {
			webView.loadUrl("javascript:"+OnlineParams.iWebShareJs);
		}
	}
	public void refreshView() {
		webView.loadUrl("javascript:"+"window.refreshView()");
	}
	/**
	 * The flag makes onPageFinished load the main url again once this reload finishes.
	 */
	public void reloadPage() {
		webView.reload();
		pendingReload = true;
	}
	public int getWebViewHeight(){ return webView.getHeight(); }
	// the page reports the height back through window.Client
	public void requestContentHeight() {
		webView.loadUrl("javascript:window.Client.getContentHeight(document.querySelector('section').offsetHeight);");
	}
	public boolean canGoBackInPage() {
		return !noHistory && webView.canGoBack();
	}
	public void goBackPage() { webView.goBack(); }
	@Override
	public void onSuspend() { suspended = true; }
	@Override
	public void onResumeWait() {
		suspended = false;
		if(!resultSet)
			activity.setResult(Activity.RESULT_CANCELED, resultIntent);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(needReload) {
			// Reads the URL from the activity's intent, so any in-page navigation on the root is
			// discarded.
			url = activity.getIntent().getStringExtra("url");
			webView.loadUrl(url);
			needReload = false;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The web view sees every result before the switch below. Request codes: 100 is an openNew
		// child, 101 a dbnewopen child, 102 the login, 203 the image chooser.
		webView.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100: {
			if(resultCode == Activity.RESULT_OK) {
				webView.reload();
				pendingReload = true;
			}
		} break;
		case 101 :{
			if(resultCode == 100) {
				if(data.getStringExtra("url") != null) {
					url = data.getStringExtra("url");
					webView.loadUrl(url);
					needReload = false;
				}
			}  else if(resultCode == 101) {
				webView.reload();
				needReload = false;
			} else if(resultCode == 102) {
				refreshView();
				needReload = false;
			}
		} break;
		case 102: {
			// After login succeeds, the page that was waiting for it is loaded; any other result
			// finishes this page.
			if(resultCode == Activity.RESULT_OK) {
				webView.loadUrl(url);
			} else {
				finishFragment(this);
			}
		} break;
		case 203: {
			if(resultCode == Activity.RESULT_OK) {
				try {
					Uri fileUri = data.getData();
					ContentResolver resolver = getActivity().getContentResolver();
					InputStream is = resolver.openInputStream(fileUri);  
					// uploadName was stored by startFileChooser just before the chooser opened.
					uploadImage(uploadName, is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
		} break;
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments must be non-null and carry a url; the other keys fall back to the defaults
		// given.
		title = getArguments().getString("title");
		url = getArguments().getString("url");
		shareItem = getArguments().getParcelable("share_obj");
		insertId = getArguments().getLong("insertid", 0);
		insertType = getArguments().getInt("inserttype", 0);
		openNew = getArguments().getBoolean("opennew", false);
		mTaskId = getArguments().getLong("taskId", 0);
		loadingMode = getArguments().getBoolean("loading", false);
		if(getArguments().getBoolean("isInTaskCenter", false)) {
			MyApplication.isAppInForeground = true;
		}
		// The longer marker is checked first, since dbnewopenbackrefresh also contains dbnewopen.
		// Replacing it with none means the loaded URL no longer matches the open branches in
		// handleInternalUrl.
		if(url.contains("dbnewopenbackrefresh")) {
			backRefreshMode = true;
			noHistory = true;
			url = url.replace("dbnewopenbackrefresh", "none");
		} else if(url.contains("dbnewopen")) {
			noHistory = true;
			url = url.replace("dbnewopen", "none");
		}
		// The stack is static and created lazily, so every WebViewFragment in the process shares
		// it; index 0 is the root.
		if(instances == null) instances = new Stack<WebViewFragment>();
		instances.push(this);
		if(loadingMode)
			rootView = inflater.inflate(R.layout.webview_loading, null);
		else
			rootView = inflater.inflate(R.layout.webview, null);
		initWebView();
		applyTheme(true);
		// A positive insertId makes the first finished page get the script tag.
		if(insertId > 0) {
			needInsertScript = true;
		} else {
			needInsertScript = false;
		}
		if(getArguments().getBoolean("sync_cookie", false)) {
			CookieSync.sync(activity);
		}
		// Pages with this parameter require login first; the login reports back through request
		// 102, handled in onActivityResult.
		if(url.contains("_needloginbeforemonthpay=1") && !InforSyn.getInstance().isLogin(activity)) {
			FileSynHelper.getInstance().login(this, "all", 102);
		} else
			webView.loadUrl(url);
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this instance by identity; it may already be gone if finishFragment or popToRoot
		// took it out.
		Iterator<WebViewFragment> its = instances.iterator();
		while(its.hasNext()) {
			if(its.next() == this) {
				its.remove();
			}
		}
		// Loading empty content clears the page shown in the web view when the fragment is
		// destroyed.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
	}
	public void showShareDialog(final NewsBeans.MNewsShareItem shareItem) {
		final BottomDialog dlg = new BottomDialog(activity, R.layout.custom_share_activity);
		dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		dlg.setLayout(Gravity.BOTTOM, 0, activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		dlg.show();
		dlg.setDimColor(0x66000000);
		dlg.setPanelBackground(DrawableHelper.getDrawable(R.drawable.bottomdlg_bg));
		// The list order defines the grid positions, which onItemClick maps to ShareManager
		// channels 0 to 4.
		ArrayList<Map<String, Object>> shareitems = new ArrayList<Map<String, Object>>();
		Map<String, Object> weibo = new HashMap<String, Object>();
		weibo.put("name", "微博");
		weibo.put("image", R.drawable.share_icon_1);
		shareitems.add(weibo);
		Map<String, Object> weixinfrd = new HashMap<String, Object>();
		weixinfrd.put("name", "微信");
		weixinfrd.put("image", R.drawable.share_icon_2);
		shareitems.add(weixinfrd);
		Map<String, Object> weixinpyq = new HashMap<String, Object>();
		weixinpyq.put("name", "朋友圈");
		weixinpyq.put("image", R.drawable.share_icon_3);
		shareitems.add(weixinpyq);
		Map<String, Object> qq = new HashMap<String, Object>();
		qq.put("name", "QQ");
		qq.put("image", R.drawable.share_icon_4);
		shareitems.add(qq);
		Map<String, Object> qqzone = new HashMap<String, Object>();
		qqzone.put("name", "QQ空间");
		qqzone.put("image", R.drawable.share_icon_5);
		shareitems.add(qqzone);
		GridViewContainer gridView = (GridViewContainer)dlg.getContentView();
		gridView.setItems(shareitems);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Position 0 joins title and content with "--" and passes no thumbnail;
					// positions 1 and 2 pass shareItem.thumb; 3 and 4 pass none.
					ShareManager.getInstance().share(activity, 0, shareItem.title, shareItem.title+"--"+shareItem.content, shareItem.url, shareItem.imageUrl, null, null);
					dlg.dismiss();
					break;
				case 1:
					ShareManager.getInstance().share(activity, 1, shareItem.title, shareItem.content, shareItem.url, shareItem.imageUrl, shareItem.thumb, null);
					dlg.dismiss();
					break;
				case 2:
					ShareManager.getInstance().share(activity, 2, shareItem.title, shareItem.content, shareItem.url, shareItem.imageUrl, shareItem.thumb, null);
					dlg.dismiss();
					break;
				case 3:
					ShareManager.getInstance().share(activity, 3, shareItem.title, shareItem.content, shareItem.url, shareItem.imageUrl, null, null);
					dlg.dismiss();
					break;
				case 4:
					ShareManager.getInstance().share(activity, 4, shareItem.title, shareItem.content, shareItem.url, shareItem.imageUrl, null, null);
					dlg.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}
	private String uploadName;
	@Override
	public void startFileChooser(final String img) {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		uploadName = img;
		startActivityForResult(Intent.createChooser(getImage, "选择上传文件"), 203);
	}
	@Override
	public boolean OnNewDataArrived(int task_id, int ret, Object result, Object... params) {
		webView.resetWaitDlg();
		if(task_id == 100) {
			if(ret == 0) { 
				if(result != null)
					notifyUploadSuccess((String) result);
				else
					Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, "上传图片失败", Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}
	private void uploadImage(String itemUpload,
			InputStream picin) {
		ImageUploader.getInstance().upload(itemUpload, picin, this);
		webView.ShowNetWaitDlg("正在上传图片");
	}
	private void notifyUploadSuccess(String data) {
		// The data string is placed inside single quotes in the page's onItemUploadSuccess call.
		webView.loadUrl("javascript:window.onItemUploadSuccess('"+data+"')");
	}
	// quest://...?name=&url=&quest=&package=... starts an app download task
	public static boolean handleQuestUrl(Context context, String url) {
		boolean ok = true;
		try {
			int qindex = url.indexOf('?');
			String param = "";
			if(qindex != -1 && qindex < url.length()-1)
				param = url.substring(qindex+1);
			Bundle bundle = UrlParamParser.parseQuery(param);
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("reporttype", bundle.getString("reporttype"));
			intent.putExtra("title", bundle.getString("name"));
			intent.putExtra("downurl", bundle.getString("url"));
			intent.putExtra("continuedown", false);
			intent.putExtra("path", ReaderSettings.storageRoot+"/.appfiles/apks/");
			intent.putExtra("istask", true);
			intent.putExtra("questid", Long.parseLong(bundle.getString("quest")));
			intent.putExtra("action", "app/install");
			intent.putExtra("app_package", bundle.getString("package"));
			intent.putExtra("app_class", bundle.getString("class"));
			intent.putExtra("app_action", bundle.getString("action"));
			context.startService(intent);
		} catch(Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}
	public static boolean openMarket(Context context, String url) {
		// FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an
		// activity; when no app handles market links, a toast is shown and false is returned.
		boolean ok = true;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch(ActivityNotFoundException anfe) {
			Toast.makeText(context, "~您手机上没有安装任何应用市场~", Toast.LENGTH_SHORT).show();
			ok = false;
		}
		return ok;
	}
	/**
	 * Read from the taskId argument and returned to the caller inside resultIntent.
	 */
	private long mTaskId;
	@Override
	public void onConfirm() {
		suspended = false;
		if(!resultSet)
			activity.setResult(Activity.RESULT_OK, resultIntent);
	}
	@Override
	public void onTaskReturn() {
		// Makes the next finish through goBackOrFinish report result 102, so a request-101 parent
		// calls refreshView.
		returnFromRoot  = true;
	}
	@Override
	public void onRootBack() {
		if(callback != null) {
			callback.onRootBack();
		} else {
			goBackOrFinish(true);
		}
	}
}
