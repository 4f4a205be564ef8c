/*
 * Screen where the owner connects this point-of-sale device to Cloud Sync, watches its status and
 * starts manual sync, import, bulk upload or disconnect. Every long-running call runs on the io
 * executor and posts its result back to the main thread, which then re-renders. Each render
 * rebuilds all labels, button states and hints from a CloudSyncStatus plus the stored plan
 * snapshot. The busy flag is shared state: set before each action and cleared when its callback
 * arrives, it disables the action buttons so only one operation runs at a time.
 */
package com.nortavia.pos.ui.cloudsync;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavia.pos.cloudsync.CloudSyncCodec;
import com.nortavia.pos.cloudsync.CloudSyncEngine;
import com.nortavia.pos.cloudsync.CloudSyncGate;
import com.nortavia.pos.cloudsync.CloudSyncHooks;
import com.nortavia.pos.cloudsync.CloudSyncSecureStore;
import com.nortavia.pos.cloudsync.CloudSyncState;
import com.nortavia.pos.cloudsync.CloudSyncStatus;
import com.nortavia.pos.cloudsync.CloudSyncStore;
import com.nortavia.pos.cloudsync.CloudSyncWorker;
import com.nortavia.pos.databinding.ActivityCloudSyncBinding;
import com.nortavia.pos.ui.license.LicenceGuard;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.AppExecutors;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registered as a CloudSyncStatus listener from onCreate until onDestroy, so status changes pushed
 * from elsewhere also re-render this screen.
 */
public class CloudSyncActivity extends AppCompatActivity implements CloudSyncStatus.Listener {

    private ActivityCloudSyncBinding binding;
    /**
     * True while an action started here is in flight; render reads it to disable every action
     * button, and only setBusy changes it.
     */
    private boolean busy;
    /** The cloud's endless float, cancelled in onDestroy. */
    private ValueAnimator cloudFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called again in onResume, so the guard runs both on first creation and each time the
        // screen returns to the foreground.
        LicenceGuard.protect(this);
        binding = ActivityCloudSyncBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // Checked for null, so layouts without this view still inflate and work.
        if (binding.buttonBackCloud != null) {
            binding.buttonBackCloud.setOnClickListener(v -> finish());
        }
        if (binding.imageCloudState != null) {
            // The cloud image drifts up by 10 pixels and back (0 to -10 to 0) over 3.2 seconds,
            // forever; a negative translationY moves the view upward.
            cloudFloat = ValueAnimator.ofFloat(0f, -10f, 0f);
            cloudFloat.setDuration(3200L);
            cloudFloat.setRepeatCount(ValueAnimator.INFINITE);
            cloudFloat.addUpdateListener(animation -> {
                // The update listener may fire until cancel in onDestroy, so the binding and view
                // are checked again here.
                if (binding != null && binding.imageCloudState != null) {
                    binding.imageCloudState.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            cloudFloat.start();
        }

        CloudSyncSecureStore secure = CloudSyncSecureStore.get(this);
        // Show the endpoint, never the key itself - not even as plain text in a field.
        binding.inputCloudEndpoint.setText(secure.endpoint());
        if (!secure.apiKey().isEmpty()) {
            binding.inputCloudApiKey.setHint("A key is saved - type a new one to replace it");
        }

        binding.buttonCloudConnect.setOnClickListener(v -> saveAndConnect());
        binding.buttonCloudSyncNow.setOnClickListener(v -> syncNow());
        binding.buttonCloudImport.setOnClickListener(v -> confirmImport());
        binding.buttonCloudUploadAll.setOnClickListener(v -> confirmUploadAll());
        binding.buttonCloudDisconnect.setOnClickListener(v -> confirmDisconnect());

        // Rendering the cached status right away fills the screen at once; the background refresh
        // below then replaces it with fresh values.
        CloudSyncStatus.addListener(this);
        render(CloudSyncStatus.get());
        // Refresh once in the background so the owner sees the *current* state, not the last cached one.
        AppExecutors.io().execute(() -> {
            CloudSyncStatus status = CloudSyncStatus.refresh(this);
            AppExecutors.main().post(() -> render(status));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LicenceGuard.protect(this);
        AppExecutors.io().execute(() -> {
            CloudSyncStatus status = CloudSyncStatus.refresh(this);
            AppExecutors.main().post(() -> {
                // The refresh may finish after the user has left, so rendering is skipped once the
                // activity is finishing.
                if (!isFinishing()) {
                    render(status);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        CloudSyncStatus.removeListener(this);
        if (cloudFloat != null) cloudFloat.cancel();
        super.onDestroy();
    }

    @Override
    public void onChanged(CloudSyncStatus status) {
        if (!isFinishing()) {
            render(status);
        }
    }

    /**
     * Pure redraw from the given status and stored values; it starts no work, so it is safe to
     * call as often as the callbacks do.
     */
    private void render(CloudSyncStatus status) {
        if (binding == null) {
            return;
        }
        binding.textCloudStatus.setText(label(status.state));
        binding.textCloudStatus.setTextColor(statusColor(status.state));
        binding.textCloudPlan.setText("Plan: " + (status.planName == null || status.planName.isEmpty() ? "-" : status.planName));

        JSONObject plan = CloudSyncStoreHolder.planSnapshot(this);
        // Each counter falls back to -1 when the usage or limits object or the field is missing,
        // and -1 is printed as "-". With usage {"users_active":2} and no limits this gives "Users
        // 2/-   Devices -/-".
        int usersActive = plan.optJSONObject("usage") == null ? -1 : plan.optJSONObject("usage").optInt("users_active", -1);
        int maxUsers = plan.optJSONObject("limits") == null ? -1 : plan.optJSONObject("limits").optInt("max_users", -1);
        int devicesActive = plan.optJSONObject("usage") == null ? -1 : plan.optJSONObject("usage").optInt("devices_active", -1);
        int maxDevices = plan.optJSONObject("limits") == null ? -1 : plan.optJSONObject("limits").optInt("max_devices", -1);
        binding.textCloudUsage.setText(String.format(Locale.US, "Users %s/%s   Devices %s/%s",
                usersActive < 0 ? "-" : usersActive, maxUsers < 0 ? "-" : maxUsers,
                devicesActive < 0 ? "-" : devicesActive, maxDevices < 0 ? "-" : maxDevices));
        binding.textCloudPending.setText("Pending changes: " + status.pending);
        binding.textCloudLastSync.setText("Last sync: " + (status.lastSyncAt <= 0 ? "never" : formatTime(status.lastSyncAt)));
        binding.textCloudDevice.setText("This device: " + status.deviceName);

        // Sync, import and upload need a working key, so they are enabled only in CONNECTED,
        // OFFLINE and CONNECTING. Every other state, including INVALID_KEY and PLAN_EXPIRED,
        // disables them.
        boolean keyConfigured = status.state == CloudSyncState.CONNECTED
                || status.state == CloudSyncState.OFFLINE
                || status.state == CloudSyncState.CONNECTING;
        binding.buttonCloudSyncNow.setEnabled(keyConfigured && !busy);
        binding.buttonCloudImport.setEnabled(keyConfigured && !busy);
        binding.buttonCloudUploadAll.setEnabled(keyConfigured && !busy);
        // Disconnect follows the secure store rather than the state, so a stored but rejected or
        // expired key can still be removed.
        binding.buttonCloudDisconnect.setEnabled(!busy && CloudSyncSecureStore.get(this).isConfigured());
        binding.buttonCloudConnect.setEnabled(!busy);

        // A message carried by the status takes precedence; the generic per-state hint is used
        // only when that message is null or empty.
        String hint = status.message == null || status.message.isEmpty() ? "" : status.message;
        if (hint.isEmpty()) {
            hint = hintFor(status.state);
        }
        String planLimit = CloudSyncEngine.planLimitMessage(this);
        // A plan-limit warning is always shown first, on its own line above whatever hint was
        // chosen.
        if (!planLimit.isEmpty()) {
            hint = hint.isEmpty() ? planLimit : planLimit + "\n" + hint;
        }
        binding.textCloudHint.setText(hint);
    }

    /**
     * Hint text shown under the status when the status carries no message of its own; states
     * without a case, such as not connected or connecting, get the setup instruction.
     */
    private String hintFor(CloudSyncState state) {
        switch (state) {
            case CONNECTED:
                return "Changes upload automatically. Tap Sync now to force it.";
            case OFFLINE:
                return "No internet right now. Changes stay queued and upload later.";
            case INVALID_KEY:
                return "This key was rejected. Enter the current key from the portal.";
            case NOT_IN_PLAN:
                return "Cloud Sync is not included in your plan. Upgrade to switch it on.";
            case PLAN_EXPIRED:
                return "Your subscription ended. Renew to resume syncing - nothing was deleted.";
            case ERROR:
                return "The last attempt failed. It will be retried automatically.";
            default:
                return "Paste the endpoint and API key from your customer portal.";
        }
    }

    /**
     * Public and static so other screens can show the same wording for a state without an instance
     * of this activity.
     */
    public static String label(CloudSyncState state) {
        switch (state) {
            case CONNECTED: return "Connected";
            case OFFLINE: return "Offline - changes queued";
            case INVALID_KEY: return "Invalid key";
            case NOT_IN_PLAN: return "Not included in your plan";
            case PLAN_EXPIRED: return "Plan expired";
            case ERROR: return "Error";
            case CONNECTING: return "Connecting\u2026";
            default: return "Not connected";
        }
    }

    /**
     * The four failure states get a separate error tint, and every other state stays white.
     */
    private int statusColor(CloudSyncState state) {
        if (state == CloudSyncState.INVALID_KEY || state == CloudSyncState.NOT_IN_PLAN
                || state == CloudSyncState.PLAN_EXPIRED || state == CloudSyncState.ERROR) {
            return 0xFFFFB4C2;
        }
        return Color.WHITE;
    }

    private String formatTime(long millis) {
        // Uses the device's default locale and time zone, with a medium date and short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    // ----------------------------------------------------------------------
    // Connect
    // ----------------------------------------------------------------------

    private void saveAndConnect() {
        // Both inputs are trimmed, so surrounding whitespace never reaches connect.
        String endpoint = text(binding.inputCloudEndpoint.getText());
        String apiKey = text(binding.inputCloudApiKey.getText());
        if (endpoint.isEmpty()) {
            binding.inputCloudEndpoint.setError("Endpoint is required");
            return;
        }
        if (!endpoint.toLowerCase(Locale.US).startsWith("https://")) {
            binding.inputCloudEndpoint.setError("The endpoint must start with https://");
            return;
        }
        if (apiKey.isEmpty()) {
            binding.inputCloudApiKey.setError("API key is required");
            return;
        }
        // Checks run in order endpoint, scheme, key; only the first failing field gets an error,
        // and the call stops before setBusy.
        setBusy(true);
        AppExecutors.io().execute(() -> {
            CloudSyncEngine.ConnectResult result = CloudSyncEngine.connect(getApplicationContext(), endpoint, apiKey);
            AppExecutors.main().post(() -> {
                setBusy(false);
                if (result.ok) {
                    // After a successful connect, the gate is invalidated and the worker schedule
                    // re-applied so both pick up the new configuration; the key field is then
                    // cleared so the secret does not stay on screen.
                    CloudSyncGate.invalidate();
                    CloudSyncWorker.applySchedule(getApplicationContext());
                    binding.inputCloudApiKey.setText("");
                    afterConnect();
                    toast("Connected");
                } else {
                    toast(result.message);
                }
                // The status is refreshed whether connect succeeded or failed, so the label shows
                // the result (for example an invalid key).
                AppExecutors.io().execute(() -> {
                    CloudSyncStatus status = CloudSyncStatus.refresh(this);
                    AppExecutors.main().post(() -> render(status));
                });
            });
        });
    }

    /**
     * After a successful connect, tells the owner what is already in the cloud account and
     * offers an import, or offers to upload this device's data when the cloud is empty.
     */
    private void afterConnect() {
        // Both counts may touch the database or network, so they are taken off the main thread
        // before any dialog is built.
        AppExecutors.io().execute(() -> {
            int recordCount = CloudSyncEngine.serverRecordCount(getApplicationContext());
            boolean hasLocal = CloudSyncCodec.localRecordCount(getApplicationContext()) > 0;
            AppExecutors.main().post(() -> {
                if (isFinishing()) {
                    return;
                }
                // A positive server count offers the import dialog, worded by whether local data
                // exists. A count of zero with local data offers an upload instead. Zero with no
                // local data, or any negative count, shows nothing.
                if (recordCount > 0) {
                    showImportDialog(hasLocal
                            ? "Your cloud account already holds " + recordCount + " records."
                            : "Your cloud account holds " + recordCount + " records.", hasLocal);
                } else if (recordCount == 0 && hasLocal) {
                    new BottomSheetPopupBuilder(this)
                            .setTitle("Upload this device's data?")
                            .setMessage("Your cloud account is empty. Upload the products, categories, sales and customers that are already on this device so other devices can import them.")
                            .setNegativeButton("Not now", null)
                            .setPositiveButton("Upload", (dialog, which) -> uploadAll())
                            .show();
                }
            });
        });
    }

    /**
     * The engine reports back through its callback, which clears busy and shows its message; this
     * method does no refresh of its own.
     */
    private void syncNow() {
        setBusy(true);
        CloudSyncEngine.syncNow(getApplicationContext(), (ok, message) -> {
            setBusy(false);
            toast(message);
        });
    }

    // ----------------------------------------------------------------------
    // Import - always asks, never assumes it is safe to merge
    // ----------------------------------------------------------------------

    private void confirmImport() {
        // The local rows are counted off the main thread, where the database may be read.
        AppExecutors.io().execute(() -> {
            // Only whether any local record exists matters here; it decides which import choices
            // the dialog offers.
            boolean hasLocal = CloudSyncCodec.localRecordCount(getApplicationContext()) > 0;
            AppExecutors.main().post(() -> {
                if (!isFinishing()) showImportDialog(null, hasLocal);
            });
        });
    }

    /**
     * With local data the user chooses between MERGE and ONLY_MISSING; on an empty device the
     * single Import button runs MERGE, since there is nothing local to protect.
     */
    private void showImportDialog(String lead, boolean localHasData) {
        StringBuilder message = new StringBuilder();
        if (lead != null && !lead.isEmpty()) {
            message.append(lead).append("\n\n");
        }
        if (localHasData) {
            message.append("This device already contains data.\n\n")
                    .append("Merge - combine both sides; when the same record exists in both places the most recently changed one wins. Nothing local is deleted. (recommended)\n\n")
                    .append("Import only missing - add the records this device has never seen and leave every existing local record untouched.\n\n")
                    .append("A safety copy of your local database is taken automatically before the import starts.");
        } else {
            message.append("Records stored on the server will be downloaded to this device.");
        }

        BottomSheetPopupBuilder dialog = new BottomSheetPopupBuilder(this)
                .setTitle("Import data from cloud?")
                .setMessage(message.toString())
                .setNegativeButton("Cancel", null);

        if (localHasData) {
            dialog.setPositiveButton("Merge", (d, w) -> runImport(CloudSyncEngine.ImportMode.MERGE))
                    .setNeutralButton("Import only missing", (d, w) -> runImport(CloudSyncEngine.ImportMode.ONLY_MISSING));
        } else {
            dialog.setPositiveButton("Import", (d, w) -> runImport(CloudSyncEngine.ImportMode.MERGE));
        }
        dialog.show();
    }

    /**
     * Progress callbacks are posted to the main thread and write into the log line. A total of
     * zero or less means the total is unknown, so only the done count is shown.
     */
    private void runImport(CloudSyncEngine.ImportMode mode) {
        setBusy(true);
        AppExecutors.io().execute(() -> {
            int applied = CloudSyncEngine.importFromCloud(getApplicationContext(), (done, total) ->
                    AppExecutors.main().post(() -> {
                        if (binding != null) {
                            binding.textCloudLog.setText(total > 0
                                    ? "Importing\u2026 " + done + " / " + total + " records"
                                    : "Importing... " + done + " records");
                        }
                    }), mode);
            AppExecutors.main().post(() -> {
                setBusy(false);
                // A negative return from importFromCloud is treated as failure; zero or more is
                // reported as the number of records imported.
                toast(applied < 0 ? "Import failed. Please try again." : "Imported " + applied + " records");
                AppExecutors.io().execute(() -> {
                    CloudSyncStatus status = CloudSyncStatus.refresh(this);
                    AppExecutors.main().post(() -> {
                        render(status);
                        if (binding != null) {
                            // The progress line is cleared only after the refreshed status is
                            // rendered, so it stays visible until the new counts appear.
                            binding.textCloudLog.setText("");
                        }
                    });
                });
            });
        });
    }

    // ----------------------------------------------------------------------
    // Upload all - a deliberate, explicit action (first connect, or after a restore)
    // ----------------------------------------------------------------------

    private void confirmUploadAll() {
        new BottomSheetPopupBuilder(this)
                .setTitle("Upload existing data?")
                .setMessage("Everything already stored on this device will be queued and uploaded once. Use this after switching Cloud Sync on for the first time, or after restoring a backup.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Upload", (dialog, which) -> uploadAll())
                .show();
    }

    /**
     * Queues every local record, then tries a single sync at once; both run in sequence on one io
     * task.
     */
    private void uploadAll() {
        setBusy(true);
        AppExecutors.io().execute(() -> {
            int queued = CloudSyncHooks.enqueueEverything(getApplicationContext());
            CloudSyncEngine.SyncOutcome outcome = CloudSyncEngine.syncOnce(getApplicationContext());
            AppExecutors.main().post(() -> {
                setBusy(false);
                // Zero queued reports "Nothing to upload" whatever the sync outcome. Otherwise the
                // outcome picks the text: with 12 queued, a failed sync shows "12 records queued -
                // they will upload automatically".
                toast(queued == 0 ? "Nothing to upload"
                        : outcome.ok ? "Uploaded " + queued + " records"
                        : queued + " records queued - they will upload automatically");
                AppExecutors.io().execute(() -> {
                    CloudSyncStatus status = CloudSyncStatus.refresh(this);
                    AppExecutors.main().post(() -> render(status));
                });
            });
        });
    }

    // ----------------------------------------------------------------------
    // Disconnect
    // ----------------------------------------------------------------------

    private void confirmDisconnect() {
        new BottomSheetPopupBuilder(this)
                .setTitle("Disconnect Cloud Sync?")
                .setMessage("The API key is removed and syncing stops.\n\nEverything already on this device stays exactly as it is.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Disconnect", (dialog, which) -> {
                    // The schedule is cancelled before the key is removed, then the gate is
                    // invalidated so later checks see the disconnected state.
                    CloudSyncWorker.cancelSchedule(getApplicationContext());
                    CloudSyncEngine.disconnect(getApplicationContext());
                    CloudSyncGate.invalidate();
                    if (binding != null) {
                        binding.inputCloudApiKey.setText("");
                    }
                    toast("Disconnected - your local data is untouched");
                    // Runs on the main thread and renders the cached status with no background
                    // refresh.
                    render(CloudSyncStatus.get());
                })
                .show();
    }

    /**
     * The spinner and the button states both follow the flag, so every action brackets its work
     * with setBusy(true) and setBusy(false).
     */
    private void setBusy(boolean value) {
        busy = value;
        if (binding == null) {
            return;
        }
        binding.progressCloud.setVisibility(value ? View.VISIBLE : View.GONE);
        render(CloudSyncStatus.get());
    }

    /**
     * Turns a null field into an empty string and strips surrounding whitespace, so the callers'
     * isEmpty checks also catch blank input.
     */
    private String text(CharSequence value) {
        return value == null ? "" : value.toString().trim();
    }

    private void toast(String message) {
        // Null or empty messages are dropped, as are any toasts once the activity is finishing.
        if (!isFinishing() && !TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /** Reads the stored plan snapshot, falling back to an empty object on any failure. */
    private static final class CloudSyncStoreHolder {
        /**
         * Any Throwable from the store yields an empty object, so render simply shows "-" for
         * every usage and limit figure.
         */
        static JSONObject planSnapshot(Context context) {
            try {
                return CloudSyncStore.get(context).plan();
            } catch (Throwable ignored) {
                return new JSONObject();
            }
        }
    }
}
