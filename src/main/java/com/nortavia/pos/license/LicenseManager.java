/*
 * Keeps the shop's setup stage, profile, cached licence and subscription orders in one private
 * preference file, and wraps the licence server's endpoints. Network methods go through run, which
 * executes the request on the IO executor, turns a thrown exception or a null into an empty
 * ApiResponse, and posts the result to the main thread. In this class, licence status is written
 * by cacheState and markBanned; status and isActive read it back, and isActive also checks expiry,
 * clock and SecurityVault's seal. Orders go through payStart, payConfirm, then payStatus, all
 * keyed by the stored order number.
 */
package com.nortavia.pos.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.nortavia.pos.net.ApiClient;
import com.nortavia.pos.net.ApiResponse;
import com.nortavia.pos.ui.onboard.OnboardingWizardActivity;
import com.nortavia.pos.ui.plans.PlanCatalog;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavPolicy;
import com.nortavia.pos.util.SecurityVault;
import com.nortavia.pos.util.WhatsappSupport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The shop's setup stage, profile and licence, and the licence server's operations (state,
 * plans, gateways, setup, orders). The licence state is only ever taken from a server answer
 * ({@link #state} / {@link #cacheState}); nothing local makes it active.
 */
public final class LicenseManager {

    /** Runs on the main thread; {@code res} is never null. */
    public interface Callback { void onResult(ApiResponse res); }

    /**
     * One file for setup stage, drafts, profile, licence cache, gateway cache and orders. sp
     * exposes it to other classes.
     */
    private static final String PREFS = "licence_state";

    private LicenseManager() {}

    public static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- setup stage and draft

    public static String setupStage(Context c) {
        // Any unknown stored value reads as fresh, so callers only ever see the three NavPolicy
        // stages.
        String s = sp(c).getString("setup_stage", NavPolicy.STAGE_FRESH);
        if (NavPolicy.STAGE_DETAILS_SAVED.equals(s) || NavPolicy.STAGE_PERMISSIONS_DONE.equals(s)) return s;
        return NavPolicy.STAGE_FRESH;
    }

    public static void markPermissionsDone(Context c) {
        // The stage moves only from fresh, so a shop whose details are already saved is not sent
        // back to the permissions stage.
        if (NavPolicy.STAGE_FRESH.equals(setupStage(c))) {
            sp(c).edit().putString("setup_stage", NavPolicy.STAGE_PERMISSIONS_DONE).apply();
        }
    }

    public static boolean setupDone(Context c) {
        return NavPolicy.STAGE_DETAILS_SAVED.equals(setupStage(c));
    }

    public static boolean hasDraft(Context c) {
        return sp(c).getBoolean("draft_saved", false);
    }

    /**
     * Null when nothing is stored for the field. stashDraft stores "" for null inputs, so a
     * stashed field reads as "" rather than null.
     */
    public static String draft(Context c, String field) {
        return sp(c).getString("draft_" + field, null);
    }

    /**
     * Sets draft_saved, so hasDraft reports a draft even when every field is empty.
     */
    public static void stashDraft(Context c, String shop, String owner, String phone, String city, String mode) {
        sp(c).edit()
                .putString("draft_shop", nz(shop)).putString("draft_owner", nz(owner))
                .putString("draft_phone", nz(phone)).putString("draft_city", nz(city))
                .putString("draft_mode", nz(mode)).putBoolean("draft_saved", true)
                .apply();
    }

    /** Registers the shop on the server. Only a server success moves setup on. */
    public static void setup(Context c, String shop, String owner, String phone, String city, String email,
                             String mode, String password, Callback cb) {
        // The application context lets the background work run without holding the calling screen.
        Context app = c.getApplicationContext();
        run(cb, () -> {
            JSONObject body = new JSONObject()
                    .put("shop_name", nz(shop)).put("owner_name", nz(owner)).put("phone", nz(phone))
                    .put("city", nz(city)).put("email", nz(email)).put("mode", nz(mode))
                    .put("password", nz(password)).put("device_id", com.nortavia.pos.auth.DeviceInfo.id(app));
            ApiResponse res = ApiClient.post(app, "v1/shop/setup", body, false);
            // Only on success does the stage move to details-saved, with the profile stored, mode
            // reduced to cafe or retail, and the server's shop_uuid kept (falling back to the
            // current one). The draft keys are also removed then. A failure leaves the draft in
            // place for another attempt.
            if (res.success) {
                JSONObject d = res.dataOrEmpty();
                sp(app).edit()
                        .putString("setup_stage", NavPolicy.STAGE_DETAILS_SAVED)
                        .putString("shop_name", nz(shop)).putString("owner_name", nz(owner))
                        .putString("phone", nz(phone)).putString("city", nz(city))
                        .putString("mode", "cafe".equalsIgnoreCase(mode) ? "cafe" : "retail")
                        .putString("shop_uuid", d.optString("shop_uuid", shopUuid(app)))
                        .remove("draft_shop").remove("draft_owner").remove("draft_phone")
                        .remove("draft_city").remove("draft_mode").remove("draft_saved")
                        .apply();
                JSONObject lic = d.optJSONObject("license");
                // The setup answer may carry a licence, which is cached the same way as one from
                // the state request.
                if (lic != null) cacheState(app, lic);
            }
            return res;
        });
    }

    /** Registers the stored shop again when it has no server id yet. */
    public static void ensureServerShopRegistered(Context c, Callback cb) {
        Context app = c.getApplicationContext();
        String u = shopUuid(app);
        // A non-empty uuid without the acct_ prefix counts as registered, and a success is posted
        // without a request. An empty or acct_ uuid goes on to register.
        if (!u.isEmpty() && !u.startsWith("acct_")) {
            if (cb != null) AppExecutors.main().post(() -> cb.onResult(okResponse()));
            return;
        }
        // Saved profile values win and draft values fill the gaps; e.g. with no saved shop name
        // but a draft "Corner Cafe", the draft is sent.
        String shop = shopName(app).isEmpty() ? nz(draft(app, "shop")) : shopName(app);
        // With no shop name at all, a failed empty response is posted instead of calling setup.
        if (shop.isEmpty()) {
            if (cb != null) AppExecutors.main().post(() -> cb.onResult(new ApiResponse()));
            return;
        }
        String owner = ownerName(app).isEmpty() ? nz(draft(app, "owner")) : ownerName(app);
        String phone = phone(app).isEmpty() ? nz(draft(app, "phone")) : phone(app);
        String city = city(app).isEmpty() ? nz(draft(app, "city")) : city(app);
        // The stored account password is decrypted through SecurityVault before it is sent again
        // with the stored email and mode.
        String pass = SecurityVault.decrypt(app, sp(app).getString("setup_account_pass", ""));
        setup(app, shop, owner, phone, city, sp(app).getString("setup_account_email", ""), mode(app), pass, cb);
    }

    // ---------------------------------------------------------------- profile

    public static String shopUuid(Context c) { return sp(c).getString("shop_uuid", ""); }
    public static String shopName(Context c) { return sp(c).getString("shop_name", ""); }
    public static String ownerName(Context c) { return sp(c).getString("owner_name", ""); }
    public static String phone(Context c) { return sp(c).getString("phone", ""); }
    public static String city(Context c) { return sp(c).getString("city", ""); }

    /**
     * Defaults to retail when no mode has been saved.
     */
    public static String mode(Context c) { return sp(c).getString("mode", "retail"); }

    public static void setMode(Context c, String mode) {
        // Anything other than cafe, ignoring case and including null, is stored as retail.
        sp(c).edit().putString("mode", "cafe".equalsIgnoreCase(mode) ? "cafe" : "retail").apply();
    }

    public static boolean isCafe(Context c) { return "cafe".equalsIgnoreCase(mode(c)); }

    // ---------------------------------------------------------------- licence state

    /** Asks the server for the licence state and caches what it confirms. */
    public static void state(Context c, Callback cb) {
        Context app = c.getApplicationContext();
        // Uses the same request as LicenceStatusClient, so both update one licence cache.
        run(cb, () -> fetchStateBlocking(app));
    }

    /** The licence state request, shared with {@link LicenceStatusClient}. */
    static ApiResponse fetchStateBlocking(Context app) {
        ApiResponse res = ApiClient.get(app, "v1/license/state", null, true);
        // Only a successful answer touches the cache; on failure the previous cached licence stays
        // as it was.
        if (res.success) {
            JSONObject d = res.dataOrEmpty();
            JSONObject lic = d.optJSONObject("license");
            if (lic != null) cacheState(app, lic);
            // Runs after caching, so a banned licence or shop overrides whatever status cacheState
            // just stored. E.g. a licence that reads active with shop status suspended ends up
            // banned.
            if (isJsonBanned(lic) || isJsonBanned(d.optJSONObject("shop"))) {
                markBanned(app, extractBanReason(d, lic, d.optJSONObject("shop"), null, res.message));
            }
        }
        return res;
    }

    /** Stores a licence object that came from the server. */
    public static void cacheState(Context c, JSONObject license) {
        if (license == null) return;
        // Server statuses collapse: suspended, blocked and revoked become banned, and anything
        // unrecognised becomes "".
        String st = normaliseStatus(license.optString("status", ""));
        String expiresAt = license.optString("expires_at", license.optString("ends_at", ""));
        // A literal "null" string counts as no expiry.
        if ("null".equalsIgnoreCase(expiresAt)) expiresAt = "";
        long expMs = license.optLong("expires_at_ms", 0L);
        // expires_at_ms is preferred, then the parsed text. If both are unusable the result is 0,
        // which status and daysLeft read as no known expiry.
        if (expMs <= 0) expMs = parseExpiryMs(expiresAt);
        // -1 when the server sent no days_left, so daysLeft falls back to the expiry.
        int days = license.has("days_left") ? license.optInt("days_left", -1) : -1;
        SharedPreferences.Editor e = sp(c).edit()
                .putString("lic_status", st)
                .putString("lic_plan", license.optString("plan_name", license.optString("plan", "")))
                .putString("lic_expires_at", expiresAt)
                .putLong("lic_expires_ms", expMs)
                .putInt("lic_days_left", days);
        // A ban reason is kept only while the stored status stays banned.
        if (!"banned".equals(st)) e.remove("ban_reason");
        e.apply();
        // isActive later checks this seal against the status, shop uuid and expiry text as stored,
        // so the three are sealed together right after they are written.
        SecurityVault.sealLicenseState(c, st, shopUuid(c), expiresAt);
        // The same values are mirrored into AppPrefs for other readers.
        AppPrefs prefs = AppPrefs.get(c);
        prefs.setLicenseStatus(st);
        prefs.setLicenseExpiresAt(expMs);
        prefs.setLicenseDaysLeft(days);
    }

    /** "", pending, active, expired or banned; "expired" once a cached expiry has passed. */
    public static String status(Context c) {
        String st = sp(c).getString("lic_status", "");
        long exp = sp(c).getLong("lic_expires_ms", 0L);
        // Only active is downgraded on read. E.g. active with an expiry an hour ago reads expired,
        // while an unknown expiry (0) keeps it active.
        if ("active".equals(st) && exp > 0 && exp <= System.currentTimeMillis()) return "expired";
        return st;
    }

    /** Active only from a sealed server answer whose expiry lies ahead, with the clock not rolled back. */
    public static boolean isActive(Context c) {
        if (!"active".equals(status(c))) return false;
        // Unlike status, an unknown expiry (0) also fails here, so active needs a known future
        // expiry.
        if (sp(c).getLong("lic_expires_ms", 0L) <= System.currentTimeMillis()) return false;
        if (SecurityVault.isClockRolledBack(c)) return false;
        // Passes the same three values cacheState sealed, read back from the current store.
        return SecurityVault.verifyLicenseSeal(c, "active", shopUuid(c), expiresAt(c));
    }

    public static boolean isExpired(Context c) { return "expired".equals(status(c)); }
    public static boolean isPending(Context c) { return "pending".equals(status(c)); }
    public static boolean isBanned(Context c) { return "banned".equals(status(c)); }

    public static String banReason(Context c) { return sp(c).getString("ban_reason", ""); }

    /**
     * Writes banned to both stores but leaves the expiry, days and seal untouched. isActive then
     * returns false because the status is no longer active.
     */
    public static void markBanned(Context c, String reason) {
        sp(c).edit().putString("lic_status", "banned").putString("ban_reason", nz(reason)).apply();
        AppPrefs.get(c).setLicenseStatus("banned");
    }

    public static boolean isJsonBanned(JSONObject o) {
        if (o == null) return false;
        // Status is compared ignoring case, and either boolean flag on its own also counts as
        // banned.
        String st = o.optString("status", "").toLowerCase(Locale.US);
        return "banned".equals(st) || "suspended".equals(st) || "blocked".equals(st)
                || o.optBoolean("banned", false) || o.optBoolean("is_banned", false);
    }

    public static String extractBanReason(JSONObject data, JSONObject license, JSONObject shop, JSONObject order,
                                          String fallbackMessage) {
        // Checked in order license, shop, order, then data, and the first usable reason wins.
        // Within each object ban_reason is preferred over reason, and empty or "null" values are
        // skipped.
        for (JSONObject o : new JSONObject[]{license, shop, order, data}) {
            if (o == null) continue;
            String r = o.optString("ban_reason", o.optString("reason", ""));
            if (!r.isEmpty() && !"null".equalsIgnoreCase(r)) return r;
        }
        return nz(fallbackMessage);
    }

    /** Server codes that end the account (the login screen handles SHOP_INACTIVE itself). */
    public static boolean isErrorCodeBanned(String code) {
        if (code == null) return false;
        // Compared ignoring case; a null code is not banned.
        switch (code.toUpperCase(Locale.US)) {
            case "SHOP_BANNED": case "BANNED": case "SHOP_SUSPENDED": case "SHOP_BLOCKED":
            case "SHOP_INACTIVE": case "LICENSE_REVOKED":
                return true;
            default:
                return false;
        }
    }

    /** Clears the pending-order markers once the server approved the order; grants nothing. */
    public static void markApproved(Context c) {
        // Only the pending-order keys go; the local subscription_orders list keeps its history.
        sp(c).edit()
                .remove("pending_order_is_extension")
                .remove("order_no").remove("order_months").remove("order_payable_amount").remove("order_ref")
                .apply();
    }

    public static String planName(Context c) { return sp(c).getString("lic_plan", ""); }
    public static String expiresAt(Context c) { return sp(c).getString("lic_expires_at", ""); }

    /** Days left from the server answer, else from the cached expiry; -1 when unknown. */
    public static int daysLeft(Context c) {
        // A stored non-negative value from the server wins, including 0.
        int d = sp(c).getInt("lic_days_left", -1);
        if (d >= 0) return d;
        long exp = sp(c).getLong("lic_expires_ms", 0L);
        if (exp <= 0) return -1;
        // Whole days rounded down and never below 0. E.g. an expiry 36 hours away gives 1, and a
        // past expiry gives 0.
        return (int) Math.max(0, (exp - System.currentTimeMillis()) / 86_400_000L);
    }

    public static long resolveExpiryMillis(Context c) {
        return sp(c).getLong("lic_expires_ms", 0L);
    }

    /** Epoch ms from epoch digits (s or ms) or an ISO date/time; 0 when it cannot be read. */
    public static long parseExpiryMs(String raw) {
        if (raw == null) return 0L;
        String v = raw.trim();
        if (v.isEmpty() || "null".equalsIgnoreCase(v)) return 0L;
        // Nine or ten digits are read as seconds and eleven to thirteen as milliseconds. E.g.
        // "123456789" becomes 123456789000.
        if (v.matches("\\d{9,13}")) {
            long n = Long.parseLong(v);
            return v.length() <= 10 ? n * 1000L : n;
        }
        // Tried from the most specific format to the least, and the first one that parses wins.
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String f : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over.
                sdf.setLenient(false);
                // A time without an offset is read as UTC.
                if (!f.endsWith("XXX")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = sdf.parse(v);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {}
        }
        // An unreadable value gives 0, which the cache treats as no known expiry.
        return 0L;
    }

    // ---------------------------------------------------------------- plans and gateways

    public static void plans(Context c, Callback cb) {
        Context app = c.getApplicationContext();
        // The plan list is returned to the callback without being cached here.
        run(cb, () -> ApiClient.get(app, "v1/app/plans", null, false));
    }

    /** Fetches the payment gateways and caches them with the support number and pay page base. */
    public static void gateways(Context c, Callback cb) {
        Context app = c.getApplicationContext();
        run(cb, () -> {
            ApiResponse res = ApiClient.get(app, "v1/pay/gateways", null, false);
            if (res.success) {
                JSONObject d = res.dataOrEmpty();
                SharedPreferences.Editor e = sp(app).edit();
                JSONArray arr = d.optJSONArray("gateways");
                // Each part is stored only when present, so a missing part keeps its previously
                // cached value.
                if (arr != null) e.putString("cached_gateways", arr.toString());
                JSONObject sup = d.optJSONObject("support");
                if (sup != null && !sup.optString("whatsapp", "").isEmpty()) e.putString("whatsapp", sup.optString("whatsapp"));
                if (!d.optString("pay_url", "").isEmpty()) e.putString("pay_base", d.optString("pay_url"));
                e.apply();
            }
            return res;
        });
    }

    public static JSONArray cachedGateways(Context c) {
        try {
            // An unreadable cache reads as an empty list, which isGatewayEnabled treats as
            // everything enabled.
            return new JSONArray(sp(c).getString("cached_gateways", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** A gateway in the cached list, by canonical type; with no list cached nothing is disabled. */
    public static boolean isGatewayEnabled(Context c, String code) {
        JSONArray arr = cachedGateways(c);
        // With no cached list, every gateway counts as enabled.
        if (arr.length() == 0) return true;
        // The code is passed as both name and code, so matching goes by canonical type; e.g.
        // "JazzCash_Mobile" and a cached name "Jazz Cash" both give jazzcash.
        String want = canonicalGatewayType(code, code);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject gw = arr.optJSONObject(i);
            if (gw != null && want.equals(canonicalGatewayType(gw.optString("name"), gw.optString("code")))) {
                return isGatewayObjEnabled(gw);
            }
        }
        // A cached list that lacks the gateway means it is disabled.
        return false;
    }

    public static boolean isGatewayObjEnabled(JSONObject gw) {
        if (gw == null) return false;
        String st = gw.optString("status", "").toLowerCase(Locale.US);
        // A disabled, inactive or off status always wins. Otherwise enabled, is_enabled and active
        // are checked in that order, defaulting to true.
        if ("disabled".equals(st) || "inactive".equals(st) || "off".equals(st)) return false;
        return gw.optBoolean("enabled", gw.optBoolean("is_enabled", gw.optBoolean("active", true)));
    }

    public static String canonicalGatewayType(String name, String code) {
        // Checks run in this order over code then name: text containing both "easy" and "card"
        // gives easypaisa, and "Bank Card" gives bank_card because bank is checked before card.
        String s = (nz(code) + " " + nz(name)).toLowerCase(Locale.US);
        if (s.contains("jazz")) return "jazzcash";
        if (s.contains("easy")) return "easypaisa";
        if (s.contains("binance")) return "binance";
        if (s.contains("bank")) return "bank_card";
        if (s.contains("card")) return "card";
        // Otherwise the code, or the name when there is no code, is lowercased and reduced to
        // letters, digits and underscores; e.g. "Pay-Pro 2" gives "paypro2".
        String token = nz(code).isEmpty() ? nz(name) : nz(code);
        return token.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "");
    }

    /** The monthly price from the cached catalogue, else 1300; never the old 895 placeholder. */
    public static int resolveAuthoritativeUnitPrice(Context c) {
        // The first plan in catalogue order with a positive monthly price other than 895 wins. If
        // none qualifies, 1300 is returned.
        List<PlanCatalog.Plan> all = PlanCatalog.load(c);
        for (PlanCatalog.Plan p : all) {
            if (p.monthly > 0 && p.monthly != 895) return p.monthly;
        }
        return 1300;
    }

    // ---------------------------------------------------------------- orders

    /** Starts an order; the order number, months, amount and kind are kept before the callback. */
    public static void payStart(Context c, String planCode, int months, String gatewayCode, String kind, Callback cb) {
        Context app = c.getApplicationContext();
        run(cb, () -> {
            // Fewer than 1 month is raised to 1 for both the request and the local totals.
            int m = Math.max(1, months);
            int unit = resolveAuthoritativeUnitPrice(app);
            JSONObject body = new JSONObject()
                    .put("plan_code", nz(planCode)).put("months", m).put("gateway", nz(gatewayCode))
                    .put("kind", nz(kind)).put("shop_uuid", shopUuid(app));
            // The order is kept whenever an order number comes back, whether or not the success
            // flag is set.
            ApiResponse res = ApiClient.post(app, "v1/pay/start", body, true);
            JSONObject d = res.dataOrEmpty();
            JSONObject ord = d.optJSONObject("order");
            // The top-level order_no is preferred, then the one inside order.
            String orderNo = d.optString("order_no", ord == null ? "" : ord.optString("order_no", ""));
            if (!orderNo.isEmpty()) {
                // Payable is taken from the top level, then the order's payable_amount, then its
                // amount. A result of 0 or less falls back to months times unit; e.g. 3 months at
                // 1300 gives 3900.
                int payable = d.optInt("payable_amount", ord == null ? 0 : ord.optInt("payable_amount", ord.optInt("amount", 0)));
                if (payable <= 0) payable = m * unit;
                // Any kind other than "new", null included, marks the pending order as an
                // extension.
                sp(app).edit()
                        .putString("order_no", orderNo)
                        .putInt("order_months", m)
                        .putInt("order_payable_amount", payable)
                        .putBoolean("pending_order_is_extension", !"new".equals(kind))
                        .apply();
                // The local record counts 30 days per month and a discount of original minus
                // payable, floored at 0. E.g. 6 months at 1300 is 7800, so a payable of 7000 gives
                // a discount of 800.
                JSONObject local = new JSONObject()
                        .put("order_no", orderNo)
                        .put("plan_name", ord == null ? "" : ord.optString("plan_name", ""))
                        .put("months", m).put("days", m * 30)
                        .put("unit_price", unit).put("original_amount", m * unit)
                        .put("discount_amount", Math.max(0, m * unit - payable))
                        .put("payable_amount", payable).put("amount", payable)
                        .put("gateway", nz(gatewayCode)).put("tid", "")
                        .put("status", orderStatus(ord))
                        .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()))
                        .put("admin_verified", false)
                        .put("reject_reason", ord == null ? "" : ord.optString("reject_reason", ""));
                // putOrder puts this record first and drops any older one with the same number.
                putOrder(app, local);
            }
            return res;
        });
    }

    /** Sends the payment reference (TID) for the stored order; approves nothing. */
    public static void payConfirm(Context c, String reference, Callback cb) {
        Context app = c.getApplicationContext();
        run(cb, () -> {
            // Uses the stored order number, which is "" if no order was started.
            String orderNo = orderNo(app);
            // The reference is saved before the request so openWhatsApp can quote it even if the
            // request fails.
            sp(app).edit().putString("order_ref", nz(reference)).apply();
            JSONObject local = getSubscriptionOrderByNo(app, orderNo);
            // The local copy is updated only when the order is already in the local list.
            if (local != null) {
                local.put("tid", nz(reference));
                putOrder(app, local);
            }
            JSONObject body = new JSONObject().put("order_no", orderNo).put("tid", nz(reference));
            return ApiClient.post(app, "v1/pay/confirm", body, true);
        });
    }

    /** Asks for the stored order's status and updates the local order list with it. */
    public static void payStatus(Context c, Callback cb) {
        Context app = c.getApplicationContext();
        run(cb, () -> {
            String orderNo = orderNo(app);
            ApiResponse res = ApiClient.get(app, "v1/pay/status",
                    Collections.singletonMap("order_no", orderNo), true);
            // Only an order object in the answer changes the local copy; a failed request leaves
            // it unchanged.
            JSONObject ord = res.dataOrEmpty().optJSONObject("order");
            if (ord != null) {
                JSONObject local = getSubscriptionOrderByNo(app, ord.optString("order_no", orderNo));
                if (local != null) {
                    local.put("status", orderStatus(ord));
                    // admin_verified becomes true only for approved; rejected and pending both
                    // give false.
                    local.put("admin_verified", "APPROVED".equals(orderStatus(ord)));
                    // Keeps the earlier reject_reason when the answer has none.
                    local.put("reject_reason", ord.optString("reject_reason", local.optString("reject_reason")));
                    putOrder(app, local);
                }
            }
            return res;
        });
    }

    public static String orderNo(Context c) { return sp(c).getString("order_no", ""); }

    public static JSONArray getSubscriptionOrders(Context c) {
        try {
            return new JSONArray(sp(c).getString("subscription_orders", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONObject getSubscriptionOrderByNo(Context c, String orderNo) {
        // "#", surrounding spaces and case are ignored; e.g. "#A12 " matches "a12". An empty
        // number gives null.
        String want = nz(orderNo).replace("#", "").trim();
        if (want.isEmpty()) return null;
        JSONArray arr = getSubscriptionOrders(c);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null && want.equalsIgnoreCase(o.optString("order_no").replace("#", "").trim())) return o;
        }
        return null;
    }

    /**
     * Synchronized on the class, so two IO tasks cannot interleave their read, rebuild and write
     * of the list.
     */
    private static synchronized void putOrder(Context c, JSONObject order) {
        JSONArray arr = getSubscriptionOrders(c);
        JSONArray out = new JSONArray();
        // The given order goes first, followed by the others minus any with the same number
        // (ignoring case). The list stays newest first with no duplicates.
        out.put(order);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null && !o.optString("order_no").equalsIgnoreCase(order.optString("order_no"))) out.put(o);
        }
        sp(c).edit().putString("subscription_orders", out.toString()).apply();
    }

    private static String orderStatus(JSONObject ord) {
        String st = ord == null ? "" : ord.optString("status", "").toLowerCase(Locale.US);
        if ("approved".equals(st)) return "APPROVED";
        if ("rejected".equals(st) || "declined".equals(st)) return "REJECTED";
        return "PENDING";
    }

    // ---------------------------------------------------------------- account

    /** After a sign-in, takes the account's shop profile from the server (best effort). */
    public static void restoreOldAccountOnLogin(Context c, String user, String password) {
        Context app = c.getApplicationContext();
        AppExecutors.io().execute(() -> {
            ApiResponse res = ApiClient.get(app, "v1/shop/profile", null, true);
            // A failed request or an answer without a shop changes nothing, and nothing reports
            // back.
            if (!res.success) return;
            JSONObject shop = res.dataOrEmpty().optJSONObject("shop");
            if (shop == null) return;
            SharedPreferences.Editor e = sp(app).edit();
            // Empty fields are skipped, so gaps in the server profile do not erase local values.
            if (!shop.optString("shop_uuid").isEmpty()) e.putString("shop_uuid", shop.optString("shop_uuid"));
            if (!shop.optString("shop_name").isEmpty()) e.putString("shop_name", shop.optString("shop_name"));
            if (!shop.optString("owner_name").isEmpty()) e.putString("owner_name", shop.optString("owner_name"));
            if (!shop.optString("city").isEmpty()) e.putString("city", shop.optString("city"));
            e.apply();
        });
    }

    /** Sends the shop profile to the server in the background; never throws. */
    public static void syncCustomerMainDataToServerAsync(Context c) {
        Context app = c.getApplicationContext();
        AppExecutors.io().execute(() -> {
            try {
                JSONObject body = new JSONObject()
                        .put("shop_uuid", shopUuid(app)).put("shop_name", shopName(app))
                        .put("owner_name", ownerName(app)).put("phone", phone(app))
                        .put("city", city(app)).put("mode", mode(app));
                ApiClient.post(app, "v1/shop/profile", body, true);
            } catch (Throwable ignored) {}
        });
    }

    // ---------------------------------------------------------------- screens

    public static void openFlow(Context c, String step) {
        Activity a = Nav.hostActivity(c);
        // With a host activity, the wizard opens as a new root through Nav, tagged with the step.
        if (a != null) {
            Nav.goRoot(a, OnboardingWizardActivity.class, step, "OPEN_FLOW_" + step);
            return;
        }
        // From a context that is not an activity, Android needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        Intent i = new Intent(c, OnboardingWizardActivity.class)
                .putExtra(OnboardingWizardActivity.EXTRA_STEP, step)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
    }

    /** Opens a WhatsApp chat with support about the stored order. */
    public static void openWhatsApp(Context c) {
        String number = WhatsappSupport.number(c);
        // With no known number, a toast is shown and no intent is sent.
        if (number.isEmpty()) {
            Toast.makeText(c, "No support number is known yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The message quotes the shop name, stored order number and stored reference, each "" when
        // missing.
        String msg = "Hello, shop " + shopName(c) + ", order " + orderNo(c)
                + ", TID " + sp(c).getString("order_ref", "") + ". Please check my payment.";
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/" + number + "?text=" + URLEncoder.encode(msg, "UTF-8")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // E.g. when no app can open the link, a toast replaces the chat.
            Toast.makeText(c, "WhatsApp could not be opened.", Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void run(Callback cb, Callable<ApiResponse> work) {
        AppExecutors.io().execute(() -> {
            ApiResponse res;
            try {
                res = work.call();
            } catch (Exception e) {
                // A thrown exception becomes an empty response with a message, and a null result
                // also becomes an empty response. The callback therefore never gets null.
                res = new ApiResponse();
                res.message = "The request could not be made.";
            }
            if (res == null) res = new ApiResponse();
            final ApiResponse r = res;
            // The callback runs on the main thread even when the work failed.
            if (cb != null) AppExecutors.main().post(() -> cb.onResult(r));
        });
    }

    /**
     * A success made without any request, used for a shop that is already registered.
     */
    private static ApiResponse okResponse() {
        ApiResponse r = new ApiResponse();
        r.success = true;
        r.networkOk = true;
        return r;
    }

    private static String normaliseStatus(String s) {
        String v = nz(s).toLowerCase(Locale.US);
        switch (v) {
            case "active": case "pending": case "expired": return v;
            // Every ended-account status collapses to banned, so status and isBanned only need to
            // check one value.
            case "banned": case "suspended": case "blocked": case "revoked": return "banned";
            default: return "";
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
