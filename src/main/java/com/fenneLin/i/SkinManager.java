package com.fenneLin.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Skin packages and the screens that listen for a skin update. No skin package ships with this
 * build, so no update ever starts; stop drops the listeners on exit.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    private final List<SkinListener> listeners = new ArrayList<SkinListener>();

    public static SkinManager getInstance() {
        return instance;
    }

    public interface SkinListener {
        void onUpdateStart();
    }

    public void start() {
    }

    public void stop() {
        listeners.clear();
    }

    public void addListener(SkinListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(SkinListener listener) {
        listeners.remove(listener);
    }
}
