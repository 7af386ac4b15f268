package com.fenneLin.i;

// SKELETON (issue 7): replace with the real class
public class PollingManager {
    private static final PollingManager instance = new PollingManager();

    public static PollingManager getInstance() {
        return instance;
    }

    public void start() {
    }

    public void resume() {
    }
}
