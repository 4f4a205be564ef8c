package com.nortavia.pos.license;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortavia.pos.net.ApiResponse;
import com.nortavia.pos.util.AppExecutors;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The licence server's answer as the routing reads it. It asks through the same request as
 * {@link LicenseManager#state}, so both share one cached licence, and keeps the last answer for
 * {@link LicenceRouter#snapshot}.
 */
public final class LicenceStatusClient {

    /** {@code status} may be null. */
    public interface Callback { void onStatus(LicenceStatus status); }

    private static final String PREFS = "licence_status";

    private LicenceStatusClient() {}

    /** Asks off the main thread; the callback runs on the main thread. */
    public static void status(Context c, Callback cb) {
        Context app = c.getApplicationContext();
        AppExecutors.io().execute(() -> {
            LicenceStatus s = statusBlocking(app);
            if (cb != null) AppExecutors.main().post(() -> cb.onStatus(s));
        });
    }

    /** Blocking; for worker threads. */
    public static LicenceStatus statusBlocking(Context c) {
        Context app = c.getApplicationContext();
        ApiResponse res;
        try {
            res = LicenseManager.fetchStateBlocking(app);
        } catch (Exception e) {
            res = new ApiResponse();
        }
        LicenceStatus s = map(app, res);
        remember(app, s);
        return s;
    }

    private static LicenceStatus map(Context c, ApiResponse res) {
        LicenceStatus s = new LicenceStatus();
        s.success = res.success;
        s.networkOk = res.networkOk;
        if (!res.networkOk) {
            s.state = "OFFLINE";
            // Offline grace only for a licence the server confirmed earlier and that is still valid.
            s.offlineGraceAllowed = LicenseManager.isActive(c);
            s.daysLeft = LicenseManager.daysLeft(c);
            s.expiresAtMs = LicenseManager.resolveExpiryMillis(c);
            return s;
        }
        JSONObject d = res.dataOrEmpty();
        JSONObject lic = d.optJSONObject("license");
        String raw = d.optString("state", lic == null ? "" : lic.optString("status", ""));
        if (raw.isEmpty() && !res.success) raw = res.errorCode;
        s.state = known(raw.toUpperCase(Locale.US));
        if (res.success && lic != null) {
            s.daysLeft = lic.has("days_left") ? lic.optInt("days_left", -1) : -1;
            s.expiresAtMs = lic.optLong("expires_at_ms", 0L);
            if (s.expiresAtMs <= 0) s.expiresAtMs = LicenseManager.parseExpiryMs(lic.optString("expires_at", ""));
        }
        // The server confirms an active licence only through a successful answer that the
        // licence cache also holds as active.
        boolean active = res.success && "ACTIVE".equals(s.state) && LicenseManager.isActive(c);
        s.unlocked = active;
        s.confirmed = active;
        return s;
    }

    private static String known(String st) {
        switch (st) {
            case "ACTIVE": case "PENDING": case "EXPIRED": case "BLOCKED": case "REVOKED":
            case "SUSPENDED": case "NO_ACCOUNT": case "INVALID":
                return st;
            case "BANNED": return "BLOCKED";
            default: return "UNKNOWN";
        }
    }

    private static void remember(Context c, LicenceStatus s) {
        prefs(c).edit()
                .putString("state", s.state)
                .putBoolean("network_ok", s.networkOk)
                .putBoolean("unlocked", s.unlocked)
                .putBoolean("confirmed", s.confirmed)
                .putBoolean("grace", s.offlineGraceAllowed)
                .apply();
    }

    static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
