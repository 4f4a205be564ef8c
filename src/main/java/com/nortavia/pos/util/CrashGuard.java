package com.nortavia.pos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.nortavia.pos.auth.DeviceInfo;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.net.ApiClient;
import com.nortavia.pos.net.ApiResponse;
import com.nortavia.pos.ui.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Uncaught-exception guard — crash prevention + auto-recovery.
 *
 * When an uncaught exception reaches a thread, we:
 *  - save the full stack to a local file,
 *  - upload a report to the backend monitor,
 *  - then intercept the crash and relaunch the launcher, {@link SplashActivity}, as the fresh
 *    task ROOT (a full process restart), which routes the cashier back to the dashboard instead
 *    of a dead screen. The restart is loop-guarded: a crash that recurs within {@link #LOOP_WINDOW_MS}
 *    is a real error loop, so we stop the relaunch instead of thrashing.
 */
public final class CrashGuard {
    private static final String TAG = "\u7c7b105";
    private static final String PREFS = "qx_crash_guard";

    /** A crash this soon after a relaunch is treated as an error loop — stop restarting. */
    private static final long LOOP_WINDOW_MS = 25_000;
    // ── Safe Mode ──
    // Several crashes inside a short window ⇒ the app is unstable; latch SAFE MODE and stop
    // auto-restarting.
    private static final int SAFE_MODE_AFTER = 3;
    private static final long SAFE_WINDOW_MS = 10 * 60_000;   // count crashes within 10 min
    private static volatile boolean installed = false;

    private CrashGuard() {}

    public static void install(final Context context) {
        // Repeated calls return here. Otherwise the handler would wrap itself as previous and
        // handle each crash twice.
        if (installed) return;
        installed = true;
        try {
            final Context app = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            // Captured before replacement. It receives the crash on the looping and safe-mode paths.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                // If we already auto-restarted within the loop window, this is an error
                // loop — DON'T relaunch again; fall through to the previous handler instead.
                boolean looping = false;
                // This records the current time on every call, so it must run exactly once per
                // crash. With crashes at 0s and 20s, the second is looping; at 30s it is not.
                try { looping = restartedRecently(app); } catch (Throwable ignore) {}
                boolean doRestart = !looping;
                try { handle(app, error, doRestart); } catch (Throwable ignore) {}
                if ((looping || isSafeMode(app)) && previous != null) previous.uncaughtException(thread, error);
            });
        } catch (Throwable ignore) { /* never let the guard itself crash the app */ }
    }

    // ── Safe mode ──────────────────────────────────────────────────────────────

    /** True once enough crashes have happened recently — the UI should show Safe Mode. */
    public static boolean isSafeMode(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long winStart = p.getLong("win_start", 0L);
            // A winStart of 0, which markHealthy sets, always counts as expired.
            if (System.currentTimeMillis() - winStart > SAFE_WINDOW_MS) return false;   // window expired
            return p.getInt("count", 0) >= SAFE_MODE_AFTER;
        } catch (Throwable t) { return false; }
    }

    /** Resets the safe-mode crash counter. */
    public static void markHealthy(Context context) {
        try {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putInt("count", 0).putLong("win_start", 0L).apply();
            CrashLog.mark(context, "guard:healthy");
        } catch (Throwable ignore) {}
    }
    private static void countCrash(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            long winStart = p.getLong("win_start", 0L);
            // The window starts at the first crash and does not slide. With crashes at 0, 4 and 9
            // minutes the count reaches 3, which is safe mode. A crash at 11 minutes resets the
            // count to 1 and starts a new window.
            int c = (now - winStart > SAFE_WINDOW_MS) ? 1 : p.getInt("count", 0) + 1;
            // commit rather than apply, because the process is killed moments later and a relaunch
            // must see the count.
            p.edit().putInt("count", c)
                    .putLong("win_start", now - winStart > SAFE_WINDOW_MS ? now : winStart).commit();
        } catch (Throwable ignore) {}
    }

    private static boolean restartedRecently(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long last = p.getLong("last_crash_ms", 0);
            boolean recent = (System.currentTimeMillis() - last) < LOOP_WINDOW_MS;
            // Written synchronously for the same reason: the next crash's loop check reads it
            // after a process restart.
            p.edit().putLong("last_crash_ms", System.currentTimeMillis()).commit();
            return recent;
        } catch (Throwable t) { return false; }
    }

    private static void handle(Context context, Throwable error) {
        handle(context, error, true);
    }

    private static void handle(Context context, Throwable error, boolean doRestart) {
        // Capture the boot breadcrumb tail before this crash is marked.
        final String stack = Log.getStackTraceString(error);
        // Read before mark() below, so the tail does not include this crash's own breadcrumb.
        final String boot = CrashLog.tail(context);
        // Count this crash toward safe mode (synchronous so a fast relaunch sees it).
        countCrash(context);
        try { CrashLog.mark(context, "guard:crash:" + error.getClass().getSimpleName()); }
        catch (Throwable ignore) {}
        // A quick first write, so a stack is on disk even if building the fuller report below
        // fails.
        try { CrashLog.writeCrash(context, stampLine() + "\n" + stack); } catch (Throwable ignore) {}

        final String title = error.getClass().getSimpleName()
                + (error.getMessage() == null ? "" : ": " + error.getMessage());
        final String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Overwrite the crash file with the full report including the boot breadcrumbs.
        try { CrashLog.writeCrash(context, ts + "\n" + title + "\n\n" + stack
                + (boot.isEmpty() ? "" : "\n\n--- boot ---\n" + boot)); } catch (Throwable ignore) {}
        try {
            // Body sent to the crash-report endpoint.
            final JSONObject b = new JSONObject()
                    .put("device_id", DeviceInfo.id(context))
                    .put("shop_uuid", LicenseManager.shopUuid(context))
                    .put("app_version", "2.0.16 (47)")
                    .put("model", Build.MANUFACTURER + " " + Build.MODEL)
                    .put("android", "API " + Build.VERSION.SDK_INT)
                    .put("message", title)
                    .put("stack", (stack.length() > 5200 ? stack.substring(0, 5200) : stack)
                            + (boot.isEmpty() ? "" : "\n\n--- boot ---\n" + boot));
            // Send on a background thread, waiting for it a bounded time.
            final Thread sender = new Thread(() -> {
                try {
                    ApiResponse r = ApiClient.post(context.getApplicationContext(),
                            "v1/app/crash", b, false);
                    Log.d(TAG, "crash report: " + r.httpCode + " " + r.success);
                } catch (Throwable ignore) {}
            });
            sender.start();
            // Bounded wait. If the POST takes longer than 4000 ms, the relaunch and killProcess
            // below go ahead and end the sender with the process.
            sender.join(4000);   // give the POST ~4s, then relaunch regardless
        } catch (Throwable ignore) {}

        // Only auto-relaunch for a brand-new crash burst; the loop guard passes doRestart=false
        // for a repeat crash so we don't thrash on a deterministic error.
        if (!doRestart) return;
        // SAFE MODE — don't auto-relaunch a flapping app; the report was already counted + sent above.
        try { if (isSafeMode(context)) {
            // In safe mode the report is still saved and sent, but no relaunch happens; the crash
            // goes on to the previous handler.
            Log.w(TAG, "safe mode: not relaunching after crash");
            return;
        } } catch (Throwable ignore) {}
        // Auto-recover — fresh task root at the dashboard, then kill the crashed process so a
        // clean instance starts.
        try {
            // Launched before the kill, so the new task is already requested when this process
            // dies.
            Nav.goRootFromApp(context.getApplicationContext(), SplashActivity.class, null, "CRASH_RESTART");
        } catch (Throwable ignore) {}
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only if killProcess returns.
            System.exit(10);
        } catch (Throwable ignore) {}
    }

    /** The last crash report saved by the guard, or empty. */
    public static String lastCrash(Context context) { return CrashLog.lastCrash(context); }

    private static String stampLine() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
