package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.social.DataArrivalListener;

// SKELETON (issue 4): replace with the real class
public abstract class BookstoreCmccBase extends BaseActivity implements View.OnClickListener, DataArrivalListener {
    protected ImageView backButton;
    protected ImageView voiceButton;

    protected void finishInit() {
    }

    public boolean handleClick(View v) {
        return false;
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void onClick(View v) {
    }
}
