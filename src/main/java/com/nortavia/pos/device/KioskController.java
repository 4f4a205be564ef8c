/*
 * Puts this app's activity into Android lock task (kiosk) mode when the app is device owner, and
 * reports owner, admin and lock task state. Each check wraps its system call and turns a runtime
 * failure into false, logging most of them. enableKioskMode first sets the lock task allowlist
 * through configureKiosk, then confirms the package is permitted before starting lock task. The
 * current state is read from the activity manager's lock task state.
 */
package com.nortavia.pos.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class KioskController {
    private static final String TAG = "NortaViaKiosk";
    private final Context appContext;
    private final DevicePolicyManager policyManager;
    private final ComponentName admin;

    public KioskController(Context context) {
        // Keeps the application context rather than the passed one, and every check uses its
        // package name.
        appContext = context.getApplicationContext();
        policyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Identifies this app's admin receiver in every policy call that needs an admin component.
        admin = new ComponentName(appContext, AdminReceiver.class);
    }

    public boolean isDeviceOwner() {
        try {
            return policyManager != null
                && policyManager.isDeviceOwnerApp(appContext.getPackageName());
        } catch (RuntimeException exception) {
            Log.w(TAG, "Device Owner check failed", exception);
            return false;
        }
    }

    public boolean isDeviceAdminActive() {
        try {
            return policyManager != null && policyManager.isAdminActive(admin);
        } catch (RuntimeException exception) {
            Log.w(TAG, "Device admin check failed", exception);
            return false;
        }
    }

    public boolean configureKiosk() {
        // Only a device owner may set lock task packages, so anything else returns false before
        // any policy call.
        if (!isDeviceOwner() || policyManager == null) return false;
        try {
            // Replaces the whole allowlist with this one package, so no other app is allowed into
            // lock task.
            policyManager.setLockTaskPackages(admin, new String[] {appContext.getPackageName()});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Allow no system UI features while in lock task mode.
                policyManager.setLockTaskFeatures(admin, DevicePolicyManager.LOCK_TASK_FEATURE_NONE);
            }
            return true;
        } catch (SecurityException | IllegalArgumentException exception) {
            Log.e(TAG, "Kiosk configuration failed", exception);
            return false;
        }
    }

    public boolean isKioskModeEnabled() {
        try {
            // Builds a new holder on each call, and any runtime error reads as not in kiosk mode
            // without being logged.
            return new ActivityManagerHolder(appContext).isLockTask();
        } catch (RuntimeException exception) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean enableKioskMode(Activity activity) {
        // Calls configureKiosk on every attempt, so the allowlist and features are set again
        // before lock task starts.
        if (activity == null || !isDeviceOwner() || !configureKiosk()) return false;
        try {
            if (policyManager != null
                && !policyManager.isLockTaskPermitted(appContext.getPackageName())) return false;
            activity.startLockTask();
            return true;
        } catch (SecurityException | IllegalStateException exception) {
            Log.e(TAG, "Unable to start Lock Task", exception);
            return false;
        }
    }

    public boolean disableKioskMode(Activity activity) {
        if (activity == null) return false;
        try {
            activity.stopLockTask();
            // True only means stopLockTask did not throw.
            return true;
        } catch (SecurityException | IllegalStateException exception) {
            Log.w(TAG, "Unable to stop Lock Task", exception);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static final class ActivityManagerHolder {
        private final ActivityManager manager;
        ActivityManagerHolder(Context context) { manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); }
        boolean isLockTask() {
            // Before API 23 the state query is skipped and the answer is false; after that, any
            // state other than NONE counts, so screen pinning also reads as enabled.
            return manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        }
    }
}
