/*
 * Holds one link between an entity's local row id and its UUID.
 */
package com.nortavia.pos.cloudsync;

public class SyncMapRow {
    public String entity = "";
    public long localId;
    public String uuid;
    public long updatedAt;
    public boolean deleted;
}
