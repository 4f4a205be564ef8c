package com.nortavia.pos;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.nortavia.pos.data.PosRepository;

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
