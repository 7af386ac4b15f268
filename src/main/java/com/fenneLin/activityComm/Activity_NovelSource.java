/*
 * Screen where the user types a web address or picks one from history, with a NovelSourceFragment
 * list below. Tapping the title swaps it for a search box. The IME search action, the Enter key or
 * the right toolbar button pass the text to handleUrlInput, which opens valid addresses in
 * SurveyWebView under request code 97. When that activity returns data, its url and title are
 * stored under the web_history key and the history rows are rebuilt. The rows live in a list
 * header that is created only once the fragment reports its list through onListViewReady.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.yctt.reader.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_NovelSource extends BaseFragmentActivity implements View.OnClickListener, NovelSourceFragment.HeaderListener {
	private TextView titleView;
	private ImageView backButton;
	private ImageView enterButton;
	private EditText searchInput;
	private RoundRectLayout titleContainer;
	private RoundRectLayout searchContainer;
	private LinearLayout historyContainer;
	private NovelSourceFragment sourceFragment;

	private void handleUrlInput(String url) {
		if (!url.startsWith("http") && !url.startsWith("https")) {
			url = "http://" + url;
		}
		boolean valid = Patterns.WEB_URL.matcher(url).matches();
		if (valid) {
			openUrl(url);
		} else {
			Toast.makeText(this, "请输入有效的网址", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces whatever fragment is in main_fragment with a new one given the fixed id argument.
	 * The reference and header listener are set at once, though commit applies the transaction
	 * later.
	 */
	private void showSourceFragment() {
		Bundle args = new Bundle();
		args.putString("id", "2667");
		NovelSourceFragment fragment = new NovelSourceFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_fragment, fragment)
				.commit();
		sourceFragment = fragment;
		sourceFragment.setHeaderListener(this);
	}

	/**
	 * Request code 97 marks results from this web view. onActivityResult stores them in history.
	 */
	private void openUrl(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Intent intent = new Intent(this, SurveyWebView.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 97);
	}

	/**
	 * Needs historyContainer, which exists only after onListViewReady. Each saved map holds one
	 * entry, URL to title. Its first key is taken as the URL, and the row shows "title - URL" with
	 * the URL kept as the view tag for the click. The last row hides its divider. If there is at
	 * least one row, one extra view is added after them.
	 */
	private void loadHistory() {
		historyContainer.removeAllViews();
		List history = AppUtils.loadMapList("web_history");
		int count = history.size();
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_novelsource_header, null);
			view.setPadding(AppUtils.dip2px(13), 0, AppUtils.dip2px(13), 0);
			AutoNightImageView itemIcon = (AutoNightImageView) view.findViewById(R.id.thumb_iv);
			AutoNightTextView itemText = (AutoNightTextView) view.findViewById(R.id.title_tv);
			View line = view.findViewById(R.id.line);
			itemIcon.setImageDrawable(ThemeManager.getTintedDrawable(R.drawable.e, ThemeManager.getInstance().colors[3].iValue));
			itemText.setThemeColors(ThemeManager.getInstance().colors[2], ThemeManager.getInstance().secondaryColors[2]);
			line.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, new int[]{0}));
			String url = (String)((Map)history.get(i)).keySet().toArray()[0];
			String title = (String)((Map)history.get(i)).get(url);
			itemText.setText(title + " - " + url);
			view.setTag(url);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUrl(v.getTag().toString());
				}
			});
			if (i == count - 1) {
				line.setVisibility(View.GONE);
			}
			historyContainer.addView(view);
		}
		if (count > 0) {
			historyContainer.addView(LayoutInflater.from(this).inflate(R.layout.bookstorestyle_25_fragment, null));
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novelsource);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("输入网址");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		enterButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		enterButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.et_search_word);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The Enter key is reported for both key down and key up. Both are claimed as
				// handled, but only the up event, or the search action whose event may be null,
				// submits, so one press opens the address once.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					handled = true;
					if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event.getAction() == KeyEvent.ACTION_UP)) {
						String url = searchInput.getText().toString();
						handleUrlInput(url);
					}
				}
				return handled;
			}
		});
		titleContainer = (RoundRectLayout) findViewById(R.id.title_rl);
		titleContainer.setOnClickListener(this);
		searchContainer = (RoundRectLayout) searchInput.getParent();

		// Built on every create, and again from onNewIntent, so each new intent gets a fresh
		// fragment.
		showSourceFragment();

		applyTheme();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showSourceFragment();
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		enterButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		enterButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_enter));
		titleView.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		titleView.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable(R.drawable.e), null, null, null);
		searchInput.setTextColor(ThemeManager.getInstance().colors[0].iValue);
		searchInput.setHintTextColor(AppUtils.withAlpha(ThemeManager.getInstance().colors[0].iValue, 60));

		searchContainer.setColors(0x08000000, 0x80333333);
		titleContainer.setColors(0x08000000, 0x80333333);
	}


	@Override
	public void onListViewReady(PullToRefreshListView listView) {
		historyContainer = new LinearLayout(this);
		historyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		historyContainer.setOrientation(LinearLayout.VERTICAL);

		listView.addHeaderView(historyContainer);
		loadHistory();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The entry is saved whenever data comes back, whatever the result code. Any other request
		// code is passed to the fragment.
		if (requestCode == 97) {
			if (data != null) {
				Map<String, String> item = new HashMap<String, String>();
				item.put(data.getStringExtra("url"), data.getStringExtra("title"));
				AppUtils.saveMap(item, "web_history");
				loadHistory();
			}
		} else {
			sourceFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onClick(View v) {
		// The keyboard is hidden before finishing so it does not stay up over the previous screen.
		if (v == backButton) {
			// hide IME
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null) {
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			}
			finish();
		} else if (v == enterButton) {
			String url = searchInput.getText().toString();
			handleUrlInput(url);
		} else if (v.getId() == R.id.title_rl) {
			titleContainer.setVisibility(View.GONE);
			searchContainer.setVisibility(View.VISIBLE);
			searchInput.setFocusable(true);
			searchInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
