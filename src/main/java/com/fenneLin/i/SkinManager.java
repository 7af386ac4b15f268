package com.fenneLin.i;

// SKELETON (issue 7): replace with the real class
public class SkinManager {
    public static SkinManager getInstance() {
        return null;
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
