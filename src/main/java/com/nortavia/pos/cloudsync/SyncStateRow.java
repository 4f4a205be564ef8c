package com.nortavia.pos.cloudsync;

/**
 * A key-value row for sync state. Every value is kept as a string, and flags use "1" and "0".
 */
public class SyncStateRow {
    public String stateKey = "";
    public String value;            // cursor, last sync time, state, last error, plan and flags
}
