package com.nortavia.pos.auth;

import android.content.Context;

import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.net.ApiClient;
import com.nortavia.pos.net.ApiResponse;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.NavPolicy;

import org.json.JSONObject;

/**
 * The account session: sign-in against the server, the access token, and the lock state. The
 * lock and the last-activity time live in {@link AppPrefs} (setLocked / touchActivity), the same
 * store the login screen writes, so there is one lock state. A session is no licence.
 */
public final class SessionManager {

    /** Runs on the main thread. */
    public interface Callback { void onResult(boolean ok, String message, String errorCode); }

    private static volatile SessionManager instance;
    private final Context app;

    private SessionManager(Context app) {
        this.app = app;
    }

    public static SessionManager get(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) instance = new SessionManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /** Signs in with the server; on success keeps the access token and the user name. */
    public void login(String user, String password, Callback cb) {
        AppExecutors.io().execute(() -> {
            ApiResponse res;
            try {
                JSONObject body = new JSONObject()
                        .put("username", user == null ? "" : user.trim())
                        .put("password", password == null ? "" : password)
                        .put("device_id", DeviceInfo.id(app));
                res = ApiClient.post(app, "v1/auth/login", body, false);
            } catch (Exception e) {
                res = new ApiResponse();
            }
            String token = res.dataOrEmpty().optString("access_token", res.dataOrEmpty().optString("token", ""));
            boolean ok = res.success && !token.isEmpty();
            if (ok) {
                AppPrefs prefs = AppPrefs.get(app);
                prefs.setAccessToken(token);
                prefs.setUsername(user == null ? "" : user.trim());
                // A server sign-in is the account login the wizard waits for.
                LicenseManager.sp(app).edit().putBoolean("needs_account_login", false).apply();
            }
            final ApiResponse r = res;
            AppExecutors.main().post(() -> {
                if (cb != null) cb.onResult(ok, r.message, ok ? "" : r.errorCode);
            });
        });
    }

    /** Tells the server (best effort) and drops the local session. */
    public void logout(Callback cb) {
        AppExecutors.io().execute(() -> {
            ApiResponse res = ApiClient.post(app, "v1/auth/logout", new JSONObject(), true);
            AppPrefs.get(app).setAccessToken("");
            AppExecutors.main().post(() -> {
                if (cb != null) cb.onResult(true, res.message, res.errorCode);
            });
        });
    }

    public boolean isSignedIn() {
        return !AppPrefs.get(app).getAccessToken().isEmpty();
    }

    public String username() {
        return AppPrefs.get(app).getUsername();
    }

    public void lockNow() {
        AppPrefs.get(app).setLocked(true);
    }

    public void markUnlocked() {
        AppPrefs prefs = AppPrefs.get(app);
        prefs.setLocked(false);
        prefs.touchActivity();
    }

    public void markActivity() {
        AppPrefs.get(app).touchActivity();
    }

    /** The rule of {@link NavPolicy.State#shouldLock()} on the stored lock state. */
    public boolean shouldLock() {
        AppPrefs prefs = AppPrefs.get(app);
        NavPolicy.State s = new NavPolicy.State();
        s.hasLockPin = prefs.hasLockPin();
        s.locked = prefs.isLocked();
        s.signedIn = isSignedIn();
        s.autoLockMinutes = prefs.getAutoLockMinutes();
        long last = prefs.getLastActivityAt();
        s.idleMs = last <= 0 ? 0 : System.currentTimeMillis() - last;
        return s.shouldLock();
    }

    public boolean isFingerprintEnabled() {
        return AppPrefs.get(app).isFingerprintEnabled();
    }
}
