/*
 * Shows a single RemarkFragment inside content_fl under a themed "我的笔记" title. Activity results
 * are passed straight to that fragment.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.yctt.reader.R;

public class MyBookRemark extends BaseFragmentActivity {
	
	private RemarkFragment remarkFragment;
	private AlignedTextView titleView;
	
	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg));
		titleView.setColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().secondaryColors[0]);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to remarkFragment, without calling super; it is created in onCreate, so
		// it exists by then.
		remarkFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybookremark_layout);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.setTextAlign(2);
		titleView.setStyleColorEnable(false);
		titleView.setText("我的笔记");
		remarkFragment = new RemarkFragment();
		// commitAllowingStateLoss lets the replace go through even if state was already saved.
		// applyTheme runs last because it uses titleView.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, remarkFragment).commitAllowingStateLoss();
		applyTheme();
	}
}
