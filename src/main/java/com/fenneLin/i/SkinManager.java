package com.fenneLin.i;

// SKELETON (issue 7): replace with the real class
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    public interface SkinListener {
        void onUpdateStart();
    }

    public void start() {
    }

    public void stop() {
    }

    public void addListener(SkinListener listener) {
    }

    public void removeListener(SkinListener listener) {
    }
}
