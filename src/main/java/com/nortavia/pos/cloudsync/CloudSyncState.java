package com.nortavia.pos.cloudsync;

/**
 * Cloud Sync lifecycle states.
 */
public enum CloudSyncState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    OFFLINE,
    INVALID_KEY,
    NOT_IN_PLAN,
    PLAN_EXPIRED,
    ERROR;

    /** True when sync may use the network in this state. */
    public boolean isNetworkAllowed() {
        // ERROR may use the network but isUsable() excludes it. DISCONNECTED and the key or plan
        // states allow neither.
        return this == CONNECTING || this == CONNECTED || this == OFFLINE || this == ERROR;
    }

    /** True when sync is active in this state. */
    public boolean isUsable() {
        return this == CONNECTING || this == CONNECTED || this == OFFLINE;
    }
}
