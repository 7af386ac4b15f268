package com.fenneLin.i;

// SKELETON (issue 7): replace with the real class
public class PollingManager {
    public static PollingManager getInstance() {
        return null;
    }

    public void start() {
    }

    public void resume() {
    }
}
