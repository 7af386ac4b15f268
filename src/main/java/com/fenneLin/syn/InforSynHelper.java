package com.fenneLin.syn;

// SKELETON (issue 5): replace with the real class
public class InforSynHelper {
    private static final InforSynHelper instance = new InforSynHelper();

    public static InforSynHelper getInstance() {
        return instance;
    }

    public static void init() {
    }

    public static void destory() {
    }

    public void updateUserAvatar() {
    }

    public void uploadUserAvatar(String localPath) {
    }
}
