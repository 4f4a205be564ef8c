package com.nortavia.pos.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nortavia.pos.BuildConfig;

import java.util.Locale;

/**
 * Navigation diagnostics written to Logcat.
 *
 * <p>Every launch decision emits one line in a fixed grammar (ACCEPTED / SUPPRESSED with the
 * caller, destination, reason, state and activity flags). Warnings and errors are always logged;
 * info, debug and lifecycle lines only in debug builds.
 *
 * <p>Free-text values logged through {@link #state} pass through {@link #safe}, which redacts
 * anything that looks like a secret.
 */
public final class NavLog {

    private NavLog() {}

    public static final String TAG = "NortaViaNavigation";

    public static void life(Activity a, String event) {
        // This early return and the one inside d() both gate on DEBUG, so lifecycle lines never
        // reach release logs.
        if (!BuildConfig.DEBUG) return;
        d("lifecycle", "activity=" + name(a) + " event=" + event + " " + flags(a));
    }

    public static void accepted(Activity from, String destination, String reason, String state) {
        // accepted goes through i(), so it logs only in debug builds, while suppressed goes
        // through w() and always logs.
        i("ACCEPTED", "from=" + name(from) + " -> " + destination + " reason=" + reason + " " + state + " " + flags(from));
    }

    public static void suppressed(Activity from, String destination, String reason, String state) {
        w("SUPPRESSED", "from=" + name(from) + " -X-> " + destination + " reason=" + reason + " " + state + " " + flags(from));
    }

    public static void state(String what, String from, String to) {
        i("STATE", what + ": " + safe(from) + " -> " + safe(to));
    }

    public static void permission(String permission, String decision) {
        d("PERMISSION", permission + " " + decision);
    }

    /** Logs that a user-facing screen failed to render, with the underlying exception. */
    public static void renderFailure(Activity a, String screen, Throwable t) {
        // Render failures use Log.e directly and are logged in every build.
        Log.e(TAG, "RENDER_FAILURE screen=" + screen + " activity=" + name(a) + " — NOT bypassing setup/licence, showing recovery state", t);
    }

    public static void e(String what, String detail, Throwable t) {
        Log.e(TAG, what + " " + detail, t);
    }

    public static void w(String what, String detail) {
        Log.w(TAG, what + " " + detail);
    }

    public static void i(String what, String detail) {
        if (!BuildConfig.DEBUG) return;
        Log.i(TAG, what + " " + detail);
    }

    public static void d(String what, String detail) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, what + " " + detail);
        }
    }

    // ── helpers ─────────────────────────────────────────────────────────────────────────────

    public static String name(Object o) {
        if (o == null) return "null";
        // For a Class argument this logs the class's own simple name rather than "Class".
        if (o instanceof Class) return ((Class<?>) o).getSimpleName();
        return o.getClass().getSimpleName();
    }

    /** " finishing destroyed top" — whichever of these flags apply. */
    public static String flags(Activity a) {
        // Each flag carries a leading space, and a null activity yields an empty string.
        if (a == null) return "";
        StringBuilder sb = new StringBuilder();
        // Each probe has its own try, so one failing probe does not drop the others.
        try { if (a.isFinishing()) sb.append(" finishing"); } catch (Throwable ignored) {}
        try { if (Nav.isDestroyed(a)) sb.append(" destroyed"); } catch (Throwable ignored) {}
        try { if (Nav.top() == a) sb.append(" top"); } catch (Throwable ignored) {}
        return sb.toString();
    }

    /**
     * Data-minimisation guard for anything logged as a free-text value. Deliberately aggressive:
     * over-redaction of a harmless value is acceptable (a redacted log line still reads
     * correctly); an under-redaction leak is not.
     */
    public static String safe(String v) {
        if (v == null) return "null";
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String lc = v.toLowerCase(Locale.ROOT);
        for (String bad : new String[] {
                "password", "passwd", "pin", "token", "secret", "api_key", "apikey",
                "access_token", "refresh_token", "authorization", "jwt", "credential" }) {
            // Matching is by substring in list order. "shipping" is redacted because it contains
            // "pin", and "access_token" always reports as "token" because that entry is checked
            // first.
            if (lc.contains(bad)) return "<redacted:" + bad + ">";
        }
        // JWT shape (header.payload.signature) — never ship one.
        if (v.length() > 40 && v.chars().filter(c -> c == '.').count() == 2 && !v.contains(" ")) {
            return "<redacted:jwt>";
        }
        // Four or more digits without a dash may be an id or account number — redact it.
        String digits = v.replaceAll("[^0-9]", "");
        // For example, "order 12345" is redacted, while "12-34-56" is kept because of the dash and
        // "v1.2.3" is kept with only three digits.
        if (digits.length() >= 4 && !v.contains("-")) return "<redacted:digits>";
        // Cap length so a blob can't flood logcat.
        return v.length() > 180 ? v.substring(0, 180) + "…" : v;
    }

    /** Overload for a raw {@link android.content.Context}. */
    public static String name(Context c) {
        // Java picks this overload over name(Object) for any Activity or Context argument, so both
        // must return the same simple name.
        return c == null ? "null" : c.getClass().getSimpleName();
    }
}
