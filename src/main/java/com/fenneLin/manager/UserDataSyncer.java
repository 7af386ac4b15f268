/*
 * Fetches the signed-in account's profile by its id and copies nickname and portrait into the
 * stored account, refreshing the personal centre when it is showing. onComplete treats its extra
 * as the optional listener and tells it whether the reply was used.
 */
package com.fenneLin.manager;

import com.fenneLin.activityComm.PersonalCenterFragment;
import com.fenneLin.entity.User;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.social.DataArrivalListener;
import com.fenneLin.syn.InforSyn;

/**
 * Brings the signed-in account's profile (nickname and avatar URL) from the reader server into
 * InforSyn and the personal centre. The listener, if any, gets (0, 0 or -1, the User).
 */
public class UserDataSyncer implements ResponseCallback {
    private static final UserDataSyncer instance = new UserDataSyncer();

    public static UserDataSyncer getInstance() {
        return instance;
    }

    /** Does nothing while signed out; force is accepted for the callers' form. */
    public void sync(boolean force, DataArrivalListener listener) {
        // A signed-out account reads as id 0, so no request goes out and no listener is ever told.
        long id = InforSyn.getInstance().getUser().getUserId();
        if (id <= 0)
            return;
        HttpManager.getInstance().sendRequest(new HttpRequest(0, "http://api.reader.example/account/user?user_id=" + id,
                HttpRequest.RequestMethod.METHOD_GET, this, listener));
    }

    @Override
    public void onComplete(int taskId, int status, Object result, Object extra) {
        // getUser returns a fresh copy from the settings, so the edits below stick only through
        // setUser.
        User user = InforSyn.getInstance().getUser();
        int err = -1;
        try {
            JsonObjectWrapper json = new JsonObjectWrapper((String) result);
            // The id check ignores a reply for another account, e.g. a reply for user 42 that
            // arrives after user 57 signed in leaves 57's profile alone.
            if (status == 200 && json.getLong("userId") == user.getUserId()) {
                user.setNickName(json.optString("nickname"));
                user.setPortrait(json.optString("portrait"));
                InforSyn.getInstance().setUser(user);
                err = 0;
                if (PersonalCenterFragment.getInstance() != null)
                    PersonalCenterFragment.getInstance().refreshUserInfo();
            }
        } catch (Exception e) {
            // A non-string result, bad JSON or a missing userId ends here; the listener still gets
            // -1 with the unchanged user.
            err = -1;
        }
        if (extra != null)
            ((DataArrivalListener) extra).OnNewDataArrived(0, err, user);
    }

    @Override
    public void onUpdate(int taskId, int downloaded, int total, Object extra) {
    }
}
