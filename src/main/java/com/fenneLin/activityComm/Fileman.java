package com.fenneLin.activityComm;

/** The file manager (the bookshelf's 资源管理 entry opens it by class name). */
public class Fileman extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "资源管理";
    }
}
