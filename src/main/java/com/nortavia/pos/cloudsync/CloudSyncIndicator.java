/*
 * Keeps one toolbar menu item in step with cloud-sync status: hidden when sync is not configured,
 * otherwise tinted and titled by state and pending count. attach builds the indicator, registers
 * it with CloudSyncStatus and draws it once; later status changes arrive through onChanged, which
 * posts the redraw to the UI thread. destroy unregisters it, and handleClick opens
 * CloudSyncActivity for that item.
 */
package com.nortavia.pos.cloudsync;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.nortavia.pos.R;
import com.nortavia.pos.ui.cloudsync.CloudSyncActivity;

/**
 * Helper that wires the toolbar cloud-sync indicator into an activity whose
 * toolbar menu contains {@code R.id.action_cloud_sync}. Call {@link #attach}
 * from {@link android.app.Activity#onCreate} on the host activity's toolbar,
 * then forward menu clicks to {@link #handleClick}.
 */
public final class CloudSyncIndicator implements CloudSyncStatus.Listener {

    private final AppCompatActivity activity;
    private final Toolbar toolbar;
    private final int iconRes;
    /**
     * True between install and destroy, so a second destroy call does not unregister again.
     */
    private boolean installed;

    private CloudSyncIndicator(AppCompatActivity activity,
                              Toolbar toolbar,
                              int iconRes) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.iconRes = iconRes;
    }

    /** Attach and install. Call once per {@code onCreate}. */
    public static CloudSyncIndicator attach(AppCompatActivity activity,
                                           Toolbar toolbar,
                                           int iconRes) {
        CloudSyncIndicator indicator = new CloudSyncIndicator(activity, toolbar, iconRes);
        indicator.install();
        return indicator;
    }

    private void install() {
        installed = true;
        CloudSyncStatus.addListener(this);
        // Refresh once on the calling thread; further updates come via onChanged.
        refresh();
    }

    /** Detach. Call from {@code onDestroy}. */
    public void destroy() {
        if (!installed) return;
        installed = false;
        CloudSyncStatus.removeListener(this);
    }

    /** Public refresh hook the host activity can call after changing sync state. */
    public void refresh() {
        refresh(CloudSyncStatus.get());
    }

    private void refresh(CloudSyncStatus status) {
        // Does nothing if the activity is finishing or the toolbar menu does not hold the sync
        // item, so calling it before the item exists is a no-op.
        if (toolbar == null || activity == null || activity.isFinishing()) return;
        Menu menu = toolbar.getMenu();
        if (menu == null) return;
        MenuItem item = menu.findItem(R.id.action_cloud_sync);
        if (item == null) return;
        // Configuration is read on every refresh, so visibility follows the secure store rather
        // than the status object.
        boolean configured = CloudSyncSecureStore.get(activity).isConfigured();
        item.setVisible(configured);
        if (!configured) return;

        Drawable icon = AppCompatResources.getDrawable(activity, iconRes);
        if (icon == null) return;
        // wrap and mutate give this item its own drawable state, so the tint does not change the
        // same icon used elsewhere.
        icon = DrawableCompat.wrap(icon).mutate();
        int color;
        // First match wins: needing attention uses the danger colour, connected with pending ops
        // uses colorPrimary, connected with nothing pending uses the primary text colour, and
        // every other state uses the secondary text colour.
        if (status.needsAttention()) {
            color = activity.getResources().getColor(R.color.danger, activity.getTheme());
        } else if (status.state == CloudSyncState.CONNECTED && status.pending > 0) {
            color = resolveAttr(androidx.appcompat.R.attr.colorPrimary);
        } else if (status.state == CloudSyncState.CONNECTED) {
            color = resolveAttr(android.R.attr.textColorPrimary);
        } else {
            color = resolveAttr(android.R.attr.textColorSecondary);
        }
        DrawableCompat.setTint(icon, color);
        item.setIcon(icon);

        String tip;
        // The menu title carries the status text, e.g. CONNECTED with 3 pending gives "Cloud Sync
        // - 3 pending"; states not listed fall back to plain "Cloud Sync".
        switch (status.state) {
            case CONNECTED:
                tip = status.pending > 0
                        ? "Cloud Sync - " + status.pending + " pending"
                        : "Cloud Sync - up to date";
                break;
            case OFFLINE: tip = "Cloud Sync - offline, " + status.pending + " queued";
                break;
            case INVALID_KEY: tip = "Cloud Sync - invalid key";
                break;
            case NOT_IN_PLAN: tip = "Cloud Sync - not in your plan";
                break;
            case PLAN_EXPIRED: tip = "Cloud Sync - plan expired";
                break;
            case CONNECTING: tip = "Cloud Sync - syncing";
                break;
            default: tip = "Cloud Sync";
                break;
        }
        item.setTitle(tip);
    }

    private int resolveAttr(int attr) {
        // Reads one theme attribute, using a fixed fallback colour when the theme lacks it; the
        // TypedArray is recycled straight away because it is a pooled resource.
        TypedArray a = activity.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0xFF8A9099);
        a.recycle();
        return color;
    }

    /**
     * Click handler. Opens {@link CloudSyncActivity} when the cloud-sync menu
     * item is selected.
     */
    public boolean handleClick(MenuItem item) {
        if (item == null || item.getItemId() != R.id.action_cloud_sync) return false;
        activity.startActivity(new Intent(activity, CloudSyncActivity.class));
        return true;
    }

    // ----- CloudSyncStatus.Listener -----------------------------------------

    @Override
    public void onChanged(CloudSyncStatus status) {
        // Skips finishing activities, then runs the redraw on the UI thread so menu changes happen
        // there whichever thread reported the status.
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> refresh(status));
    }
}
