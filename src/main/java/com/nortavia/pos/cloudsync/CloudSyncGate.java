package com.nortavia.pos.cloudsync;

import android.content.Context;

/**
 * Whether remote cloud sync should be active. Computed from local signals
 * only (configured + last known state) so it never blocks on the network.
 *
 * <p>Hooks call this before doing any work; the cached value is refreshed
 * every {@value #CACHE_TTL_MS} ms or on demand via {@link #invalidate()}.
 */
public final class CloudSyncGate {

    /**
     * A state change made elsewhere becomes visible here after at most this many milliseconds,
     * unless invalidate() is called first.
     */
    private static final long CACHE_TTL_MS = 10_000L;

    private static volatile Boolean cached;
    private static volatile long cachedAtMs = 0L;

    private CloudSyncGate() {}

    public static synchronized boolean enabled(Context context) {
        long now = System.currentTimeMillis();
        // Within the TTL the cached answer is returned without touching either store, so per-save
        // hook calls stay cheap.
        if (cached != null && (now - cachedAtMs) < CACHE_TTL_MS) {
            return cached;
        }
        boolean value = compute(context);
        cached = value;
        cachedAtMs = now;
        return value;
    }

    public static synchronized void invalidate() {
        cached = null;
        cachedAtMs = 0L;
    }

    private static boolean compute(Context context) {
        try {
            if (!CloudSyncSecureStore.get(context).isConfigured()) return false;
            return CloudSyncStore.get(context).state().isUsable();
        } catch (Throwable ignored) {
            return false;
        }
    }
}
