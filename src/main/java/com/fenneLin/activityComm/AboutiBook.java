/*
 * Supplies the about screen's title text for the shared title bar.
 */
package com.fenneLin.activityComm;

/** The about screen. */
public class AboutiBook extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "关于";
    }
}
