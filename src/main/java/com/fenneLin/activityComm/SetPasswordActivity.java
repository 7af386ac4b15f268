package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.config.Config;

/**
 * The app lock's password, kept in Config as "syspref_usertoken_v4". default_intent_key 0 is the
 * lock: it closes on the right password only. 2 (from the settings) sets a new password, an empty
 * one removing the lock; a default_intent_key2 other than 0 asks for the current password first.
 */
public class SetPasswordActivity extends TitleBarActivity implements View.OnClickListener {
    private EditText input;
    private boolean verified;

    @Override
    protected String screenTitle() {
        return "软件加锁";
    }

    private boolean isLock() {
        return getIntent().getIntExtra("default_intent_key", 0) == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verified = getIntent().getIntExtra("default_intent_key2", 0) == 0;
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint(verified ? "设置新密码（留空则取消加锁）" : "请输入密码");
        panel.addView(input);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(this);
        panel.addView(ok);
        content.addView(panel);
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString();
        input.setText("");
        if (!verified) {
            if (!text.equals(Config.GetString("syspref_usertoken_v4", ""))) {
                Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
            } else if (isLock()) {
                finish();
            } else {
                verified = true;
                input.setHint("设置新密码（留空则取消加锁）");
            }
            return;
        }
        Config.PutString("syspref_usertoken_v4", text);
        Toast.makeText(this, text.length() == 0 ? "已取消加锁" : "密码已设置", Toast.LENGTH_SHORT).show();
        finish();
    }

    /** The lock is not closed by back: the app goes to the background instead. */
    @Override
    public void onBackPressed() {
        if (isLock())
            moveTaskToBack(true);
        else
            super.onBackPressed();
    }
}
