package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

/**
 * Base of the search screens: a title bar (title_text_container) with a back button
 * (toolbar_left_btn) and a voice button (toolbar_right_btn). Subclasses set their layout, find
 * their views, then call finishInit; clicks go to handleClick, which closes the screen on back.
 */
public abstract class BookstoreCmccBase extends BaseActivity implements View.OnClickListener, DataArrivalListener {
    protected ImageView backButton;
    protected ImageView voiceButton;

    /** Binds the title bar's buttons and applies the theme. */
    protected void finishInit() {
        View titleBar = findViewById(R.id.title_text_container);
        backButton = (ImageView) titleBar.findViewById(R.id.toolbar_left_btn);
        voiceButton = (ImageView) titleBar.findViewById(R.id.toolbar_right_btn);
        backButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        applyTheme();
    }

    /** True when the click was handled: back finishes the screen. */
    public boolean handleClick(View v) {
        if (v == backButton) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void applyTheme() {
        getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
        findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
        super.applyTheme();
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }
}
