package com.nortavia.pos;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.cloudsync.CloudSyncDb;
import com.nortavia.pos.cloudsync.CloudSyncGate;
import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.AndroidKeyStoreStandIn;

/** Per-test set-up: a fresh app, its singletons dropped, and waiting for background work. */
public final class TestEnv {

    private TestEnv() {}

    private static Object resetFor;

    /** Call first in each test: the process-wide singletons from an earlier test are dropped. */
    public static Context fresh() {
        Context app = RuntimeEnvironment.getApplication();
        if (resetFor != app) reset(app);
        return app;
    }

    /** Drops the singletons, once per application (the test application does it as it starts). */
    static void reset(Object app) {
        resetFor = app;
        // With every worker thread already running, a task handed to the pool waits in its queue
        // until taken, so settle() sees it.
        ((ThreadPoolExecutor) AppExecutors.io()).prestartAllCoreThreads();
        AndroidKeyStoreStandIn.install();
        AppDatabase db = (AppDatabase) take(AppDatabase.class, "instance");
        if (db != null) db.close();
        CloudSyncDb sync = (CloudSyncDb) take(CloudSyncDb.class, "instance");
        if (sync != null) sync.close();
        take(AppPrefs.class, "instance");
        take(SessionManager.class, "instance");
        CloudSyncGate.invalidate();
        // Room's background work (queries behind LiveData, invalidation) runs on the app's io
        // pool here, so settle() waits for it too.
        androidx.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(
                new androidx.arch.core.executor.TaskExecutor() {
                    @Override public void executeOnDiskIO(Runnable r) { AppExecutors.io().execute(r); }
                    @Override public void postToMainThread(Runnable r) { AppExecutors.main().post(r); }
                    @Override public boolean isMainThread() {
                        return Looper.getMainLooper().getThread() == Thread.currentThread();
                    }
                });
        // WorkManager keeps its instance in static fields too.
        take(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance");
        take(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance");
    }

    /** Runs background and main-thread work until both are idle. */
    public static void settle() {
        ThreadPoolExecutor io = (ThreadPoolExecutor) AppExecutors.io();
        int quiet = 0;
        for (int round = 0; round < 1000; round++) {
            ShadowLooper.idleMainLooper();
            // Every task handed to the pool, started or not, is counted until it completes, but
            // for the instant between a worker taking it off the queue and starting it; so both
            // the pool and the main thread must be idle twice running, a sleep apart.
            boolean idle = io.getCompletedTaskCount() == io.getTaskCount()
                    && Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            if (quiet == 2) return;
            sleep();
        }
        throw new AssertionError("background work did not finish");
    }

    /** Settles, then waits (up to 10 s) for the condition. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
            if (!condition.getAsBoolean()) sleep();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The first value a fresh LiveData delivers (Room computes it off the main thread). */
    public static <T> T value(androidx.lifecycle.LiveData<T> live) {
        Object[] box = {null};
        boolean[] got = {false};
        androidx.lifecycle.Observer<T> observer = v -> { box[0] = v; got[0] = true; };
        live.observeForever(observer);
        await(() -> got[0]);
        live.removeObserver(observer);
        @SuppressWarnings("unchecked") T v = (T) box[0];
        return v;
    }

    /** Runs a blocking repository call off the main thread, as the screens do. */
    public static <T> T off(java.util.concurrent.Callable<T> call) {
        Object[] box = {null, null};
        Thread t = new Thread(() -> {
            try {
                box[0] = call.call();
            } catch (Throwable e) {
                box[1] = e;
            }
        });
        t.start();
        try {
            t.join(30_000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (box[1] != null) throw new IllegalStateException((Throwable) box[1]);
        @SuppressWarnings("unchecked") T v = (T) box[0];
        return v;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Object take(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(null);
            f.set(null, null);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
