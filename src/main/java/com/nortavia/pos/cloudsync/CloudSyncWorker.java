/*
 * Runs Cloud Sync in the background through WorkManager. applySchedule sets up a 15-minute
 * periodic job and kick a one-off job 10 seconds out, both under unique names and both requiring a
 * connected network. doWork runs one blocking sync through CloudSyncEngine and asks for a retry
 * when it fails, and cancelSchedule removes both unique jobs. Every scheduling method swallows its
 * exceptions, and applySchedule and kick do nothing while sync is disabled.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class CloudSyncWorker extends Worker {

    public static final String UNIQUE_PERIODIC = "nortavia-cloud-sync-periodic";
    public static final String UNIQUE_ONEOFF   = "nortavia-cloud-sync-once";
    private static final long KICK_DELAY_SECONDS = 10L;

    public CloudSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context ctx = getApplicationContext();
        // Disabled sync reports success so WorkManager does not keep retrying it.
        if (!CloudSyncEngine.isEnabled(ctx)) return Result.success();
        // Only element 0 of the returned array is used, as the success flag.
        boolean ok = CloudSyncEngine.syncOnceBlocking(ctx)[0];
        // A failed run is retried later by WorkManager.
        return ok ? Result.success() : Result.retry();
    }

    public static void applySchedule(Context ctx) {
        try {
            if (!CloudSyncEngine.isEnabled(ctx)) return;
            PeriodicWorkRequest req = new PeriodicWorkRequest.Builder(
                    CloudSyncWorker.class, 15, TimeUnit.MINUTES)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build();
            // UPDATE keeps a single periodic job under UNIQUE_PERIODIC and applies the new request
            // to an existing one instead of adding a second.
            WorkManager.getInstance(ctx).enqueueUniquePeriodicWork(
                    UNIQUE_PERIODIC, ExistingPeriodicWorkPolicy.UPDATE, req);
        } catch (Throwable ignored) { }
    }

    public static void cancelSchedule(Context ctx) {
        try {
            WorkManager.getInstance(ctx).cancelUniqueWork(UNIQUE_PERIODIC);
            WorkManager.getInstance(ctx).cancelUniqueWork(UNIQUE_ONEOFF);
        } catch (Throwable ignored) { }
    }

    /** Schedules a one-off sync after a short delay. Safe to call freely. */
    public static void kick(Context ctx) {
        try {
            if (!CloudSyncEngine.isEnabled(ctx)) return;
            OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(CloudSyncWorker.class)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInitialDelay(KICK_DELAY_SECONDS, TimeUnit.SECONDS)
                    .build();
            // REPLACE cancels a still-pending one-off job, so a burst of kicks leads to one run
            // about 10 seconds after the last kick.
            WorkManager.getInstance(ctx).enqueueUniqueWork(
                    UNIQUE_ONEOFF, ExistingWorkPolicy.REPLACE, req);
        } catch (Throwable ignored) { }
    }
}
