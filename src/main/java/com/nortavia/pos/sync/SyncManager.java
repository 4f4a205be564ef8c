package com.nortavia.pos.sync;

import android.content.Context;

import com.nortavia.pos.cloudsync.CloudSyncGate;
import com.nortavia.pos.cloudsync.CloudSyncWorker;
import com.nortavia.pos.util.AppExecutors;

import java.util.UUID;

/** Stable row ids and the automatic sync that follows local changes. */
public final class SyncManager {

    private SyncManager() {}

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /** Returns at once; when cloud sync is on, a sync run is scheduled off the calling thread. */
    public static void syncAuto(Context context) {
        Context app = context.getApplicationContext();
        AppExecutors.io().execute(() -> {
            try {
                if (CloudSyncGate.enabled(app)) CloudSyncWorker.kick(app);
            } catch (Throwable ignored) {
            }
        });
    }
}
