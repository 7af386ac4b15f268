/*
 * Gives plain screens a shared layout. onCreate inflates the titled layout, fills the title from
 * the subclass's screenTitle, wires the back button to onBackPressed and exposes the content frame
 * for subclasses to add their views to. Subclasses must call super.onCreate before touching
 * content, which stays null until then.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.yctt.reader.R;

/** Base of the plain screens: the title bar (back button and the screen's title) over content. */
abstract class TitleBarActivity extends BaseActivity {
    protected FrameLayout content;
    private AlignedTextView titleView;

    protected abstract String screenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_screen);
        titleView = (AlignedTextView) findViewById(R.id.title_tv);
        titleView.setTextAlign(2);
        titleView.setText(screenTitle());
        ImageView back = (ImageView) findViewById(R.id.toolbar_left_btn);
        back.setImageResource(R.drawable.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        content = (FrameLayout) findViewById(R.id.content_fl);
        // applyTheme runs after titleView is found, since it colours that view; a later theme
        // change reaches the same method through onThemeChanged.
        applyTheme();
    }

    @Override
    public void applyTheme() {
        getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
        findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
        titleView.setColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().secondaryColors[0]);
    }
}
