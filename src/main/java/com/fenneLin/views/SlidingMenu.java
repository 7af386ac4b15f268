package com.fenneLin.views;

// SKELETON (issue 3): replace with the real class
public class SlidingMenu {
    public interface SkinnablePage {
        void applyTheme(boolean flag);
    }

    public interface PageCallback {
        void refreshAvatar();

        void refreshTaskSummary();
    }
}
