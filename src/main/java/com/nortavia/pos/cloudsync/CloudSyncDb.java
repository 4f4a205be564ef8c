/*
 * Keeps the cloud-sync bookkeeping in its own SQLite file through one process-wide helper whose
 * Dao does all reads and writes. Changes wait in sync_queue until marked synced, each failed send
 * raises a per-row attempt counter that pending filters on, and synced rows stay until pruneSynced
 * removes them. sync_map links each entity's local id to its uuid, and sync_state keeps string
 * values by key. Updates over id lists go through forChunks so each statement stays under the
 * bound-variable limit.
 */
package com.nortavia.pos.cloudsync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync database: the outgoing queue, the local-id to uuid map and the sync state, in a file
 * of its own so that the sync bookkeeping can be written while the main database is in a
 * transaction. It may be used from the main thread.
 */
public final class CloudSyncDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "nortavia_cloudsync.db";
    /** Ids per UPDATE: below SQLite's limit of bound variables on older devices. */
    private static final int CHUNK = 500;

    /**
     * Built once from the application context, with double-checked locking on the class, so every
     * caller shares one helper and its database.
     */
    private static volatile CloudSyncDb instance;
    /**
     * One Dao per helper; its methods fetch the database from the helper on each call.
     */
    private final CloudSyncDao dao = new Dao();

    private CloudSyncDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static CloudSyncDb get(Context context) {
        if (instance == null) {
            synchronized (CloudSyncDb.class) {
                if (instance == null) instance = new CloudSyncDb(context.getApplicationContext());
            }
        }
        return instance;
    }

    public CloudSyncDao dao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // synced and fromServer hold 0 or 1; attempts counts failed sends, and version defaults to
        // 1.
        db.execSQL("CREATE TABLE sync_queue (id INTEGER PRIMARY KEY AUTOINCREMENT, entity TEXT, recordUuid TEXT, "
                + "localId INTEGER NOT NULL DEFAULT 0, operation TEXT, payload TEXT, version INTEGER NOT NULL DEFAULT 1, "
                + "updatedAt INTEGER NOT NULL DEFAULT 0, createdAt INTEGER NOT NULL DEFAULT 0, "
                + "attempts INTEGER NOT NULL DEFAULT 0, lastError TEXT, synced INTEGER NOT NULL DEFAULT 0, "
                + "fromServer INTEGER NOT NULL DEFAULT 0)");
        // Matches the pending query's filter on synced and attempts and its ordering by id.
        db.execSQL("CREATE INDEX idx_sync_queue_pending ON sync_queue(synced, attempts, id)");
        // Serves dropPendingFor, which deletes by recordUuid.
        db.execSQL("CREATE INDEX idx_sync_queue_uuid ON sync_queue(recordUuid)");
        // The primary key allows one uuid per (entity, localId) and the unique index one localId
        // per (entity, uuid); with CONFLICT_REPLACE in putMap, a new row removes any old row that
        // clashes on either key.
        db.execSQL("CREATE TABLE sync_map (entity TEXT NOT NULL, localId INTEGER NOT NULL, uuid TEXT NOT NULL, "
                + "updatedAt INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(entity, localId))");
        db.execSQL("CREATE UNIQUE INDEX idx_sync_map_uuid ON sync_map(entity, uuid)");
        db.execSQL("CREATE TABLE sync_state (stateKey TEXT NOT NULL PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private final class Dao implements CloudSyncDao {

        @Override
        public long insertQueue(SyncQueueRow row) {
            ContentValues v = new ContentValues();
            v.put("entity", row.entity);
            v.put("recordUuid", row.recordUuid);
            v.put("localId", row.localId);
            v.put("operation", row.operation);
            v.put("payload", row.payload);
            v.put("version", row.version);
            v.put("updatedAt", row.updatedAt);
            v.put("createdAt", row.createdAt);
            v.put("attempts", row.attempts);
            v.put("lastError", row.lastError);
            v.put("synced", row.synced ? 1 : 0);
            v.put("fromServer", row.fromServer ? 1 : 0);
            // insertOrThrow throws on a failed insert instead of returning -1; the new row id is
            // written back into the row.
            row.id = getWritableDatabase().insertOrThrow("sync_queue", null, v);
            return row.id;
        }

        @Override
        public void insertQueueAll(List<SyncQueueRow> rows) {
            SQLiteDatabase db = getWritableDatabase();
            // All rows are written in one transaction, so if one insert throws none of them stay;
            // insertQueue gets the same database object, so its inserts join this transaction.
            db.beginTransaction();
            try {
                for (SyncQueueRow r : rows) insertQueue(r);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public List<SyncQueueRow> pending(int maxAttempts, int limit) {
            List<SyncQueueRow> out = new ArrayList<>();
            // Unsent rows under the attempt limit, oldest first: with maxAttempts 5 a row at
            // attempts 4 is returned and one at 5 is not.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT id, entity, recordUuid, localId, operation, payload, "
                    + "version, updatedAt, createdAt, attempts, lastError, synced, fromServer FROM sync_queue "
                    + "WHERE synced = 0 AND attempts < ? ORDER BY id LIMIT ?", args(maxAttempts, limit))) {
                while (c.moveToNext()) {
                    SyncQueueRow r = new SyncQueueRow();
                    r.id = c.getLong(0);
                    r.entity = c.getString(1);
                    r.recordUuid = c.getString(2);
                    r.localId = c.getLong(3);
                    r.operation = c.getString(4);
                    r.payload = c.getString(5);
                    r.version = c.getInt(6);
                    r.updatedAt = c.getLong(7);
                    r.createdAt = c.getLong(8);
                    r.attempts = c.getInt(9);
                    r.lastError = c.getString(10);
                    r.synced = c.getInt(11) != 0;
                    r.fromServer = c.getInt(12) != 0;
                    out.add(r);
                }
            }
            return out;
        }

        @Override
        public int pendingCount(int maxAttempts) {
            // Same filter as pending, so it counts what pending would return without a limit.
            return count("SELECT COUNT(*) FROM sync_queue WHERE synced = 0 AND attempts < ?", args(maxAttempts));
        }

        @Override
        public void resetAttempts() {
            // Sets every unsent row back to zero attempts, so rows that had reached the limit show
            // up in pending again.
            getWritableDatabase().execSQL("UPDATE sync_queue SET attempts = 0, lastError = NULL WHERE synced = 0");
        }

        @Override
        public int pendingCountAll() {
            // Counts unsent rows whatever their attempts, including those pending skips.
            return count("SELECT COUNT(*) FROM sync_queue WHERE synced = 0", null);
        }

        @Override
        public void markSynced(List<Long> ids) {
            // Rows are only flagged; they remain until pruneSynced deletes them.
            forChunks(ids, (in, chunk) -> getWritableDatabase().execSQL(
                    "UPDATE sync_queue SET synced = 1 WHERE id IN " + in, chunk.toArray()));
        }

        @Override
        public void markAttemptFailed(List<Long> ids, String error) {
            // The error's placeholder comes before the IN list, so it is bound first: for ids 7
            // and 9 the list is "(?,?)" and the bindings are error, 7, 9.
            forChunks(ids, (in, chunk) -> {
                List<Object> bind = new ArrayList<>();
                bind.add(error);
                bind.addAll(chunk);
                getWritableDatabase().execSQL(
                        "UPDATE sync_queue SET attempts = attempts + 1, lastError = ? WHERE id IN " + in, bind.toArray());
            });
        }

        /** Called with the record's uuid: drops every pending op for that record. */
        @Override
        public void dropPendingFor(String recordUuid) {
            // Rows already synced for the uuid are left in place.
            getWritableDatabase().delete("sync_queue", "recordUuid = ? AND synced = 0", new String[]{recordUuid});
        }

        @Override
        public void pruneSynced(long cutoff) {
            // Only synced rows are pruned, judged by createdAt; unsent rows survive any cutoff.
            getWritableDatabase().delete("sync_queue", "synced = 1 AND createdAt < ?", args(cutoff));
        }

        @Override
        public SyncMapRow mapByLocal(String entity, long localId) {
            // Returns null when no mapping exists.
            return map("entity = ? AND localId = ?", new String[]{entity, String.valueOf(localId)});
        }

        @Override
        public SyncMapRow mapByUuid(String entity, String remoteUuid) {
            return map("entity = ? AND uuid = ?", new String[]{entity, remoteUuid});
        }

        @Override
        public void putMap(SyncMapRow row) {
            ContentValues v = new ContentValues();
            v.put("entity", row.entity);
            v.put("localId", row.localId);
            v.put("uuid", row.uuid);
            v.put("updatedAt", row.updatedAt);
            v.put("deleted", row.deleted ? 1 : 0);
            // REPLACE turns a second put for the same key into an overwrite instead of a
            // constraint error.
            getWritableDatabase().insertWithOnConflict("sync_map", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public String state(String key) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT value FROM sync_state WHERE stateKey = ?",
                    new String[]{key})) {
                // null when the key is absent.
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public void putState(SyncStateRow row) {
            ContentValues v = new ContentValues();
            v.put("stateKey", row.stateKey);
            v.put("value", row.value);
            getWritableDatabase().insertWithOnConflict("sync_state", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public void clearQueue() {
            // The clear methods delete rows only; tables and indexes stay.
            getWritableDatabase().delete("sync_queue", null, null);
        }

        @Override
        public void clearMap() {
            getWritableDatabase().delete("sync_map", null, null);
        }

        @Override
        public void clearState() {
            getWritableDatabase().delete("sync_state", null, null);
        }

        private SyncMapRow map(String where, String[] whereArgs) {
            try (Cursor c = getReadableDatabase().query("sync_map", new String[]{"entity", "localId", "uuid",
                    "updatedAt", "deleted"}, where, whereArgs, null, null, null, "1")) {
                // Asks for at most one row; null when nothing matches.
                if (!c.moveToFirst()) return null;
                SyncMapRow m = new SyncMapRow();
                m.entity = c.getString(0);
                m.localId = c.getLong(1);
                m.uuid = c.getString(2);
                m.updatedAt = c.getLong(3);
                m.deleted = c.getInt(4) != 0;
                return m;
            }
        }

        private int count(String sql, String[] sqlArgs) {
            try (Cursor c = getReadableDatabase().rawQuery(sql, sqlArgs)) {
                // 0 when the query returns no row.
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        }
    }

    /**
     * Bind arguments go in as strings here; SQLite applies the integer columns' affinity when
     * comparing them.
     */
    private static String[] args(long... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) out[i] = String.valueOf(values[i]);
        return out;
    }

    /** Runs the statement once per chunk of ids, with its "(?,?,?)" placeholder list. */
    private static void forChunks(List<Long> ids, java.util.function.BiConsumer<String, List<Long>> statement) {
        // With 1200 ids the statement runs three times, on 500, 500 and 200 ids; an empty list
        // runs nothing. Each chunk is its own statement, with no transaction spanning the chunks.
        for (int i = 0; i < ids.size(); i += CHUNK) {
            List<Long> chunk = ids.subList(i, Math.min(ids.size(), i + CHUNK));
            // The placeholder count always equals chunk.size(), so the bound values line up with
            // "(?,?,...)".
            StringBuilder in = new StringBuilder("(?");
            for (int k = 1; k < chunk.size(); k++) in.append(",?");
            statement.accept(in.append(')').toString(), chunk);
        }
    }
}
