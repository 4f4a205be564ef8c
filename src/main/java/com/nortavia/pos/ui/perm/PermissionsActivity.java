/*
 * Runs the setup screen for runtime permissions and Device Admin uninstall protection.
 * openForSetup opens it as a root during first-run setup, and openFromSettings opens it as a
 * child. Each permission button asks for a group chosen by Android version. request sorts that
 * group into grantable, blocked and already granted, and onRequestPermissionsResult stores "asked"
 * flags in AppPrefs that later let request tell blocked from never asked. refresh redraws every
 * button from live grant state after build, on each resume and after each result. continueNext
 * marks the step done and moves to the wizard or Login.
 */
package com.nortavia.pos.ui.perm;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;
import com.nortavia.pos.device.AdminReceiver;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.onboard.OnboardingWizardActivity;
import com.nortavia.pos.ui.LoginActivity;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavLog;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CrashLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionsActivity extends AppCompatActivity {

    /**
     * Request codes reach the system with each request. The result handler treats every code the
     * same way, and request uses the code only in log lines.
     */
    private static final int RC_CAMERA = 101;
    private static final int RC_STORAGE = 102;
    private static final int RC_NOTIF = 103;
    private static final int RC_BT = 104;
    private static final int RC_DEVICE_ADMIN = 201;

    /**
     * These stay null until build succeeds, which is why refresh checks them first.
     */
    private MaterialButton btnCamera, btnStorage, btnNotif, btnBt, btnAdmin;
    private TextView textSub, textAdminState, textAdminPill;

    /**
     * Open permissions as a clean root during first-run setup, from the host
     * Activity if there is one, otherwise from the application context.
     */
    public static void openForSetup(Context c) {
        if (c == null) return;

        // With a host Activity the navigation starts from it. Otherwise it starts from the given
        // context, under a different log reason.
        Activity host = Nav.hostActivity(c);
        if (host != null) {
            Nav.goRoot(host, PermissionsActivity.class, null,
                    "FIRST_INSTALL_PERMISSIONS");
            return;
        }
        Nav.goRootFromApp(c, PermissionsActivity.class, null,
                "FIRST_INSTALL_PERMISSIONS_FROM_APP");
    }

    /**
     * Open the permissions screen as a child from Settings. A null context is
     * ignored; a context without a host Activity is logged and refused.
     */
    public static void openFromSettings(Context c) {
        if (c == null) return;
        Activity host = Nav.hostActivity(c);
        if (host == null) {
            NavLog.suppressed(null, "Permissions", "NO_ACTIVITY_CONTEXT", "settings shortcut");
            return;
        }
        Nav.markOwnChild();
        Nav.goChild(host, PermissionsActivity.class, "SETTINGS_PERMISSIONS_SHORTCUT");
    }

    /** Whether Device Admin (uninstall protection) is currently active. */
    public static boolean isUninstallProtected(Context c) {
        // Any failure, including a null context throwing on getSystemService, reads as not
        // protected.
        try {
            DevicePolicyManager dpm =
                    (DevicePolicyManager)
                            c.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // True only when the policy service exists and this app's AdminReceiver is an active
            // admin.
            return dpm != null && dpm.isAdminActive(new ComponentName(c, AdminReceiver.class));
        } catch (Exception e) {
            return false;
        }
    }

    /** Show the Device Admin consent sheet for uninstall protection. */
    public static void askUninstallProtection(AppCompatActivity a, int requestCode, Runnable onDenied) {
        // If no activity handles the consent intent, startActivityForResult throws and onDenied
        // runs instead. When the sheet closes, onResume refreshes the admin state.
        try {
            Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                            new ComponentName(a, AdminReceiver.class))
                    .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            "This stops ShopTill from being uninstalled — your shop data stays safe.");
            a.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            if (onDenied != null) onDenied.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavLog.life(this, "onCreate stage="
                + com.nortavia.pos.license.LicenseManager.setupStage(this));
        // Catches Throwable, so layout inflation errors are caught along with runtime exceptions.
        try {
            build();
        } catch (Throwable e) {
            // If the screen cannot be built, log it and move on to the next
            // step with a toast.
            NavLog.renderFailure(this, "permissions", e);
            toast("The permissions screen could not render — setup continues");
            // After a failed build the view fields stay null, so the refresh in onResume returns
            // early instead of crashing.
            continueNext();
        }
    }

    private void build() {
        CrashLog.mark(this, "perm:build");
        setContentView(R.layout.activity_permissions);

        btnCamera = findViewById(R.id.btnPermCamera);
        btnStorage = findViewById(R.id.btnPermStorage);
        btnNotif = findViewById(R.id.btnPermNotif);
        btnBt = findViewById(R.id.btnPermBt);
        btnAdmin = findViewById(R.id.btnDeviceAdmin);
        textSub = findViewById(R.id.textPermSub);
        textAdminState = findViewById(R.id.textDeviceAdminState);
        textAdminPill = findViewById(R.id.textDeviceAdminPill);

        findViewById(R.id.btnPermSkipTop).setOnClickListener(v -> continueNext());
        findViewById(R.id.btnPermBack).setOnClickListener(v -> onBackPressed());

        btnCamera.setOnClickListener(v -> request(new String[]{Manifest.permission.CAMERA}, RC_CAMERA));
        btnStorage.setOnClickListener(v -> request(storagePermissions(), RC_STORAGE));
        btnNotif.setOnClickListener(v -> {
            // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, refresh
            // always shows it as allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                request(new String[]{Manifest.permission.POST_NOTIFICATIONS}, RC_NOTIF);
            } else {
                toast("Notifications work automatically on this Android version ✔");
                refresh();
            }
        });
        btnBt.setOnClickListener(v -> request(btPermissions(), RC_BT));
        btnAdmin.setOnClickListener(v -> {
            // When protection is already active, the button opens the system screens instead, and
            // a missing handler for either intent is ignored.
            if (isUninstallProtected(this)) {
                try {
                    startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                            Uri.parse("package:" + getPackageName())));
                    startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
                } catch (Exception ignored) {}
                return;
            }
            askUninstallProtection(this, RC_DEVICE_ADMIN,
                    () -> toast("Device admin is not supported on this device"));
        });

        // Next and Skip both move on to the next step.
        findViewById(R.id.btnPermNext).setOnClickListener(v -> continueNext());
        findViewById(R.id.btnPermSkip).setOnClickListener(v -> continueNext());

        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh(); // pick up grants made in the system Settings sheet
    }

    private void continueNext() {
        try {
            // A saved draft resumes the wizard; otherwise go on to Login.
            LicenseManager.markPermissionsDone(this);
            if (LicenseManager.hasDraft(this)) {
                NavLog.i("PERMISSIONS", "step complete -> wizard(details draft)");
                boolean moved = Nav.goRoot(this, OnboardingWizardActivity.class, "details",
                        "PERMISSIONS_TO_WIZARD_DRAFT");
                // goRoot returns false when it cannot move; the user stays here and can tap again.
                if (!moved) toast("The next screen could not open — please try again");
                return;
            }

            NavLog.i("PERMISSIONS", "step complete -> login (before setup wizard)");
            boolean moved = Nav.goRoot(this, LoginActivity.class, null, "PERMISSIONS_TO_LOGIN");
            if (!moved) toast("The next screen could not open — please try again");
        } catch (Throwable e) {
            // Called from several button handlers; a navigation failure must
            // not crash the screen.
            NavLog.e("PERMISSIONS_NEXT_FAILED", "next screen could not be opened", e);
            toast("The next screen could not open — please try again");
        }
    }

    /**
     * The set asked for depends on the API level: 33 and up asks for media images only, 30 to 32
     * asks for read only, and older versions ask for both read and write. For example, API 31 asks
     * for READ_EXTERNAL_STORAGE alone.
     */
    private String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * API 31 and up uses the connect and scan permissions; older versions use the legacy pair.
     */
    private String[] btPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
        return new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    }

    private void request(String[] perms, int code) {
        // A permission that was asked for before and shows no rationale is
        // treated as permanently denied: explain how to turn it on in
        // Settings instead of requesting it again.
        List<String> ask = new ArrayList<>();
        List<String> blocked = new ArrayList<>();
        // Granted permissions are skipped. The rationale is also false before the very first
        // request, so askedBefore(), set once the user has denied, is what separates "never
        // asked" from "blocked".
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED)
                continue;
            // Worked example for CAMERA. On the first tap it is not granted, shows no rationale
            // and has no flag, so it is asked. After a denial the rationale shows and the result
            // handler sets the flag, so the next tap asks again. If the system then stops showing
            // the rationale, the flag makes it blocked and only the explanation toast appears.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                ask.add(p);
            } else if (askedBefore(p)) {
                blocked.add(p);
            } else {
                ask.add(p);
            }
        }
        // Every permission in the group is already granted.
        if (ask.isEmpty() && blocked.isEmpty()) {
            NavLog.permission(String.valueOf(code), "SKIP_GRANTED");
            toast("Already allowed ✔");
            refresh();
            return;
        }
        // Everything left is blocked, so no system dialog can help. In a mixed group, blocked
        // entries are simply left out of the request below.
        if (ask.isEmpty()) {
            NavLog.permission(String.valueOf(code), "EXPLAIN_ONLY permanentlyDenied=" + blocked);
            toast("This permission is blocked in Android settings — App → ShopTill → Turn it on from Permissions. The app keeps working as usual.");
            refresh();
            return;
        }
        // The asked flag is set in onRequestPermissionsResult once the user has denied, not here:
        // a dismissed dialog leaves no rationale and must not count as blocked.
        NavLog.permission(String.valueOf(code), "REQUEST " + ask);
        // The answer arrives asynchronously in onRequestPermissionsResult with this same code.
        ActivityCompat.requestPermissions(this, ask.toArray(new String[0]), code);
    }

    private boolean askedBefore(String permission) {
        // There is one flag per permission name, for example "perm_asked_" followed by the CAMERA
        // permission string.
        return AppPrefs.get(this).getBooleanFlag("perm_asked_" + permission);
    }

    private void markAsked(String permission) {
        AppPrefs.get(this).setBooleanFlag("perm_asked_" + permission, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Starts false when results is empty, as when the request is interrupted, so an empty
        // answer counts as not granted.
        boolean all = results.length > 0;
        for (int r : results) if (r != PackageManager.PERMISSION_GRANTED) all = false;
        // A denial that leaves the rationale showing marks the permission as asked; a dismissed
        // dialog leaves none and is not marked. A later tap with no rationale then reads as blocked.
        for (int i = 0; i < Math.min(permissions.length, results.length); i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                markAsked(permissions[i]);
            }
        }
        if (!all) toast("You can grant it later in Settings → Apps → ShopTill");
        refresh();
    }

    private void refresh() {
        // The views are missing if build() did not complete.
        if (btnCamera == null || btnAdmin == null) return;
        mark(btnCamera, granted(Manifest.permission.CAMERA));
        mark(btnStorage, granted(storagePermissions()));
        // Below API 33 notifications count as allowed without a grant.
        mark(btnNotif, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || granted(Manifest.permission.POST_NOTIFICATIONS));
        mark(btnBt, granted(btPermissions()));

        boolean admin = isUninstallProtected(this);
        btnAdmin.setText(admin ? "Safe Lock is on ✔" : "Activate Safe Lock");
        // Once protection is active the button is disabled.
        btnAdmin.setEnabled(!admin);
        textAdminPill.setText(admin ? "ON" : "OFF");
        textAdminPill.setBackgroundResource(admin ? R.drawable.qt_v2_pill_green : R.drawable.qt_v2_pill_red);
        textAdminPill.setTextColor(Color.parseColor(admin ? "#0A7A57" : "#B01E3D"));
        textAdminState.setText(admin
                ? "Uninstall Protection is active. Your bills and store data are protected."
                : "Uninstall Protection is currently off. Enable Safe Lock so bills are never accidentally wiped.");

        // Counts the groups still missing. For example, camera and Bluetooth both missing gives 2,
        // though the text only changes between zero and nonzero.
        int left = 0;
        if (!granted(Manifest.permission.CAMERA)) left++;
        if (!granted(storagePermissions())) left++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !granted(Manifest.permission.POST_NOTIFICATIONS)) left++;
        if (!granted(btPermissions())) left++;
        textSub.setText(left == 0
                ? "All good ✔ — Hardware connectivity ready."
                : "Hardware connectivity for high-speed counter operations.");
    }

    /**
     * Granted buttons are disabled so they cannot start a pointless request.
     */
    private void mark(MaterialButton b, boolean on) {
        b.setText(on ? "✔ Allowed" : "Allow");
        b.setEnabled(!on);
    }

    private boolean granted(String perm) {
        return ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A group counts as granted only when each permission in it is granted; an empty array counts
     * as granted.
     */
    private boolean granted(String[] perms) {
        for (String p : perms) if (!granted(p)) return false;
        return true;
    }

    private void toast(String m) {
        Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
    }
}
