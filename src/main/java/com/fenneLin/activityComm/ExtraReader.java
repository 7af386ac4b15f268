package com.fenneLin.activityComm;

/** The personal skins screen (the centre's skin button and the skin-too-old dialog). */
public class ExtraReader extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "个性皮肤";
    }
}
