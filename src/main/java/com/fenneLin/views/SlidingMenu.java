package com.fenneLin.views;

/** The home screen's page contracts. */
public class SlidingMenu {
    /** A page that re-applies the theme (true: colours set directly; false: through SkinHelper). */
    public interface SkinnablePage {
        void applyTheme(boolean flag);
    }

    /** A page that shows the user's avatar and the running tasks. */
    public interface PageCallback {
        void refreshAvatar();

        void refreshTaskSummary();
    }
}
