package com.nortavia.pos;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.nortavia.pos.cloudsync.CloudSyncWorker;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.license.LicenseExpiryWorker;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.CrashGuard;
import com.nortavia.pos.util.CrashLog;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.SessionLifecycleTracker;

/**
 * The app. It gives WorkManager its configuration, so that WorkManager.getInstance starts it on
 * first use.
 */
public class PosApplication extends Application implements Configuration.Provider {

    private static volatile PosApplication instance;
    private volatile PosRepository repository;

    public static PosApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Nav.install(this);
        SessionLifecycleTracker.install(this);
        CrashGuard.install(this);
        CrashLog.uploadPending(this);
        LicenseExpiryWorker.schedule(this);
        // Reading the sync state touches the sync database: off the main thread.
        AppExecutors.io().execute(() -> CloudSyncWorker.applySchedule(this));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /** One repository for the whole process: building it also schedules the demo-menu seeding. */
    public PosRepository repo() {
        if (repository == null) {
            synchronized (this) {
                if (repository == null) repository = new PosRepository(this);
            }
        }
        return repository;
    }
}
