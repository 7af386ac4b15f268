package com.fenneLin.syn;

import android.content.Context;
import com.fenneLin.entity.User;

// SKELETON (issue 5): replace with the real class
public class InforSyn {
    private static final InforSyn instance = new InforSyn();

    public static InforSyn getInstance() {
        return instance;
    }

    public boolean isLogin(Context context) {
        return false;
    }

    public User getUser() {
        return null;
    }

    public void setUser(User user) {
    }
}
