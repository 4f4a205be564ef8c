package com.nortavia.pos;

import android.app.Application;

import com.nortavia.pos.data.PosRepository;

public class PosApplication extends Application {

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
