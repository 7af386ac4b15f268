package stubs.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Baidu cloud sign-in service, which can't be had here. Its page signs in a
 * local account (the name typed, no password, no network) once the user confirms: the listener
 * gets the name and closes the page with finish(ok). Cancelling or going back closes it with
 * RESULT_CANCELED and tells the listener a null name.
 */
public class CloudSignInActivity extends Activity implements View.OnClickListener {
    public interface Listener {
        /** account is null when the user cancelled. */
        void onSignIn(CloudSignInActivity page, String account);
    }

    public static Listener listener;
    private EditText accountView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("百度帐号登录");
        title.setTextSize(20);
        root.addView(title);
        accountView = new EditText(this);
        accountView.setHint("帐号");
        accountView.setText("本机用户");
        root.addView(accountView);
        confirmButton = new Button(this);
        confirmButton.setText("确认登录");
        confirmButton.setId(android.R.id.button1);
        confirmButton.setOnClickListener(this);
        root.addView(confirmButton);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setId(android.R.id.button2);
        cancel.setOnClickListener(this);
        root.addView(cancel);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v != confirmButton) {
            onBackPressed();
            return;
        }
        String account = accountView.getText().toString().trim();
        if (account.length() == 0) {
            Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
            return;
        }
        confirmButton.setEnabled(false);
        listener.onSignIn(this, account);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        listener.onSignIn(this, null);
    }

    /** Closes the page with the sign-in's outcome. */
    public void finish(boolean ok) {
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
