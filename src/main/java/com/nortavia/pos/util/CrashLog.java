package com.nortavia.pos.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.nortavia.pos.auth.DeviceInfo;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.net.ApiClient;
import com.nortavia.pos.net.ApiResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * On-device crash + boot diagnostics. Three mechanisms:
 *
 *  1. BOOT BREADCRUMB — {@link #mark} records steps into a small persistent file, flushed
 *     immediately, so the last breadcrumb shows where a dying process stopped.
 *  2. LAST CRASH FILE — {@link #writeCrash} / {@link #readCrash} keep the latest crash report.
 *  3. UPLOAD — {@link #uploadPending} sends a stored report to the backend and deletes it
 *     once delivered.
 *
 * All file access is wrapped in try/catch — diagnostics must never themselves crash the app.
 */
public final class CrashLog {
    private CrashLog() {}

    private static final String TAG = "\u7c7b106";
    private static final String F_BOOT = "boot_log.txt";
    private static final String F_CRASH = "last_crash.txt";
    /**
     * Serialises the read-modify-write in mark() so breadcrumbs from different threads are not
     * lost. Other methods do not take it.
     */
    private static final Object LOCK = new Object();

    /** Append a timestamped breadcrumb to the boot log and flush it to disk immediately. */
    public static void mark(Context context, String step) {
        if (context == null || step == null) return;
        try {
            synchronized (LOCK) {
                String line = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date())
                        + "  " + step.substring(0, Math.min(step.length(), 90)) + "\n";
                File f = new File(context.getApplicationContext().getFilesDir(), F_BOOT);
                byte[] existing = new byte[0];
                // A file of 6000 bytes or more is not read, so the log restarts with just the new
                // line. Normal size stays near 4000 chars.
                if (f.exists() && f.length() > 0 && f.length() < 6000) {
                    try (FileInputStream in = new FileInputStream(f)) {
                        existing = new byte[(int) f.length()];
                        int n = in.read(existing);
                        // A single read may return fewer bytes than the file length; only those
                        // bytes are kept.
                        if (n > 0 && n < existing.length) existing = Arrays.copyOf(existing, n);
                    }
                }
                String all = new String(existing, StandardCharsets.UTF_8) + line;
                // Keep only the last ~4 KB (drop the oldest whole lines) → bounded growth.
                if (all.length() > 4000) {
                    all = all.substring(all.length() - 4000);
                    int nl = all.indexOf('\n');
                    if (nl > 0) all = all.substring(nl + 1);
                }
                try (FileOutputStream out = new FileOutputStream(f, /*append*/ false)) {
                    out.write(all.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable ignore) { /* never let diagnostics throw */ }
    }

    /** The last breadcrumbs (boot log tail). At most ~1.5 KB. */
    public static String tail(Context context) {
        try {
            File f = new File(context.getApplicationContext().getFilesDir(), F_BOOT);
            if (!f.exists()) return "";
            // Reads the last 1500 bytes of the file, where the newest breadcrumbs are. A cut inside
            // a multi-byte UTF-8 character decodes as a replacement char.
            byte[] buf = new byte[(int) Math.min(f.length(), 1500)];
            try (FileInputStream in = new FileInputStream(f)) {
                in.skip(f.length() - buf.length);
                int n = in.read(buf); return n <= 0 ? "" : new String(buf, 0, n, StandardCharsets.UTF_8);
            }
        } catch (Throwable ignore) { return ""; }
    }

    /** Overwrite the last-crash file with {@code text}. */
    public static void writeCrash(Context context, String text) {
        try (FileOutputStream out = new FileOutputStream(
                new File(context.getApplicationContext().getFilesDir(), F_CRASH), false)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable ignore) {}
    }

    /** The stored last-crash report (stack trace), or empty if none. */
    public static String readCrash(Context context) {
        try {
            File f = new File(context.getApplicationContext().getFilesDir(), F_CRASH);
            if (!f.exists()) return "";
            // At most 8000 bytes of the report are returned.
            byte[] buf = new byte[(int) Math.min(f.length(), 8000)];
            try (FileInputStream in = new FileInputStream(f)) {
                int n = in.read(buf); return n <= 0 ? "" : new String(buf, 0, n, StandardCharsets.UTF_8);
            }
        } catch (Throwable ignore) { return ""; }
    }

    /** Upload a stored crash report to the backend on next opportunity (best-effort, async). */
    public static void uploadPending(final Context context) {
        try {
            final String raw = readCrash(context);
            if (raw.isEmpty()) return;
            Thread t = new Thread(() -> {
                try {
                    // The second line of the stored report is used as the message.
                    String msg = raw.split("\n", 3).length > 1 ? raw.split("\n", 3)[1] : "Crash report";
                    JSONObject b = new JSONObject()
                            .put("device_id", DeviceInfo.id(context))
                            .put("shop_uuid", LicenseManager.shopUuid(context))
                            .put("app_version", "2.0.16 (47)")
                            .put("model", Build.MANUFACTURER + " " + Build.MODEL)
                            .put("android", "API " + Build.VERSION.SDK_INT)
                            .put("message", "[pichla crash] " + msg)
                            .put("stack", raw.length() > 6000 ? raw.substring(0, 6000) : raw);
                    ApiResponse r = ApiClient.post(context, "v1/app/crash", b, false);
                    Log.d(TAG, "pending crash -> " + r.httpCode + " " + r.success);
                    // On failure the file stays, so the next call uploads it again.
                    if (r.success) { // delivered → don't re-upload next launch
                        File f = new File(context.getFilesDir(), F_CRASH);
                        if (f.exists()) f.delete();
                    }
                } catch (Throwable ignore) {}
            }, "crash-pending");
            t.start();
        } catch (Throwable ignore) {}
    }

    /** The stored last-crash report, or empty. */
    public static String lastCrash(Context context) { return readCrash(context); }
}
