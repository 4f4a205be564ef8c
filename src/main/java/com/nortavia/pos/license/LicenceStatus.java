package com.nortavia.pos.license;

/** The licence server's answer about this shop's licence, as the routing reads it. */
public final class LicenceStatus {
    public boolean success;
    public boolean networkOk;
    /** Upper-case server state: ACTIVE, PENDING, EXPIRED, BLOCKED, REVOKED, SUSPENDED, NO_ACCOUNT, INVALID, OFFLINE or UNKNOWN. */
    public String state = "UNKNOWN";
    /** -1 when unknown. */
    public int daysLeft = -1;
    /** 0 when unknown. */
    public long expiresAtMs;
    public boolean unlocked;
    public boolean confirmed;
    public boolean offlineGraceAllowed;
}
