/*
 * Declares storage operations for three groups of rows: queue rows, map rows looked up by local id
 * or remote uuid, and state rows read back by key. Only wipeAll has a body, and it clears all
 * three groups in turn.
 */
package com.nortavia.pos.cloudsync;

import java.util.List;

/** All cloud-sync tables. */
public interface CloudSyncDao {

    long insertQueue(SyncQueueRow row);

    void insertQueueAll(List<SyncQueueRow> rows);

    List<SyncQueueRow> pending(int maxAttempts, int limit);

    int pendingCount(int maxAttempts);

    void resetAttempts();

    int pendingCountAll();

    void markSynced(List<Long> ids);

    void markAttemptFailed(List<Long> ids, String error);

    void dropPendingFor(String recordUuid);

    void pruneSynced(long cutoff);

    /* ── map ── */

    SyncMapRow mapByLocal(String entity, long localId);

    SyncMapRow mapByUuid(String entity, String remoteUuid);

    void putMap(SyncMapRow row);

    /* ── state ── */

    String state(String key);

    void putState(SyncStateRow row);

    /* ── full wipe ── */

    void clearQueue();

    void clearMap();

    void clearState();

    /** Clears the queue, map and state. */
    default void wipeAll() {
        // The three clears run one after another with nothing to undo them, so if one call throws,
        // the later groups are left uncleared.
        clearQueue();
        clearMap();
        clearState();
    }
}
