/*
 * Holds one queued local mutation with its payload, timestamps, attempt count and last error, as
 * filled in by CloudSyncStore.enqueue.
 */
package com.nortavia.pos.cloudsync;

public class SyncQueueRow {
    public long id;
    public String entity;
    public String recordUuid;
    public long localId;
    public String operation;
    public String payload;
    public int version;
    public long updatedAt;
    public long createdAt;
    public int attempts;
    public String lastError;
    public boolean synced;
    public boolean fromServer;
}
