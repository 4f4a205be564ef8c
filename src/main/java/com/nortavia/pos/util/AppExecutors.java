package com.nortavia.pos.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Background pool for database and network work, and the main-thread handler. */
public final class AppExecutors {

    private static final Executor IO = Executors.newFixedThreadPool(4);
    private static volatile Handler main;

    private AppExecutors() {}

    public static Executor io() {
        return IO;
    }

    public static Handler main() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }
}
