package com.fenneLin.entity;

// SKELETON (issue 5): replace with the real class
public class User {
    public long getUserId() {
        return 0;
    }

    public String getNickName() {
        return null;
    }

    public void setNickName(String nickName) {
    }

    public String getPortrait() {
        return null;
    }
}
