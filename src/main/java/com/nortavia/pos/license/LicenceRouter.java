/*
 * Builds a NavPolicy.State from AppPrefs, SessionManager, LicenseManager, its own preference file
 * and the last answer saved by LicenceStatusClient, then acts on NavPolicy's decision. route lets
 * a fresh server answer override the cached server fields. It asks NavPolicy for the POS screen's
 * licence answer or for the protected-child rule, then opens the chosen activity as a root reset,
 * for a result, or as a child. Its own file holds the last routed state key and a view-only flag.
 * route and noteStateChanged write them; later snapshots and routes read them back.
 */
package com.nortavia.pos.license;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.ui.LoginActivity;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.ui.SplashActivity;
import com.nortavia.pos.ui.UnlockActivity;
import com.nortavia.pos.ui.onboard.OnboardingWizardActivity;
import com.nortavia.pos.ui.perm.PermissionsActivity;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavLog;
import com.nortavia.pos.util.NavPolicy;

import java.util.Locale;

/** Gathers the {@link NavPolicy.State} and carries out NavPolicy's licence routing. */
public final class LicenceRouter {

    /**
     * A separate file holding last_routed and view_only, apart from LicenceStatusClient's cached
     * answer.
     */
    private static final String PREFS = "licence_router";

    private LicenceRouter() {}

    private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static NavPolicy.State snapshot(Context c) {
        AppPrefs p = AppPrefs.get(c);
        NavPolicy.State s = new NavPolicy.State();
        s.setupStage = LicenseManager.setupStage(c);
        s.demoMode = p.isDemoMode();
        s.signedIn = SessionManager.get(c).isSignedIn();
        s.hasLockPin = p.hasLockPin();
        s.locked = p.isLocked();
        long last = p.getLastActivityAt();
        // With no recorded activity, idle time is 0 rather than the whole time since the epoch, so
        // a fresh install is not counted as long idle.
        s.idleMs = last <= 0 ? 0 : System.currentTimeMillis() - last;
        s.autoLockMinutes = p.getAutoLockMinutes();
        s.licenceStatus = LicenseManager.status(c);
        Activity a = Nav.hostActivity(c);
        // View-only holds if the host activity was started with the licence_view extra, or if
        // noteStateChanged last stored VIEW.
        s.licenceViewOnly = (a != null && a.getIntent() != null && a.getIntent().getBooleanExtra("licence_view", false))
                || prefs(c).getBoolean("view_only", false);
        // Last answer stored by LicenceStatusClient. Before any answer the defaults read as an
        // empty state, network ok, not unlocked, not confirmed and no grace.
        SharedPreferences last2 = LicenceStatusClient.prefs(c);
        s.serverState = last2.getString("state", "");
        s.serverNetworkOk = last2.getBoolean("network_ok", true);
        s.serverUnlocked = last2.getBoolean("unlocked", false);
        s.serverConfirmed = last2.getBoolean("confirmed", false);
        s.offlineGraceAllowed = last2.getBoolean("grace", false);
        return s;
    }

    public static String describeState(Context c) {
        NavPolicy.State s = snapshot(c);
        return "stage=" + s.stage() + " demo=" + s.demoMode + " signedIn=" + s.signedIn
                + " pin=" + s.hasLockPin + " locked=" + s.locked + " licence=" + NavLog.safe(s.licenceStatus)
                + " viewOnly=" + s.licenceViewOnly + " server=" + NavLog.safe(s.serverState);
    }

    /** Routes {@code a} for a server answer (null: the cached one). */
    public static void route(Activity a, LicenceStatus s) {
        // Without an activity there is nothing to navigate from.
        if (a == null) return;
        NavPolicy.State st = snapshot(a);
        // A given answer replaces only the five server fields; the local fields stay as the
        // snapshot read them.
        if (s != null) {
            st.serverState = s.state == null ? "" : s.state;
            st.serverNetworkOk = s.networkOk;
            st.serverUnlocked = s.unlocked;
            st.serverConfirmed = s.confirmed;
            st.offlineGraceAllowed = s.offlineGraceAllowed;
        }
        // Only MainActivity gets the de-bounced licence answer, which is fed the last routed key.
        // Every other screen takes NavPolicy's protected-child rule.
        boolean pos = a instanceof MainActivity;
        NavPolicy.Decision d = pos
                ? NavPolicy.posLicenceAnswer(st, prefs(a).getString("last_routed", null))
                : NavPolicy.protectedChild(st);
        NavLog.d("ROUTE", NavLog.name(a) + " " + d);
        switch (d.action) {
            case ROOT_RESET:
                // The key is stored only for root resets from MainActivity, so NavPolicy can tell
                // when a later answer repeats the state already routed.
                if (pos) prefs(a).edit().putString("last_routed", routedKey(st)).apply();
                Nav.goRoot(a, classFor(d.target), d.wizardStep, d.reason);
                break;
            case FOR_RESULT:
                Nav.goForResult(a, classFor(d.target), 0, d.reason);
                break;
            case CHILD_PAGE:
                Nav.goChild(a, classFor(d.target), d.reason);
                break;
            // Any other action opens nothing and leaves the current screen in place.
            default:
                break;
        }
    }

    /** The key {@link NavPolicy#posLicenceAnswer} de-bounces on for the state just routed. */
    private static String routedKey(NavPolicy.State st) {
        // Banned wins over incomplete setup, which wins over the server state. E.g. banned with
        // setup unfinished gives BANNED.
        if ("banned".equals(st.licenceStatus)) return "BANNED";
        if (!st.setupDone()) return "SETUP_INCOMPLETE";
        return st.serverState == null ? "" : st.serverState;
    }

    /** Records the state the app was last routed for, in NavPolicy's upper-case keys. */
    public static void noteStateChanged(Context c, String state) {
        // E.g. " view " becomes "VIEW" and sets view_only to true, while null becomes "" and
        // clears it.
        String v = state == null ? "" : state.trim().toUpperCase(Locale.US);
        boolean viewOnly = "VIEW".equals(v);
        prefs(c).edit().putString("last_routed", v).putBoolean("view_only", viewOnly).apply();
    }

    /** The activity for a screen. */
    public static Class<?> classFor(NavPolicy.Screen screen) {
        switch (screen) {
            case SPLASH: return SplashActivity.class;
            case PERMISSIONS: return PermissionsActivity.class;
            case WIZARD: return OnboardingWizardActivity.class;
            case LOGIN: return LoginActivity.class;
            case UNLOCK: return UnlockActivity.class;
            case POS: return MainActivity.class;
            // A screen with no activity here gives null.
            default: return null;
        }
    }
}
