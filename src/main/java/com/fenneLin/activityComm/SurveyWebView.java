/*
 * Hosts a WebViewFragment under a themed title bar and relays between them: the fragment reports
 * titles and finished loads back through the Callback methods, while the bar's two buttons and the
 * activity's keys are passed down to the fragment. onCreate builds and themes the bar before the
 * fragment exists, so applyTheme reaches the fragment only once its view has been created.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.yctt.reader.R;

import common.lib.base.text.StringHelper;

/**
 * The web screen: one WebViewFragment, whose arguments are this screen's extras, under a title bar
 * with the page's title (or the given one), a back button and a share button. Keys go to the
 * fragment first; the fragment sets this screen's result and closes it.
 */
public class SurveyWebView extends BaseFragmentActivity implements WebViewFragment.Callback, View.OnClickListener {
    private WebViewFragment fragment;
    private AlignedTextView titleView;
    private ImageView backButton, shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_screen);
        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.setTextAlign(2);
        backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.toolbar_right_btn);
        shareButton.setOnClickListener(this);
        applyTheme();
        fragment = new WebViewFragment();
        // The fragment reads its page from this screen's intent extras; with no extras it gets
        // null arguments.
        fragment.setArguments(getIntent().getExtras());
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, fragment).commit();
    }

    @Override
    public void applyTheme() {
        getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
        findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
        titleView.setColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().secondaryColors[0]);
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
        shareButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_share));
        // On the first call, from onCreate, the fragment is still null, so only the bar is themed;
        // later theme changes also pass the night flag down to the fragment.
        if (fragment != null && fragment.isViewCreated())
            fragment.applyTheme(ThemeManager.getInstance().isNightTheme());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a key the fragment leaves unused falls through to the activity's default handling.
        return fragment.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the share button comes from the back button, the only other view
        // given this listener.
        if (v == shareButton)
            fragment.shareContent();
        else
            fragment.goBackOrFinish(false);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onPageLoaded(boolean canGoBack, String title) {
        // An empty title from a finished load keeps whatever onTitle last set.
        if (StringHelper.isNotEmpty(title))
            titleView.setText(title);
    }

    @Override
    public void onRootBack() {
        fragment.goBackOrFinish(true);
    }
}
