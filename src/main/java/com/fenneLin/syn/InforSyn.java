package com.fenneLin.syn;

import android.content.Context;

import com.fenneLin.config.Config;
import com.fenneLin.entity.User;

/**
 * The app account: the User signed in to the reader server, kept in the settings so it stays
 * across restarts. Signed out, getUser is an empty User (id 0).
 */
public class InforSyn {
    private static final InforSyn instance = new InforSyn();

    public static InforSyn getInstance() {
        return instance;
    }

    public boolean isLogin(Context context) {
        return getUser().getUserId() > 0;
    }

    /** A copy of the stored user; setUser stores changes made to it. */
    public User getUser() {
        return new User(Config.GetLong("account_user_id", 0), Config.GetString("account_nickname", null),
                Config.GetString("account_portrait", null));
    }

    /** Stores the user; null signs the account out. */
    public void setUser(User user) {
        if (user == null)
            user = new User();
        Config.PutLong("account_user_id", user.getUserId());
        Config.PutString("account_nickname", user.getNickName());
        Config.PutString("account_portrait", user.getPortrait());
    }
}
