/*
 * Builds a one-row settings screen in the title bar's content area; tapping the row opens
 * SetPasswordActivity through ActivityNavigator with bundle flags, one of them only when a user
 * token is stored. The static autoBackup, apart from the screen, writes the private "config"
 * preferences plus a timestamp as JSON to a file under the storage root.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.config.Config;
import com.fenneLin.io.FileCopyUtils;
import com.fenneLin.util.ReaderSettings;
import com.fenneLin.util.ThemeManager;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The settings: its row 软件加锁 sets the app lock's password (SetPasswordActivity). */
public class SystemSetting extends TitleBarActivity implements View.OnClickListener {
    @Override
    protected String screenTitle() {
        return "设置";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView lockRow = new TextView(this);
        lockRow.setText("软件加锁");
        lockRow.setTextSize(16);
        lockRow.setTextColor(ThemeManager.getInstance().colors[7].iValue);
        // Padding is 15 dp turned into pixels, for example 30 px on a screen of density 2.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        lockRow.setPadding(pad, pad, pad, pad);
        lockRow.setOnClickListener(this);
        content.addView(lockRow);
    }

    @Override
    public void onClick(View v) {
        Bundle map = new Bundle();
        map.putInt("default_intent_key", 2);
        // The second key is added only when the stored token is non-empty; otherwise
        // SetPasswordActivity gets just the first.
        if (Config.GetString("syspref_usertoken_v4", "").length() > 0)
            map.putInt("default_intent_key2", 5);
        ActivityNavigator.getInstance().startActivity(SetPasswordActivity.class, map);
    }

    /** Writes the settings, as JSON, to .yctt/backup/config.json on the storage; now is kept in it. */
    public static void autoBackup(Context context, long now, Object... args) {
        JSONObject settings = new JSONObject(context.getSharedPreferences("config", Context.MODE_PRIVATE).getAll());
        // Any failure, from JSON encoding to the file copy, is only printed, so the caller is not
        // told that the backup failed.
        try {
            settings.put("backup_time", now);
            FileCopyUtils.copy(new ByteArrayInputStream(settings.toString().getBytes("UTF-8")),
                    new File(ReaderSettings.storageRoot + "/.yctt/backup/config.json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
