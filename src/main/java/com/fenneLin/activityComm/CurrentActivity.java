package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.views.BookShelfHeader;
import com.fenneLin.views.BookShelfPushFragment;
import com.yctt.reader.R;

/**
 * Page 3 of the home screen, the user's own things: the bookshelf header (date, avatar, name,
 * settings, day/night), the four entries with the message area, and under them the personal
 * centre, added through the activity's FragmentManager into this page's container. The header
 * starts its image requests (100 to 102) through this page, which hands the results back.
 */
public class CurrentActivity extends BaseFragment implements BookShelfHeader.NameChangeListener {
    private static CurrentActivity instance;
    private BookShelfHeader header;
    private BookShelfPushFragment entries;

    /** The live page, or null. */
    public static CurrentActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, with the centre inside it, is kept while the pager drops and re-adds the page.
        if (rootView != null) {
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.current_activity, container, false);
        header = (BookShelfHeader) rootView.findViewById(R.id.bookshelf_header);
        header.setNameChangeListener(this);
        entries = (BookShelfPushFragment) rootView.findViewById(R.id.bookshelf_push);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getFragmentManager().findFragmentById(R.id.pcf_container) == null)
            getFragmentManager().beginTransaction().add(R.id.pcf_container, new PersonalCenterFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 100 && requestCode <= 102)
            header.handleActivityResult(requestCode, resultCode, data);
    }

    /** Brings the header (date, avatar, name) and the entries up to date. */
    public void refresh() {
        if (header == null)
            return;
        header.initViews();
        BookStoreManager.getInstance().requestEntryStyles(entries);
    }

    @Override
    public void refreshCurrentData(boolean withCleanAdapter) {
        refresh();
    }

    @Override
    public void applyTheme(boolean flag) {
        if (header == null)
            return;
        header.applyTheme();
        entries.updateTheme();
        if (PersonalCenterFragment.getInstance() != null)
            PersonalCenterFragment.getInstance().applyTheme(flag);
    }

    @Override
    public void onNameChanged(String name) {
        if (PersonalCenterFragment.getInstance() != null)
            PersonalCenterFragment.getInstance().refreshUserInfo();
    }
}
