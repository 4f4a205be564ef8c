/*
 * Holds the latest immutable Cloud Sync snapshot in a static volatile field and fans each new one
 * out to registered listeners on the main looper. refresh reads state, pending count, last sync
 * time, last error, plan name and device name from CloudSyncStore and hands the result to publish.
 * publish swaps the current snapshot at once and only posts the callbacks, so get can report a
 * newer value before listeners have heard of it.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide snapshot of Cloud Sync, published to listeners on the main thread.
 */
public final class CloudSyncStatus {

    public interface Listener { void onChanged(CloudSyncStatus status); }

    private static final List<Listener> LISTENERS = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Starts as DISCONNECTED with no pending rows, lastSyncAt 0 and empty strings until something
     * publishes.
     */
    private static volatile CloudSyncStatus current = new CloudSyncStatus(
            CloudSyncState.DISCONNECTED, 0, 0L, "", "", "");

    public final CloudSyncState state;
    public final int pending;
    public final long lastSyncAt;
    public final String message;
    public final String planName;
    public final String deviceName;

    private CloudSyncStatus(CloudSyncState state, int pending, long lastSyncAt,
                            String message, String planName, String deviceName) {
        this.state = state;
        this.pending = pending;
        this.lastSyncAt = lastSyncAt;
        // Null strings become "" so readers never need null checks.
        this.message = message == null ? "" : message;
        this.planName = planName == null ? "" : planName;
        this.deviceName = deviceName == null ? "" : deviceName;
    }

    public static CloudSyncStatus get() { return current; }

    public static void addListener(Listener l) {
        if (l == null) return;
        // Adding the same listener twice is ignored, so it is notified once per publish.
        synchronized (LISTENERS) { if (!LISTENERS.contains(l)) LISTENERS.add(l); }
    }

    public static void removeListener(Listener l) {
        synchronized (LISTENERS) { LISTENERS.remove(l); }
    }

    public static void publish(final CloudSyncStatus status) {
        current = status;
        // Each posted callback carries the status it was published with, so listeners see every
        // snapshot in publish order even after current has moved on.
        MAIN.post(new Runnable() { public void run() {
            synchronized (LISTENERS) {
                // Iterating over a copy lets a listener remove itself inside onChanged; a throwing
                // listener is skipped without stopping the others.
                for (Listener l : new ArrayList<>(LISTENERS)) {
                    try { l.onChanged(status); } catch (Throwable ignored) { }
                }
            }
        }});
    }

    public static CloudSyncStatus refresh(Context context) {
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String plan = "";
            // The plan name comes from the nested "plan" object of the cached plan and stays ""
            // when that object is absent.
            if (store.plan().optJSONObject("plan") != null) {
                plan = store.plan().optJSONObject("plan").optString("name", "");
            }
            CloudSyncStatus status = new CloudSyncStatus(
                    store.state(), store.pendingCount(), store.lastSyncAt(),
                    store.lastError(), plan, store.deviceName());
            publish(status);
            return status;
        } catch (Throwable t) {
            // On any failure nothing is published and the previous snapshot is returned.
            return current;
        }
    }

    public boolean isConnected() { return state == CloudSyncState.CONNECTED; }
    public boolean needsAttention() {
        return state == CloudSyncState.INVALID_KEY
                || state == CloudSyncState.NOT_IN_PLAN
                || state == CloudSyncState.PLAN_EXPIRED
                || state == CloudSyncState.ERROR;
    }
}
