/*
 * Moves data between the local database and a remote sync service through a transport object, and
 * keeps shared status in a store that a status helper re-reads after each outcome. A sync cycle
 * pushes and then pulls. The push drains queued local changes in batches and marks them sent. The
 * pull pages through server changes from a saved cursor and applies each page in one database
 * transaction. An import walks the full record listing page by page after backing up the local
 * database, and connect saves the credentials before verifying them and caching the plan that
 * comes back. Every reply that is not OK goes through one handler that sets the state and error
 * text, and a 429 reply sets a process-wide retry time that later cycles respect.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.DatabaseSnapshots;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Orchestrates all Cloud Sync traffic.
 *
 *  - Push drains the outbox ({@link CloudSyncStore#pending}) in batches.
 *  - A single sync is allowed at a time ({@link #RUNNING}); overlapping triggers return at once.
 *  - {@link #syncNow} dispatches the work on the shared background executor itself.
 */
public final class CloudSyncEngine {

    /**
     * These are relative request paths handed to the transport. FULL serves both the paged import
     * and the single-row total count.
     */
    private static final String VERIFY = "v1/auth/verify";
    private static final String PLAN = "v1/plan";
    private static final String PULL = "v1/sync/pull";
    private static final String PUSH = "v1/sync/push";
    private static final String FULL = "v1/sync/full";

    private static final int MAX_PUSH_ROUNDS = 100;  // per cycle safety bound
    private static final int MAX_PULL_PAGES = 500;   // per cycle safety bound
    /**
     * checkClockSkew compares this limit with the absolute difference between server and device
     * time, so a device that is 300,000 ms ahead or behind is still within the limit.
     */
    private static final long CLOCK_SKEW_LIMIT_MS = 5 * 60 * 1000L; // 5 min skew warning

    /**
     * This flag is static, so it is shared by every caller in the process. syncOnce claims it with
     * compareAndSet and clears it in a finally block, so a second cycle cannot start while one is
     * still running.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);
    /**
     * This is the epoch-millisecond time before which syncOnce refuses to run. Only a 429 reply
     * moves it forward, and only disconnect puts it back to zero.
     */
    private static volatile long nextAllowedAtMs = 0L;
    /**
     * This counts back-offs in a row, clamped to 1..6 by the 429 handler. It is reset to zero by a
     * fully successful cycle or by disconnect.
     */
    private static volatile int backoffStep = 0;

    private CloudSyncEngine() {}

    public static boolean isEnabled(Context ctx) { return CloudSyncGate.enabled(ctx); }

    public static boolean isConfigured(Context ctx) { return CloudSyncSecureStore.get(ctx).isConfigured(); }

    /* ---------------------------------------------------------------- result types */

    /** Simple outcome delivered to callers. */
    public static final class SyncOutcome {
        public final boolean ok;
        public final String message;

        /**
         * A null message becomes "", so callers can show or test the message without a null check.
         */
        SyncOutcome(boolean ok, String message) {
            this.ok = ok;
            this.message = message == null ? "" : message;
        }
    }

    /**
     * Only the successful verify path in connect fills the plan, shop, usage and limit fields.
     * Every failure path returns empty strings, zero counts and cloudSyncEnabled false.
     */
    public static final class ConnectResult {
        public final boolean ok;
        public final CloudSyncState state;
        public final String message;
        public final String planName;
        public final String shopName;
        public final int usersActive;
        public final int maxUsers;
        public final int devicesActive;
        public final int maxDevices;
        public final String planExpiresAt;
        public final boolean cloudSyncEnabled;

        ConnectResult(boolean ok, CloudSyncState state, String message, String planName, String shopName,
                      int usersActive, int maxUsers, int devicesActive, int maxDevices, String planExpiresAt,
                      boolean cloudSyncEnabled) {
            this.ok = ok;
            this.state = state;
            this.message = message;
            this.planName = planName;
            this.shopName = shopName;
            this.usersActive = usersActive;
            this.maxUsers = maxUsers;
            this.devicesActive = devicesActive;
            this.maxDevices = maxDevices;
            this.planExpiresAt = planExpiresAt;
            this.cloudSyncEnabled = cloudSyncEnabled;
        }
    }

    public interface Listener {
        void onFinished(boolean ok, String message);
    }

    public interface Progress {
        /**
         * processed is the running count of applied records. total is the last "total" the server
         * reported, and it stays 0 until a page includes one.
         */
        void onProgress(int processed, int total);
    }

    /* ============================================================ ONE-WAY IMPORT */

    /**
     * One-way import: download every server record page by page and apply it locally, upserting
     * by the record's id ({@link ImportMode#MERGE}).
     *
     * Run OFF the UI thread. Returns the number of records applied, or -1 on failure.
     */
    public static int importFromCloud(Context ctx, Progress progress) {
        return importFromCloud(ctx, progress, ImportMode.MERGE);
    }

    /**
     * One-way import with an explicit conflict policy:
     *  - {@link ImportMode#MERGE}: upsert every record by its id — existing local rows are UPDATED
     *    with the server data.
     *  - {@link ImportMode#ONLY_MISSING}: create only records that do not already exist locally; a
     *    record whose id is already present is left untouched.
     * Returns the number of records applied, or -1 on failure.
     */
    public static int importFromCloud(Context ctx, Progress progress, ImportMode mode) {
        CloudSyncTransport transport = new CloudSyncTransport(ctx);
        CloudSyncStore store = CloudSyncStore.get(ctx);

        // applied adds up the per-page counts from applyPage, so records skipped or refused by the
        // codec are not counted.
        int applied = 0;
        int page = 1;
        // This keeps the last server-reported total, so a page without a "total" field does not
        // reset the progress denominator.
        int total = 0;

        try {
            // Back up the local database before cloud records are applied onto it.
            if (CloudSyncCodec.localRecordCount(ctx) > 0) {
                // The backup is only attempted when local rows exist. Its null result on failure
                // is not checked, so the import goes ahead without a backup.
                preImportBackup(ctx);
            }

            for (int guard = 0; guard < MAX_PULL_PAGES; guard++) {
                Map<String, String> q = new HashMap<>();
                q.put("page", String.valueOf(page));
                q.put("page_size", "500");
                q.put("device_uid", store.deviceUid());

                CloudSyncTransport.Result r = transport.get(FULL, q);
                if (!handleTransportResult(store, r, "import")) {
                    return -1;
                }
                JSONObject data = r.data();
                // optInt falls back to the previous total when the field is absent.
                total = data.optInt("total", total);
                org.json.JSONArray records = data.optJSONArray("records");
                if (records != null) {
                    // A null mode is treated as MERGE here, matching the two-argument overload.
                    applied += applyPage(ctx, store, records, mode == null ? ImportMode.MERGE : mode);
                }
                if (progress != null) progress.onProgress(applied, total);

                boolean hasMore = data.optBoolean("has_more", false);
                // Both conditions end the loop. has_more false is the normal end, and an empty
                // page stops a server that claims more data but sends none.
                if (!hasMore) break;
                if (records == null || records.length() == 0) break;
                // The server can direct the next page. Without next_page the code simply moves to
                // page + 1, for example from 3 to 4.
                page = data.optInt("next_page", page + 1);
            }

            // This is reached when the loop breaks or after MAX_PULL_PAGES pages. Only after that
            // are the import flags, the sync time and the CONNECTED state written.
            store.setImported(true);
            store.markQueueClean();
            store.setLastSyncAt(System.currentTimeMillis());
            store.setState(CloudSyncState.CONNECTED);
            store.setLastError("");
            CloudSyncStatus.refresh(ctx);
            return applied;
        } catch (CloudSyncTransport.TransportException e) {
            // A transport exception that is flagged offline shows as OFFLINE, and any other one as
            // ERROR. Its message becomes the last error.
            store.setState(e.offline ? CloudSyncState.OFFLINE : CloudSyncState.ERROR);
            store.setLastError(e.getMessage());
            CloudSyncStatus.refresh(ctx);
            return -1;
        } catch (Throwable t) {
            store.setState(CloudSyncState.ERROR);
            store.setLastError("Import failed.");
            CloudSyncStatus.refresh(ctx);
            return -1;
        }
    }

    /** Apply one page of records in a single transaction, honouring the conflict policy. */
    private static int applyPage(Context ctx, CloudSyncStore store, org.json.JSONArray records, ImportMode mode) {
        // The counter is a one-element array because the transaction lambda can only capture
        // effectively final locals.
        int[] done = {0};
        boolean onlyMissing = (mode == ImportMode.ONLY_MISSING);

        // Apply in the entity rank order given by CloudSyncCodec.importRank.
        List<JSONObject> ordered = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.optJSONObject(i);
            if (rec != null) ordered.add(rec);
        }
        // Collections.sort is stable, so records with the same rank keep the order the server sent
        // them in. Records with no entity are ranked by the empty string.
        Collections.sort(ordered, new java.util.Comparator<JSONObject>() {
            @Override public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(CloudSyncCodec.importRank(a.optString("entity", "")),
                        CloudSyncCodec.importRank(b.optString("entity", "")));
            }
        });

        // The whole page is applied in one transaction. An exception rolls the whole page back and
        // goes on to the caller, which records the error and does not move past the page.
        AppDatabase.get(ctx).runInTransaction(() -> {
            for (JSONObject rec : ordered) {
                // In ONLY_MISSING mode, each record's existence is checked inside the transaction
                // before it is applied. Records that already exist are skipped and do not add to
                // the count.
                if (onlyMissing) {
                    String entity = rec.optString("entity", "");
                    String id = rec.optString("id", "");
                    if (CloudSyncCodec.existsLocally(ctx, store, entity, id)) {
                        continue;
                    }
                }
                // Only records that the codec reports as applied raise the count.
                if (CloudSyncCodec.apply(ctx, store, rec)) {
                    done[0]++;
                }
            }
        });
        return done[0];
    }

    /**
     * Copy a validated snapshot of the local database into {@code files/pre_import_backups/}
     * before a bulk import, named {@code nortavia_before_import_<timestamp>.db}.
     * Returns the backup file, or null if it could not be made.
     * Holds at most the three newest backups.
     */
    public static File preImportBackup(Context ctx) {
        File snapshot = null;
        try {
            // The snapshot is a temporary file. It is deleted on every path once its bytes have
            // been copied or the copy has failed.
            snapshot = DatabaseSnapshots.createValidatedSnapshot(ctx);

            File dir = new File(ctx.getFilesDir(), "pre_import_backups");
            // Returns null when the directory cannot be created; no backup is written and the
            // snapshot is deleted.
            if (!dir.exists() && !dir.mkdirs()) {
                snapshot.delete();
                return null;
            }
            // The current epoch milliseconds go into the name, and the pruning step below depends
            // on this.
            File backup = new File(dir, "nortavia_before_import_" + System.currentTimeMillis() + ".db");
            try (java.io.FileInputStream in = new java.io.FileInputStream(snapshot);
                 java.io.FileOutputStream out = new java.io.FileOutputStream(backup)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            snapshot.delete();

            // Keep only the three newest pre-import backups.
            File[] all = dir.listFiles();
            if (all != null && all.length > 3) {
                // Names are sorted as strings. Files whose timestamps have the same digit count
                // therefore sort oldest first, and deleting from the front removes the oldest.
                // With 5 files, indices 0 and 1 are removed.
                java.util.Arrays.sort(all, (a, b) -> a.getName().compareTo(b.getName()));
                for (int i = 0; i < all.length - 3; i++) all[i].delete();
            }
            return backup;
        } catch (Throwable t) {
            if (snapshot != null) snapshot.delete();
            return null;
        }
    }

    /* ============================================================ PLAN REFRESH */

    /** Re-fetch the tenant plan/limits. */
    public static void refreshPlan(Context ctx) {
        CloudSyncStore store = CloudSyncStore.get(ctx);
        // Without a configured endpoint and key the method returns quietly, with no request and no
        // state change.
        if (!CloudSyncSecureStore.get(ctx).isConfigured()) return;
        try {
            CloudSyncTransport transport = new CloudSyncTransport(ctx);
            CloudSyncTransport.Result r = transport.get(PLAN, null);
            // Non-OK replies and exceptions are ignored, so a failed refresh leaves the cached
            // plan and state as they were.
            if (r.ok()) {
                cachePlan(ctx, store, r.data());
                CloudSyncStatus.refresh(ctx);
            }
        } catch (Throwable ignored) {}
    }

    /* ================================================================= SYNC */

    /** Kick off a sync on the shared background executor; never blocks the caller. Optional callback on the main thread. */
    public static void syncNow(Context ctx, Listener listener) {
        // The whole cycle, including the running-flag check, runs on the background executor. The
        // listener is posted to the main thread with whatever outcome came back, whether success
        // or failure.
        AppExecutors.io().execute(() -> {
            SyncOutcome out = syncOnce(ctx);
            if (listener != null) AppExecutors.main().post(() -> listener.onFinished(out.ok, out.message));
        });
    }

    /**
     * Synchronous entry point that returns only the success flag.
     * New code should use {@link #syncOnce(Context)}.
     */
    public static boolean[] syncOnceBlocking(Context ctx) {
        // The one-element array carries only the ok flag, and the message is dropped.
        SyncOutcome out = syncOnce(ctx);
        return new boolean[] { out.ok };
    }

    /** Full sync: push outbox then pull new changes. Always releases the running flag. */
    public static SyncOutcome syncOnce(Context ctx) {
        if (!RUNNING.compareAndSet(false, true)) {
            // A call that loses the race gets an outcome with ok true and an empty message, and it
            // does not refresh the status.
            return new SyncOutcome(true, ""); // already in progress
        }
        try {
            // The checks run in a fixed order: disabled, still in the 429 cool-off, then offline.
            // Each one returns through done, so the status is refreshed, and none of them touches
            // the network.
            if (!isEnabled(ctx)) return done(ctx, false, "");
            if (System.currentTimeMillis() < nextAllowedAtMs) return done(ctx, false, "Waiting for the server, retrying shortly");
            if (!isOnline(ctx)) {
                CloudSyncStore.get(ctx).setState(CloudSyncState.OFFLINE);
                return done(ctx, false, "No internet connection");
            }

            CloudSyncStore store = CloudSyncStore.get(ctx);
            // CONNECTING is set before any request, so observers see progress. push and pull then
            // overwrite the state on failure.
            store.setState(CloudSyncState.CONNECTING);

            boolean pushOk = push(ctx, store);
            // Pull still runs when push fails, so incoming changes can be applied even when
            // uploads are blocked.
            boolean pullOk = pull(ctx, store);

            // Only a cycle where both directions succeed resets the back-off step, records the
            // sync time and prunes the store.
            if (pushOk && pullOk) {
                backoffStep = 0;
                store.setState(CloudSyncState.CONNECTED);
                store.clearTransientErrors();
                store.setLastSyncAt(System.currentTimeMillis());
                store.prune();
                return done(ctx, true, "Sync complete");
            }
            String err = store.lastError();
            // On a partial failure the caller gets the error text that push or pull recorded, or a
            // generic message if none was stored.
            return done(ctx, false, err.isEmpty() ? "Sync incomplete" : err);
        } finally {
            RUNNING.set(false);
        }
    }

    private static SyncOutcome done(Context ctx, boolean ok, String msg) {
        // Every exit that goes through here refreshes the shared status before the outcome object
        // is built.
        CloudSyncStatus.refresh(ctx);
        return new SyncOutcome(ok, msg);
    }

    /* ============================================================ PULL */

    private static boolean pull(Context ctx, CloudSyncStore store) {
        CloudSyncTransport transport = new CloudSyncTransport(ctx);
        // The loop starts from the stored cursor, and the local copy moves forward together with
        // the stored value as pages are applied.
        String cursor = store.cursor();
        try {
            for (int page = 0; page < MAX_PULL_PAGES; page++) {
                Map<String, String> q = new HashMap<>();
                q.put("since", cursor);
                q.put("limit", "500");
                q.put("device_uid", store.deviceUid());

                CloudSyncTransport.Result r = transport.get(PULL, q);
                if (!handleTransportResult(store, r, "pull")) return false;

                JSONObject data = r.data();
                checkClockSkew(store, data);
                org.json.JSONArray records = data.optJSONArray("records");
                // Pulled pages always use MERGE, so server data overwrites local rows with the
                // same id, and the applied count is not used here.
                if (records != null) applyPage(ctx, store, records, ImportMode.MERGE);

                // A JSON null becomes Java null here. The check below also treats an empty string
                // and the literal text "null" as "no new cursor", and in that case the current
                // cursor is kept.
                String next = data.isNull("next_cursor") ? null : data.optString("next_cursor", "");
                boolean hasMore = data.optBoolean("has_more", false);

                // Advance the cursor only after the page is applied.
                if (next != null && !next.isEmpty() && !"null".equals(next)) {
                    // If applyPage throws, control jumps to the Throwable catch before this line
                    // runs. The cursor stays put and the next cycle fetches the same page again.
                    store.setCursor(next);
                    cursor = next;
                }
                if (!hasMore) break;
                if (records == null || records.length() == 0) break; // safety: avoid spin when cursor stops moving
            }
            return true;
        } catch (CloudSyncTransport.TransportException e) {
            store.setState(e.offline ? CloudSyncState.OFFLINE : CloudSyncState.ERROR);
            store.setLastError(e.getMessage());
            return false;
        } catch (Throwable t) {
            store.setState(CloudSyncState.ERROR);
            store.setLastError("Unexpected error while downloading changes.");
            return false;
        }
    }

    /* ============================================================ PUSH */

    private static boolean push(Context ctx, CloudSyncStore store) {
        CloudSyncTransport transport = new CloudSyncTransport(ctx);
        try {
            for (int round = 0; round < MAX_PUSH_ROUNDS; round++) {
                // Each round asks the store for up to BATCH_SIZE pending rows. An empty batch
                // means the outbox is drained and push has succeeded.
                List<SyncQueueRow> batch = store.pending(CloudSyncStore.BATCH_SIZE);
                if (batch.isEmpty()) return true;

                org.json.JSONArray records = new org.json.JSONArray();
                List<Long> ids = new ArrayList<>(batch.size());
                for (SyncQueueRow row : batch) {
                    JSONObject rec = new JSONObject();
                    try {
                        // A null or empty payload is sent as an empty data object rather than
                        // being rejected.
                        JSONObject data = (row.payload != null && !row.payload.isEmpty())
                                ? new JSONObject(row.payload) : new JSONObject();
                        rec.put("id", row.recordUuid);
                        rec.put("entity", row.entity);
                        rec.put("data", data);
                        rec.put("version", row.version);
                        // is_deleted is true only when the operation is exactly "DELETE". Any
                        // other operation is sent as a live record.
                        rec.put("is_deleted", "DELETE".equals(row.operation));
                        rec.put("updated_at", row.updatedAt);
                    } catch (Exception bad) {
                        // Cannot serialize — mark it failed and leave it out of this batch.
                        store.markFailed(Collections.singletonList(row.id), "bad payload");
                        continue;
                    }
                    records.put(rec);
                    // ids is built in step with records, so only the rows actually placed in the
                    // request body are marked sent later.
                    ids.add(row.id);
                }
                // If every row in the batch failed to serialize, there is nothing to post and the
                // loop goes straight to the next round.
                if (ids.isEmpty()) continue;

                JSONObject body = new JSONObject();
                body.put("device_uid", store.deviceUid());
                body.put("records", records);

                CloudSyncTransport.Result r = transport.post(PUSH, body);
                // Any non-OK reply, including 429 and 413, ends the push without marking the
                // batch. Those rows stay pending for a later cycle.
                if (!handleTransportResult(store, r, "push")) return false;

                store.markSent(ids);
            }
            return true; // more rounds remain; next cycle drains the rest
        } catch (CloudSyncTransport.TransportException e) {
            store.setState(e.offline ? CloudSyncState.OFFLINE : CloudSyncState.ERROR);
            store.setLastError(e.getMessage());
            return false;
        } catch (Throwable t) {
            store.setState(CloudSyncState.ERROR);
            store.setLastError("Unexpected error while uploading changes.");
            return false;
        }
    }

    /* ============================================================ CONNECT */

    /**
     * Persists the endpoint + key, then validates them against {@code /v1/auth/verify} and caches
     * the plan returned by the server.
     */
    public static ConnectResult connect(Context ctx, String endpoint, String apiKey) {
        // Null inputs become empty strings and are trimmed, so the checks below see the cleaned
        // values.
        if (endpoint == null) endpoint = "";
        if (apiKey == null) apiKey = "";
        endpoint = endpoint.trim();
        apiKey = apiKey.trim();

        if (!endpoint.toLowerCase(Locale.US).startsWith("https://")) {
            return fail("Enter an endpoint that starts with https://");
        }
        if (apiKey.isEmpty()) return fail("Enter the API key from your customer portal.");

        CloudSyncSecureStore secure = CloudSyncSecureStore.get(ctx);
        CloudSyncStore store = CloudSyncStore.get(ctx);

        // Store first, before the verify call.
        secure.saveEndpoint(endpoint);
        secure.saveApiKey(apiKey);
        store.setState(CloudSyncState.CONNECTING);

        CloudSyncTransport transport = new CloudSyncTransport(ctx);
        try {
            Map<String, String> q = new HashMap<>();
            q.put("device_uid", store.deviceUid());
            CloudSyncTransport.Result r = transport.get(VERIFY, q);

            // The status codes are checked in order: 401 for a bad key, 402 for plan problems, 403
            // for an inactive account, then any other non-OK reply. 402 and 403 still cache
            // whatever plan data the server sent.
            if (r.http == 401) {
                store.setState(CloudSyncState.INVALID_KEY);
                store.setLastError("This API key was not accepted. Check it and try again.");
                CloudSyncStatus.refresh(ctx);
                return new ConnectResult(false, CloudSyncState.INVALID_KEY, "Invalid or revoked API key.",
                        "", "", 0, 0, 0, 0, "", false);
            }
            if (r.http == 402) {
                // A 402 reply with the code PLAN_EXPIRED maps to PLAN_EXPIRED, and any other 402
                // code maps to NOT_IN_PLAN.
                CloudSyncState s = "PLAN_EXPIRED".equals(r.code())
                        ? CloudSyncState.PLAN_EXPIRED : CloudSyncState.NOT_IN_PLAN;
                store.setState(s);
                store.setLastError(r.message());
                cachePlan(ctx, store, r.data());
                CloudSyncStatus.refresh(ctx);
                return new ConnectResult(false, s,
                        r.message().isEmpty() ? "Cloud Sync is not included in your plan." : r.message(),
                        "", "", 0, 0, 0, 0, "", false);
            }
            if (r.http == 403) {
                store.setState(CloudSyncState.PLAN_EXPIRED);
                store.setLastError(r.message());
                cachePlan(ctx, store, r.data());
                CloudSyncStatus.refresh(ctx);
                return new ConnectResult(false, CloudSyncState.PLAN_EXPIRED,
                        r.message().isEmpty() ? "Your account is not active." : r.message(),
                        "", "", 0, 0, 0, 0, "", false);
            }
            if (!r.ok()) {
                store.setState(CloudSyncState.ERROR);
                store.setLastError(r.message().isEmpty() ? "The server rejected the request." : r.message());
                CloudSyncStatus.refresh(ctx);
                // The result carries the raw server message, which may be empty, while the stored
                // last error falls back to a generic text.
                return fail(r.message());
            }

            JSONObject data = r.data();
            cachePlan(ctx, store, data);
            checkClockSkew(store, data);

            // A verified key on a plan without cloud sync still counts as a failure for the
            // caller: ok is false and the state is NOT_IN_PLAN.
            boolean cloudOn = data.optBoolean("cloud_sync_enabled", false);
            CloudSyncState state = cloudOn ? CloudSyncState.CONNECTED : CloudSyncState.NOT_IN_PLAN;
            store.setState(state);
            // The last error is cleared first and then overwritten when cloud sync is off. This
            // also replaces any clock-skew warning just recorded by checkClockSkew.
            store.setLastError("");
            if (!cloudOn) store.setLastError("Cloud Sync is not included in your plan.");
            CloudSyncStatus.refresh(ctx);

            JSONObject plan = data.optJSONObject("plan");
            JSONObject usage = data.optJSONObject("usage");
            JSONObject limits = data.optJSONObject("limits");
            JSONObject tenant = data.optJSONObject("tenant");
            // Missing plan, usage, limits or tenant objects give empty names and zero counts
            // instead of failing.
            return new ConnectResult(cloudOn, state,
                    cloudOn ? "Connected" : "Cloud Sync is not included in your plan.",
                    plan == null ? "" : plan.optString("name", ""),
                    tenant == null ? "" : tenant.optString("name", ""),
                    usage == null ? 0 : usage.optInt("users_active", 0),
                    limits == null ? 0 : limits.optInt("max_users", 0),
                    usage == null ? 0 : usage.optInt("devices_active", 0),
                    limits == null ? 0 : limits.optInt("max_devices", 0),
                    data.optString("plan_expires_at", ""),
                    cloudOn);
        } catch (CloudSyncTransport.TransportException e) {
            store.setState(e.offline ? CloudSyncState.OFFLINE : CloudSyncState.ERROR);
            store.setLastError(e.getMessage());
            CloudSyncStatus.refresh(ctx);
            return fail(e.getMessage());
        } catch (Throwable t) {
            store.setState(CloudSyncState.ERROR);
            store.setLastError("Could not reach the server.");
            CloudSyncStatus.refresh(ctx);
            return fail("Could not reach the server.");
        }
    }

    private static ConnectResult fail(String msg) {
        // Validation and transport failures all report the ERROR state with blank plan fields.
        return new ConnectResult(false, CloudSyncState.ERROR, msg, "", "", 0, 0, 0, 0, "", false);
    }

    /** Disconnects locally and clears runtime state. */
    public static void disconnect(Context ctx) {
        CloudSyncStore store = CloudSyncStore.get(ctx);
        // The back-off fields are static, so they are cleared here as well. Otherwise a cool-off
        // from the old connection would block the next one.
        store.disconnect();
        store.setState(CloudSyncState.DISCONNECTED);
        store.setLastError("");
        backoffStep = 0;
        nextAllowedAtMs = 0L;
        CloudSyncStatus.refresh(ctx);
    }

    /* ============================================================ helpers */

    /** Total number of records on the server (does not write to the local database). Returns -1 on failure. */
    public static int serverRecordCount(Context ctx) {
        CloudSyncTransport transport = new CloudSyncTransport(ctx);
        CloudSyncStore store = CloudSyncStore.get(ctx);
        try {
            Map<String, String> q = new HashMap<>();
            q.put("page", "1");
            // A page size of 1 keeps the response small, because only the "total" field is read.
            q.put("page_size", "1");
            q.put("device_uid", store.deviceUid());
            CloudSyncTransport.Result r = transport.get(FULL, q);
            // Non-OK replies return -1 without going through handleTransportResult, so the stored
            // state and error are not changed.
            if (!r.ok()) return -1;
            return r.data().optInt("total", 0);
        } catch (Throwable t) {
            return -1;
        }
    }

    /** Handle a non-OK transport result. Returns false so the caller stops the cycle. */
    private static boolean handleTransportResult(CloudSyncStore store, CloudSyncTransport.Result r, String op) {
        // This returns true only for an OK reply. Every other branch records something and returns
        // false.
        if (r.ok()) return true;

        switch (r.http) {
            // An HTTP code of 0 is the transport's value for a request that got no HTTP response.
            case 0: // network
                store.setState(CloudSyncState.OFFLINE);
                store.setLastError("No internet connection.");
                return false;
            case 401:
                store.setState(CloudSyncState.INVALID_KEY);
                store.setLastError("This API key is no longer valid. Sync stopped.");
                return false;
            case 402: {
                String code = r.code();
                if ("PLAN_USER_LIMIT".equals(code) || "PLAN_DEVICE_LIMIT".equals(code)) {
                    // Plan limit reached: record the message without changing the state.
                    store.setPlanLimitMessage(r.message().isEmpty()
                            ? "Your plan limit has been reached. Please upgrade." : r.message());
                    return false;
                }
                store.setState("PLAN_EXPIRED".equals(code) ? CloudSyncState.PLAN_EXPIRED : CloudSyncState.NOT_IN_PLAN);
                store.setLastError(r.message().isEmpty() ? "Cloud Sync is not included in your plan." : r.message());
                return false;
            }
            case 403:
                store.setState(CloudSyncState.PLAN_EXPIRED);
                store.setLastError(r.message().isEmpty() ? "Your account is not active." : r.message());
                return false;
            case 429: {
                // Back off exponentially with a cool-off, capped at 15 min.
                backoffStep = Math.min(backoffStep + 1, 6);
                long delay = Math.min(30_000L * (1L << (backoffStep - 1)), 15 * 60_000L);
                // syncOnce compares the current time with this value, so later cycles return early
                // until the delay has passed.
                nextAllowedAtMs = System.currentTimeMillis() + delay;
                store.setLastError("Server is busy, retrying shortly.");
                return false;
            }
            case 413:
                // A 413 reply records a message but leaves the state unchanged.
                store.setLastError("Batch too large for the server.");
                return false;
            default:
                store.setState(CloudSyncState.ERROR);
                store.setLastError(r.message().isEmpty()
                        ? ("Server error (" + r.http + ") during " + op + ".") : r.message());
                return false;
        }
    }

    private static void cachePlan(Context ctx, CloudSyncStore store, JSONObject data) {
        // Null or empty data never replaces the cached plan, and errors from storing it are
        // swallowed.
        if (data == null || data.length() == 0) return;
        try {
            store.setPlan(data);
        } catch (Throwable ignored) {}
    }

    private static void checkClockSkew(CloudSyncStore store, JSONObject data) {
        if (data == null) return;
        long serverMs = data.optLong("server_time_ms", 0L);
        // A missing or non-positive server_time_ms skips the check.
        if (serverMs <= 0) return;
        long skew = Math.abs(serverMs - System.currentTimeMillis());
        // The warning is shown once, because the flag stays set. For example, a skew of 450,000 ms
        // is reported as 7 minutes, since the division by 60,000 rounds down.
        if (skew > CLOCK_SKEW_LIMIT_MS && !store.clockWarningShown()) {
            store.setClockWarningShown(true);
            // Non-fatal: warned once and recorded as the last error.
            store.setLastError("This device's clock differs from the server by "
                    + (skew / 60_000L) + " minutes. Please correct the date & time so the newest "
                    + "change always wins.");
        }
    }

    /** Latest plan-limit message, or "" if it cannot be read. */
    public static String planLimitMessage(Context ctx) {
        // Any failure while reading the store gives "", so callers can show the result directly.
        try { return CloudSyncStore.get(ctx).planLimitMessage(); } catch (Throwable t) { return ""; }
    }

    /** Whether the device currently has an internet connection. */
    public static boolean isOnline(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            // From API 23 the active network's capabilities are checked for
            // NET_CAPABILITY_INTERNET, which states that the network should reach the internet but
            // does not prove it has been validated. Older releases use the deprecated NetworkInfo
            // connection flag.
            if (Build.VERSION.SDK_INT >= 23) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
                return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                android.net.NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        } catch (Exception e) {
            // Any exception, including a missing permission, is reported as offline.
            return false;
        }
    }

    /** How an import handles records that already exist in the local database (matched by id). */
    public enum ImportMode {
        /** Upsert every record — existing local rows are UPDATED with the server data. */
        MERGE,
        /** Create only missing records; existing local rows are left untouched. */
        ONLY_MISSING
    }
}
