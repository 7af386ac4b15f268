package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.BookStoreFragment;
import com.yctt.reader.R;

/**
 * The book store: a top bar over a BookStoreFragment, which slides the bar away and back as its
 * list is dragged. Each visit reloads the list when the last load is older than five minutes.
 */
public class BookStoreController extends BaseFragmentActivity implements View.OnClickListener {
    private static BookStoreController instance;
    private RelativeLayout topBar;
    private ImageView backButton;
    private BookStoreFragment storeFragment;

    /** The store screen while it exists, else null. */
    public static BookStoreController getInstance() {
        return instance;
    }

    public RelativeLayout getTopBarLayout() {
        return topBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.bookstore_controller);
        topBar = (RelativeLayout) findViewById(R.id.title_text_container);
        storeFragment = (BookStoreFragment) findViewById(R.id.main_fragment);
        backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        storeFragment.refreshIfStale(false);
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public void applyTheme() {
        topBar.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
        backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
        ((TextView) findViewById(R.id.title_tv)).setTextColor(ThemeManager.getInstance().colors[0].iValue);
        storeFragment.applyTheme();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
