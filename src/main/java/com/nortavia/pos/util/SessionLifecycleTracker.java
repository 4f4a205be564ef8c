package com.nortavia.pos.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.sync.SyncManager;
import com.nortavia.pos.ui.LoginActivity;
import com.nortavia.pos.ui.UnlockActivity;

/**
 * One process-wide lifecycle observer that drives the two "anywhere in the app" behaviours —
 * so no individual Activity needs to remember to call them:
 *
 *  1. Session LOCK — when the app goes to the background, {@link SessionManager#lockNow()}
 *     so the next foreground shows the PIN gate (when a lock PIN is set).
 *  2. Auto POS data sync — when the app comes to the FOREGROUND, start an automatic sync.
 */
public class SessionLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final Application app;
    private int started;            // how many activities are visible (for foreground detection)
    private boolean unlockVisible;  // the lock gate itself is on top
    private boolean syncDue;        // this foreground's auto sync waits for the gate to be passed
    private boolean rotating;       // the last visible activity stopped for a configuration change

    public SessionLifecycleTracker(Application app) { this.app = app; }

    public static void install(Application app) {
        app.registerActivityLifecycleCallbacks(new SessionLifecycleTracker(app));
    }

    @Override public void onActivityStarted(Activity a) {
        // Read before the increment, so the first start after every activity stopped counts as
        // coming back to the foreground, unless that stop was a rotation.
        final boolean launchingFromBackground = (started == 0) && !rotating;
        rotating = false;
        if (launchingFromBackground) syncDue = true;
        started++;
        // Reassigned on every start, so this reflects only the most recently started activity.
        unlockVisible = (a instanceof UnlockActivity);
        if (unlockVisible || (a instanceof LoginActivity)) return;
        SessionManager sm = SessionManager.get(app);
        // When the session must lock, the sync is skipped on this start and runs on the first
        // start after the gate, such as the screen beneath it once unlocked.
        if (sm.shouldLock()) return;  // lock gate takes over; don't auto-sync behind it
        if (syncDue) {
            syncDue = false;
            SyncManager.syncAuto(app);
        }
    }

    @Override public void onActivityStopped(Activity a) {
        // Clamped at 0 so an unmatched stop cannot push the count negative and hide the next
        // foreground.
        started = Math.max(0, started - 1);
        if (started > 0) return;                 // still another activity visible (rotation/nav)
        if (a.isChangingConfigurations()) {      // rotation, not an actual background
            rotating = true;
            return;
        }
        try {
            AppPrefs p = AppPrefs.get(app);
            if (!p.hasLockPin()) return;         // no lock PIN set → nothing to arm
            NavLog.i("LOCK", "app backgrounded — arming session lock");
            SessionManager.get(app).lockNow();
        } catch (Throwable t) {
            NavLog.e("LOCK_FAILED", "could not arm the session lock", t);
        }
    }

    // No-op lifecycle methods our logic doesn't need.
    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    @Override public void onActivityDestroyed(Activity a) {}
}
