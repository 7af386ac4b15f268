package com.fenneLin.entity;

/** The app account on the reader server: its id (0 when signed out), nickname and avatar URL. */
public class User {
    private long userId;
    private String nickName;
    private String portrait;

    public User() {
    }

    public User(long userId, String nickName, String portrait) {
        this.userId = userId;
        this.nickName = nickName;
        this.portrait = portrait;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
