package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.util.ThemeManager;

/** The reading notes (我的笔记), in MyBookRemark and as MyDynamicActivity's second page. */
public class RemarkFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setText("还没有读书笔记");
        empty.setTextColor(ThemeManager.getInstance().colors[3].iValue);
        rootView = empty;
        return rootView;
    }

    /** The pager turned to this page. */
    public void onPageShown() {
    }
}
