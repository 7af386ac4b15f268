package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.yctt.reader.R;

/**
 * The message centre: a user's replies (PersonReplyMoreFragment) under a title bar that the
 * fragment fills. The signed-in user's own, unless the extras name another user
 * (default_intent_key: id, default_intent_key2: nickname).
 */
public class Activity_StarShareTopicPersonalNotifies extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_notifies);
        applyTheme();
        if (savedInstanceState == null) {
            PersonReplyMoreFragment fragment = new PersonReplyMoreFragment();
            if (getIntent().hasExtra("default_intent_key"))
                fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_fl, fragment).commit();
        }
    }

    @Override
    public void applyTheme() {
        findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
        ((TextView) findViewById(R.id.title_tv)).setTextColor(ThemeManager.getInstance().colors[0].iValue);
    }
}
