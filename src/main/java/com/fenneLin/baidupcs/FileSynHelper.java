package com.fenneLin.baidupcs;

import android.content.Context;
import android.support.v4.app.Fragment;

// SKELETON (issue 5): replace with the real class
public class FileSynHelper {
    private static final FileSynHelper instance = new FileSynHelper();

    public static FileSynHelper getInstance() {
        return instance;
    }

    public interface MLoginObserver {
        void OnLogin(boolean success);

        void OnLogout();
    }

    public boolean isLogin(Context context) {
        return false;
    }

    public String getBaiduUserName() {
        return null;
    }

    public void logout(boolean clearData, boolean silent) {
    }

    public void login(Fragment fragment, String scope, int requestCode) {
    }

    public void login(Context context, String scope) {
    }

    public void addLoginOvserver(MLoginObserver observer) {
    }
}
