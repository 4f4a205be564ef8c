/*
 * Gives the sync code one place for its bookkeeping: a map between local row ids and stable UUIDs,
 * an outgoing queue of mutations and key/value sync state, all stored through CloudSyncDao, plus
 * device identity and the credential from CloudSyncSecureStore. Local writes enter through
 * enqueue; pending batches are read with pending and reported back with markSent or markFailed.
 * State values are all strings, so each getter converts back and falls back to a default when the
 * row is missing or unreadable.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Persistence-facing API for Cloud Sync. Wraps the sync database and the secure
 * preferences.
 */
public final class CloudSyncStore {

    private static final String K_CURSOR     = "cursor";
    private static final String K_LAST_SYNC_AT = "last_sync_at";
    private static final String K_STATE      = "state";
    private static final String K_ERROR      = "last_error";
    private static final String K_IMPORTED   = "imported";
    private static final String K_CLOCK_WARN = "clock_warn";
    private static final String K_PLAN       = "plan_json";
    private static final String K_PLAN_LIMIT = "plan_limit_msg";

    /** Max attempts before an item is parked. */
    public static final int MAX_ATTEMPTS = 8;
    /** How long synced rows are kept: 7 days. */
    private static final long SYNCED_ROW_TTL_MS = 7L * 24 * 60 * 60 * 1000;
    /** Batch size. */
    public static final int BATCH_SIZE = 200;

    private final Context context;
    private final CloudSyncDao dao;
    private final CloudSyncSecureStore secure;

    private CloudSyncStore(Context ctx) {
        context = ctx.getApplicationContext();
        // Building a store also builds CloudSyncSecureStore, so it throws when the Keystore is
        // unavailable.
        dao = CloudSyncDb.get(context).dao();
        secure = CloudSyncSecureStore.get(context);
    }

    public static CloudSyncStore get(Context ctx) { return new CloudSyncStore(ctx); }

    public String deviceUid()  { return secure.deviceUid(); }
    public String deviceName() { return secure.deviceName(); }

    // ── Map: local id <-> stable uuid ─────────────────────────────────────

    /**
     * Returns the existing UUID for a row or creates one. When {@code knownUuid}
     * is supplied it is returned as is.
     */
    public String uuidFor(String entity, long localId, String knownUuid) {
        // A caller-supplied UUID skips the lookup and is not recorded in the map; a generated one
        // is bound so later calls for the same entity and local id return it.
        if (knownUuid != null && !knownUuid.isEmpty()) return knownUuid;
        SyncMapRow m = dao.mapByLocal(entity, localId);
        if (m != null && m.uuid != null && !m.uuid.isEmpty()) return m.uuid;
        String fresh = UUID.randomUUID().toString();
        bind(entity, localId, fresh);
        return fresh;
    }

    /** Records the mapping for a local row. */
    public void bind(String entity, long localId, String uuid) {
        // Calls without an entity or UUID are dropped silently.
        if (entity == null || uuid == null || uuid.isEmpty()) return;
        SyncMapRow m = new SyncMapRow();
        m.entity = entity;
        m.localId = localId;
        m.uuid = uuid;
        // Each bind marks the mapping live (deleted false) with the current time.
        m.updatedAt = System.currentTimeMillis();
        m.deleted = false;
        dao.putMap(m);
    }

    public void touchMap(String entity, long localId, long updatedAt, boolean deleted) {
        SyncMapRow m = dao.mapByLocal(entity, localId);
        // Only a mapping that already exists is updated; an unknown local id is ignored.
        if (m == null) return;
        m.updatedAt = updatedAt;
        m.deleted = deleted;
        dao.putMap(m);
    }

    public long localIdFor(String entity, String uuid) {
        SyncMapRow m = dao.mapByUuid(entity, uuid);
        // 0 means no mapping exists, so 0 cannot serve as a real local id here.
        return m == null ? 0 : m.localId;
    }

    // ── Queue ─────────────────────────────────────────────────────────────

    /**
     * Records a local mutation, replacing any pending row for the same record.
     * Any failure is swallowed.
     */
    public void enqueue(String entity, long localId, String uuid, String op,
                        String payloadJson, long updatedAt) {
        try {
            if (entity == null || uuid == null || uuid.isEmpty()) return;
            // The record's pending entry is dropped first so the newest mutation takes the place
            // of an older unsent one.
            dao.dropPendingFor(uuid);
            SyncQueueRow r = new SyncQueueRow();
            r.entity = entity;
            r.recordUuid = uuid;
            r.localId = localId;
            // A null operation defaults to "UPSERT" and a null payload to "".
            r.operation = op == null ? "UPSERT" : op;
            r.payload = payloadJson == null ? "" : payloadJson;
            r.version = 1;
            // A non-positive updatedAt such as 0 becomes the current time; createdAt is always the
            // insert time.
            r.updatedAt = updatedAt > 0 ? updatedAt : System.currentTimeMillis();
            r.createdAt = System.currentTimeMillis();
            // A new row starts fresh: zero attempts, no error, not synced, not from the server.
            r.attempts = 0;
            r.lastError = null;
            r.synced = false;
            r.fromServer = false;
            dao.insertQueue(r);
        } catch (Throwable ignored) { }
    }

    /**
     * pending and pendingCount pass the parking limit MAX_ATTEMPTS, 8, to the DAO, while
     * pendingCountAll passes no limit.
     */
    public List<SyncQueueRow> pending(int limit) { return dao.pending(MAX_ATTEMPTS, limit); }
    public int pendingCount() { return dao.pendingCount(MAX_ATTEMPTS); }
    public int pendingCountAll() { return dao.pendingCountAll(); }

    /**
     * Null or empty id lists never reach the DAO.
     */
    public void markSent(List<Long> ids) { if (ids != null && !ids.isEmpty()) dao.markSynced(ids); }

    public void markFailed(List<Long> ids, String error) {
        // A null error is recorded as "unknown".
        if (ids != null && !ids.isEmpty()) dao.markAttemptFailed(ids, error == null ? "unknown" : error);
    }

    /**
     * Purges synced rows older than the 7-day local retention.
     */
    public void prune() {
        // The cutoff is now minus 604,800,000 ms (7 × 24 × 60 × 60 × 1000); at a clock of
        // 1,000,000,000 ms it is 395,200,000.
        dao.pruneSynced(System.currentTimeMillis() - SYNCED_ROW_TTL_MS);
    }

    /** Clears the parked state of failed items so the next run retries them. */
    public void retryParked() {
        dao.resetAttempts();
    }

    /** Marks everything currently pending as synced. */
    public void markQueueClean() {
        List<Long> ids = new ArrayList<>();
        // Integer.MAX_VALUE as the limit reads every pending row in one call rather than in
        // BATCH_SIZE batches.
        for (SyncQueueRow r : dao.pending(MAX_ATTEMPTS, Integer.MAX_VALUE)) ids.add(r.id);
        dao.markSynced(ids);
    }

    // ── State ─────────────────────────────────────────────────────────────

    public String cursor() { String v = dao.state(K_CURSOR); return v == null ? "0" : v; }
    /**
     * A missing cursor reads back as "0" and setting null stores "0", so an empty state starts
     * from cursor zero.
     */
    public void setCursor(String c) { put(K_CURSOR, c == null ? "0" : c); }

    public long lastSyncAt() {
        String v = dao.state(K_LAST_SYNC_AT);
        if (v == null) return 0;
        // A missing or unparseable timestamp reads as 0.
        try { return Long.parseLong(v); } catch (NumberFormatException e) { return 0; }
    }
    public void setLastSyncAt(long t) { put(K_LAST_SYNC_AT, String.valueOf(t)); }

    public CloudSyncState state() {
        String v = dao.state(K_STATE);
        if (v == null) return CloudSyncState.DISCONNECTED;
        // The state is stored by enum name; a missing name or one that matches no constant reads
        // as DISCONNECTED.
        try { return CloudSyncState.valueOf(v); } catch (IllegalArgumentException e) { return CloudSyncState.DISCONNECTED; }
    }
    public void setState(CloudSyncState s) { put(K_STATE, s == null ? CloudSyncState.DISCONNECTED.name() : s.name()); }

    public String lastError() { String v = dao.state(K_ERROR); return v == null ? "" : v; }
    public void setLastError(String e) { put(K_ERROR, e == null ? "" : e); }
    /**
     * Clears the last error and the plan limit message in two separate writes.
     */
    public void clearTransientErrors() { put(K_ERROR, ""); put(K_PLAN_LIMIT, ""); }

    /**
     * Flags are stored as "1" or "0"; anything else, including a missing row, reads as false.
     */
    public boolean hasImported() { return "1".equals(dao.state(K_IMPORTED)); }
    public void setImported(boolean v) { put(K_IMPORTED, v ? "1" : "0"); }

    public boolean clockWarningShown() { return "1".equals(dao.state(K_CLOCK_WARN)); }
    public void setClockWarningShown(boolean v) { put(K_CLOCK_WARN, v ? "1" : "0"); }

    /** The cached plan object (may be empty). */
    public JSONObject plan() {
        String v = dao.state(K_PLAN);
        if (v == null || v.isEmpty()) return new JSONObject();
        // Never returns null: missing or malformed JSON gives an empty object, so callers can use
        // the opt methods directly.
        try { return new JSONObject(v); } catch (Exception e) { return new JSONObject(); }
    }
    public void setPlan(JSONObject plan) { put(K_PLAN, plan == null ? "" : plan.toString()); }

    public String planLimitMessage() { String v = dao.state(K_PLAN_LIMIT); return v == null ? "" : v; }
    public void setPlanLimitMessage(String m) { put(K_PLAN_LIMIT, m == null ? "" : m); }

    /**
     * Every write hands putState a whole row keyed by stateKey.
     */
    private void put(String k, String v) {
        SyncStateRow r = new SyncStateRow();
        r.stateKey = k;
        r.value = v;
        dao.putState(r);
    }

    /** Disconnect: drop every local sync row and the secure credential. */
    public void disconnect() {
        // A failed database wipe is swallowed so the credential is still cleared; the device id
        // and name survive.
        try { dao.wipeAll(); } catch (Throwable ignored) { }
        secure.clear();
    }

    public Context context() { return context; }
}
