/*
 * One shared helper keeps three pieces of state: the observer list, the sign-in page that is open,
 * and the stored "pcs_account" setting. Both login methods go through signInIntent, which sets
 * this helper as CloudSignInActivity's listener. onSignIn then posts the account to the server,
 * and onComplete stores the account and user, closes the page and reports through tellLogin.
 * Observers are one-shot, because takeObservers empties the list. Each observer must therefore be
 * added again before the next sign-in or sign-out to be told.
 */
package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenneLin.activityComm.PersonalCenterFragment;
import com.fenneLin.config.Config;
import com.fenneLin.entity.User;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ResponseCallback;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.syn.InforSyn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.signin.CloudSignInActivity;

/**
 * The Baidu cloud (PCS) sign-in. The cloud's page (CloudSignInActivity) confirms an account; the
 * app account of that name is then signed in at the reader server and kept by InforSyn. The
 * outcome goes to the observers added before (each told once), to the personal centre, and, for
 * a fragment's login, to its onActivityResult (RESULT_OK on success).
 */
public class FileSynHelper implements CloudSignInActivity.Listener, ResponseCallback {
    private static final FileSynHelper instance = new FileSynHelper();
    private final List<MLoginObserver> observers = new ArrayList<MLoginObserver>();
    private CloudSignInActivity page;

    public static FileSynHelper getInstance() {
        return instance;
    }

    public interface MLoginObserver {
        void OnLogin(boolean success);

        void OnLogout();
    }

    public boolean isLogin(Context context) {
        // Decided by the stored account name alone.
        return getBaiduUserName() != null;
    }

    /** The signed-in cloud account's name, or null. */
    public String getBaiduUserName() {
        String name = Config.GetString("pcs_account", "");
        // An empty stored value maps to null; empty is also the default when the key is missing.
        return name.length() == 0 ? null : name;
    }

    /** Signs out of the cloud and, with clearData, the app account; silent tells nobody. */
    public void logout(boolean clearData, boolean silent) {
        // Clearing the stored name is what makes isLogin and getBaiduUserName report signed out.
        Config.PutString("pcs_account", "");
        if (clearData)
            InforSyn.getInstance().setUser(null);
        if (silent)
            return;
        for (MLoginObserver observer : takeObservers())
            observer.OnLogout();
        if (PersonalCenterFragment.getInstance() != null)
            PersonalCenterFragment.getInstance().onLogout();
    }

    public void login(Fragment fragment, String scope, int requestCode) {
        fragment.startActivityForResult(signInIntent(fragment.getActivity(), scope), requestCode);
    }

    public void login(Context context, String scope) {
        Intent intent = signInIntent(context, scope);
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Intent signInIntent(Context context, String scope) {
        // Set on the page class before the page starts, so the page can report its outcome back to
        // this helper.
        CloudSignInActivity.listener = this;
        return new Intent(context, CloudSignInActivity.class).putExtra("scope", scope);
    }

    public void addLoginOvserver(MLoginObserver observer) {
        // An observer already listed is not added twice, so it is told at most once per outcome.
        if (!observers.contains(observer))
            observers.add(observer);
    }

    private List<MLoginObserver> takeObservers() {
        if (observers.isEmpty())
            return Collections.emptyList();
        // Copies and clears the list before anyone is told. An observer that adds itself again
        // inside its callback lands in the fresh list for the next outcome, not in the loop being
        // walked.
        List<MLoginObserver> told = new ArrayList<MLoginObserver>(observers);
        observers.clear();
        return told;
    }

    @Override
    public void onSignIn(CloudSignInActivity page, String account) {
        // A null account means the page ended without an account; it is reported as a failure with
        // cancelled set, and no request is sent.
        if (account == null) {
            tellLogin(false, true);
            return;
        }
        // Kept so onComplete can close the page once the server answers; the account travels as
        // the request's extra.
        this.page = page;
        HttpRequest request = new HttpRequest(0, "http://api.reader.example/account/login",
                HttpRequest.RequestMethod.METHOD_POST, this, account);
        request.setPostParams(Collections.singletonMap("account", account));
        HttpManager.getInstance().sendRequest(request, false);
    }

    @Override
    public void onComplete(int taskId, int status, Object result, Object extra) {
        User user = null;
        if (status == 200) {
            try {
                JsonObjectWrapper json = new JsonObjectWrapper((String) result);
                user = new User(json.getLong("userId"), json.optString("nickname"), json.optString("portrait"));
                // Stored only after the user was read from the reply, so a failed server login
                // leaves the setting unchanged.
                Config.PutString("pcs_account", (String) extra);
                InforSyn.getInstance().setUser(user);
            } catch (Exception e) {
                user = null;
            }
        }
        // page was set in onSignIn before the request went out; clearing it afterwards stops the
        // helper holding the finished page.
        page.finish(user != null);
        page = null;
        tellLogin(user != null, false);
    }

    @Override
    public void onUpdate(int taskId, int downloaded, int total, Object extra) {
    }

    private void tellLogin(boolean success, boolean cancelled) {
        for (MLoginObserver observer : takeObservers())
            observer.OnLogin(success);
        if (PersonalCenterFragment.getInstance() != null)
            PersonalCenterFragment.getInstance().onLoginResult(success, cancelled);
    }
}
