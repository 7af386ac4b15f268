package com.fenneLin.syn;

import android.util.Base64;

import com.fenneLin.activityComm.PersonalCenterFragment;
import com.fenneLin.entity.User;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.manager.UserDataSyncer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app account's avatar in step with the reader server. An upload's outcome reaches the
 * personal centre's onAvatarUploadResult; after destory, replies of uploads still under way are
 * dropped until the next init.
 */
public class InforSynHelper implements ResponseCallback {
    private static final InforSynHelper instance = new InforSynHelper();
    private boolean active;

    public static InforSynHelper getInstance() {
        return instance;
    }

    public static void init() {
        instance.active = true;
    }

    public static void destory() {
        instance.active = false;
    }

    /** Fetches the account's current avatar (with its profile) from the server. */
    public void updateUserAvatar() {
        UserDataSyncer.getInstance().sync(false, null);
    }

    /** Sends the image file as the account's avatar; its new URL is stored on success. */
    public void uploadUserAvatar(String localPath) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
        try {
            File file = new File(localPath);
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            params.put("image", Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (IOException e) {
            onComplete(0, -1, null, null);
            return;
        }
        HttpRequest request = new HttpRequest(0, "http://api.reader.example/account/avatar",
                HttpRequest.RequestMethod.METHOD_POST, this);
        request.setPostParams(params);
        HttpManager.getInstance().sendRequest(request, false);
    }

    @Override
    public void onComplete(int taskId, int status, Object result, Object extra) {
        if (!active)
            return;
        boolean ok = false;
        if (status == 200) {
            try {
                User user = InforSyn.getInstance().getUser();
                user.setPortrait(new JsonObjectWrapper((String) result).getString("portrait"));
                InforSyn.getInstance().setUser(user);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
        }
        if (PersonalCenterFragment.getInstance() != null)
            PersonalCenterFragment.getInstance().onAvatarUploadResult(ok);
    }

    @Override
    public void onUpdate(int taskId, int downloaded, int total, Object extra) {
    }
}
