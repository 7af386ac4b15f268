package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

/** A TextIndicator whose tab switching by tap can be locked. */
public class IntereptableTextIndicator extends TextIndicator {
    private boolean switchAble = true;

    public IntereptableTextIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchAble(boolean able) {
        switchAble = able;
    }

    @Override
    protected boolean isSwitchAble() {
        return switchAble;
    }
}
