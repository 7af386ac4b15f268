package com.fenneLin.activityComm;

/** Recharge and exchange for the account (the centre's 充值兑换 row). */
public class Activity_UserDetail extends TitleBarActivity {
    @Override
    protected String screenTitle() {
        return "充值兑换";
    }
}
