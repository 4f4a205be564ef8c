/*
 * Runs the licence and subscription screen: a live countdown to licence expiry, the active-plan
 * card, a plan list with a month selector and price bar, the cached payment gateways and the
 * user's past subscription orders. Everything is first drawn from cached values in AppPrefs and
 * LicenseManager preferences. Background calls (LicenseManager callbacks plus an io-thread
 * ApiClient fetch) then refresh those caches and re-run applyCurrent, renderBar, renderGateways
 * and renderSubscriptionOrdersHistory on the main thread. The fields plans, selected,
 * selectedMonths and current are shared by all render paths, and every price shown or handed to
 * OnboardingWizardActivity is derived from activeMonthlyPrice times selectedMonths.
 */
package com.nortavia.pos.ui.plans;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;
import com.nortavia.pos.databinding.ActivityPlansBinding;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.net.ApiClient;
import com.nortavia.pos.net.ApiResponse;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlansActivity extends AppCompatActivity {

    private ActivityPlansBinding binding;
    private AppPrefs prefs;
    /**
     * Plan catalog shown in the list; replaced as a whole only when a refresh parses a non-empty
     * list, and passed to the adapter again through submit each time.
     */
    private List<PlanCatalog.Plan> plans;
    private PlanAdapter adapter;
    private boolean yearly = false;   // monthly pricing only
    /**
     * Index into plans of the highlighted plan; it decides the monthly price used everywhere, and
     * refresh paths clamp it so it stays within the current list size.
     */
    private int selected = 0;
    /**
     * Number of months to buy, set only by the month buttons to one of 1, 2, 3, 4, 5, 6 or 12;
     * multiplied by the monthly price in renderBar and passed to the wizard.
     */
    private int selectedMonths = 1;

    /**
     * Bound to the main looper so each tick runs on the UI thread and may update views directly.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself one second later after every tick until the activity is finishing, forming a
     * single repeating chain that onPause cancels.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateExpiryCountdown();
            if (!isFinishing()) {
                countdownHandler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * Last known current-plan JSON, filled either lazily from prefs in applyCurrent or from the
     * "current" object of the plans response; expiryMillis and applyCurrent both read its expiry
     * and code fields.
     */
    private JSONObject current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPlansBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Prefs and the catalog must be loaded before the adapter and renderBar below, which read
        // both.
        prefs = AppPrefs.get(this);
        plans = PlanCatalog.load(this);

        binding.toolbar.setNavigationOnClickListener(v -> finish());
        if (binding.buttonBackPlans != null) {
            binding.buttonBackPlans.setOnClickListener(v -> finish());
        }
        // Provisional header from cached prefs; applyCurrent rewrites it moments later with the
        // uppercased status and store name.
        binding.textCurrentPlan.setText("CURRENT LICENCE · " + prefs.getLicenseStatus() + " · " + prefs.getStoreName());

        // Tapping a plan updates selected and redraws the price bar, so the total follows the
        // chosen plan's monthly price.
        adapter = new PlanAdapter(plans, prefs.getCurrency(), selected, position -> {
            selected = position;
            renderBar();
        });
        binding.recyclerPlans.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerPlans.setNestedScrollingEnabled(false);
        binding.recyclerPlans.setAdapter(adapter);

        // Only the monthly cycle is offered: the cycle toggle is hidden and the buy button opens
        // the upgrade flow with no preselected gateway.
        yearly = false;
        binding.toggleCycle.setVisibility(View.GONE);
        binding.buttonBuy.setVisibility(View.VISIBLE);
        binding.textPlansFootnote.setText("Monthly plan only · Select the number of months below to extend or renew.");
        binding.buttonBuy.setOnClickListener(v -> openUpgrade());

        // Listeners first, then the initial highlight, which marks the one-month button because
        // selectedMonths starts at 1.
        wireMonthButtons();
        styleMonthButtons();

        // renderBar runs before applyCurrent so the bar has content, and applyCurrent may move
        // selected to the active plan and redraw it again.
        renderBar();
        applyCurrent();

        // Render cached payment gateways first for immediate feedback
        renderGateways();

        // Render the user's subscription order history
        renderSubscriptionOrdersHistory();

        // Wire manual Sync Status button
        View btnSyncOrders = findViewById(R.id.btnRefreshPlanOrders);
        // findViewById returns null when the layout has no such view, so the listener is wired
        // only when the button exists.
        if (btnSyncOrders != null) {
            btnSyncOrders.setOnClickListener(v -> syncPlanOrdersAndLicense(true));
        }

        // Wire manual Refresh Gateways button
        View btnRefreshGw = findViewById(R.id.btnRefreshGateways);
        if (btnRefreshGw != null) {
            btnRefreshGw.setOnClickListener(v -> refreshGatewaysFromBackend(true));
        }

        // The countdown starts at once from cached data, while the network refreshes are posted to
        // run after onCreate returns so the cached render appears first.
        startExpiryCountdown();
        binding.getRoot().post(() -> {
            refreshFromServer();
            // Silent background sync on load
            syncPlanOrdersAndLicense(false);
            // Background fetch of live gateways
            refreshGatewaysFromBackend(false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyCurrent();
        renderBar();
        startExpiryCountdown();
        renderGateways();
        renderSubscriptionOrdersHistory();

        // Sync to keep remaining days fresh on screen
        syncPlanOrdersAndLicense(false);
        // Background check of live gateways
        refreshGatewaysFromBackend(false);
    }

    @Override
    protected void onPause() {
        // Stopping here means no ticks run while the screen is not in the foreground; onResume
        // starts the chain again.
        stopExpiryCountdown();
        super.onPause();
    }

    private void startExpiryCountdown() {
        // Removing any pending tick first keeps repeated start calls from stacking several chains
        // that would tick faster than once a second.
        countdownHandler.removeCallbacks(countdownRunnable);
        countdownHandler.post(countdownRunnable);
    }

    private void stopExpiryCountdown() {
        countdownHandler.removeCallbacks(countdownRunnable);
    }

    /**
     * Picks the expiry instant in order: the later of LicenseManager's value and the one in
     * current, then the saved prefs expiry, then a persisted local anchor. Inside current,
     * expires_at_ms wins over expiresAtMs, which wins over parsing ends_at or expires_at text.
     */
    private long expiryMillis() {
        long flowExpiry = LicenseManager.resolveExpiryMillis(this);
        long currentExpiry = 0L;
        if (current != null) {
            currentExpiry = current.optLong("expires_at_ms", 0L);
            if (currentExpiry <= 0L) {
                currentExpiry = current.optLong("expiresAtMs", 0L);
            }
            if (currentExpiry <= 0L) {
                String expRaw = current.optString("ends_at", current.optString("expires_at", ""));
                currentExpiry = parseExpiryDate(expRaw);
            }
        }
        // Taking the maximum means a renewal known to only one source still extends the countdown;
        // both being zero falls through to the saved value.
        long expiryAt = Math.max(flowExpiry, currentExpiry);
        if (expiryAt > 0L) return expiryAt;
        long savedExpiry = prefs == null ? 0L : prefs.getLicenseExpiresAt();
        if (savedExpiry > 0L) return savedExpiry;

        // Without a known expiry, anchor a local countdown and persist it.
        try {
            // With no known expiry, the anchor is reused while it lies in the future and recreated
            // once it has passed or was never stored (0).
            SharedPreferences sp = LicenseManager.sp(this);
            long timerAnchor = sp.getLong("plan_timer_anchor_ms", 0L);
            long now = System.currentTimeMillis();
            if (timerAnchor <= now) {
                // Use the known days left, falling back to 30 days.
                int defaultDays = LicenseManager.daysLeft(this);
                if (defaultDays <= 0) defaultDays = prefs != null ? prefs.getLicenseDaysLeft() : 0;
                if (defaultDays <= 0) defaultDays = 30;
                // The 24L forces long arithmetic so the product cannot overflow int; for the
                // 30-day fallback the anchor is now + 2,592,000,000 ms.
                timerAnchor = now + (defaultDays * 24L * 60L * 60L * 1000L);
                // Persisting the anchor makes every one-second tick count down to the same instant
                // instead of restarting the full span on each call.
                sp.edit().putLong("plan_timer_anchor_ms", timerAnchor).apply();
            }
            return timerAnchor;
        } catch (Throwable ignored) {}
        return 0L;
    }

    /**
     * Tries LicenseManager's parser first, then four patterns in order; the two ending in a
     * literal Z are read as UTC, the other two in the device's default time zone, and 0 means no
     * usable date.
     */
    private long parseExpiryDate(String raw) {
        long parsed = LicenseManager.parseExpiryMs(raw);
        if (parsed > 0L) return parsed;
        if (raw == null || raw.trim().isEmpty() || "null".equalsIgnoreCase(raw)) return 0L;

        String value = raw.trim();
        // Order matters: SimpleDateFormat.parse(String) may stop before the end of the text, so a
        // date-only pattern tried first would accept a full timestamp and drop its time of day.
        String[] formats = new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"
        };
        for (String format : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                // Strict mode makes out-of-range fields such as month 13 fail and move on to the
                // next pattern instead of rolling over.
                sdf.setLenient(false);
                if (format.endsWith("'Z'")) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                Date date = sdf.parse(value);
                if (date != null) return date.getTime();
            } catch (ParseException ignored) {}
        }
        return 0L;
    }

    /**
     * Splits the remaining milliseconds into the text line and four grid cells; for example
     * 90,061,000 ms gives 90,061 s, 1 day, 3,661 s into the day for 1 hour, 61 s into the hour for
     * 1 minute, and 1 second.
     */
    private void updateExpiryCountdown() {
        if (binding == null) {
            return;
        }
        long expiryAt = expiryMillis();
        if (expiryAt <= 0L) {
            binding.textExpiryCountdown.setText("License expiry: no fixed expiry");
            binding.textDaysValue.setText("--");
            binding.textHoursValue.setText("--");
            binding.textMinutesValue.setText("--");
            binding.textSecondsValue.setText("--");
            return;
        }

        // Clamping at zero keeps a past expiry from producing negative parts and sends it into the
        // expired branch below.
        long remaining = Math.max(0L, expiryAt - System.currentTimeMillis());
        long totalSeconds = remaining / 1000L;
        long days = totalSeconds / (24L * 60L * 60L);
        long hours = (totalSeconds % (24L * 60L * 60L)) / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;

        if (remaining <= 0L) {
            binding.textExpiryCountdown.setText("Your Plan Has Expired — Please Renew Below");
            binding.textDaysValue.setText("00");
            binding.textHoursValue.setText("00");
            binding.textMinutesValue.setText("00");
            binding.textSecondsValue.setText("00");
            
            // Forces the badge to the expired style on every tick, whatever status applyCurrent
            // last set it to.
            TextView badge = findViewById(R.id.textActiveBadge);
            if (badge != null) {
                badge.setText("● EXPIRED");
                badge.setBackgroundResource(R.drawable.qt_v2_pill_red);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_red_deep));
            }
            return;
        }

        binding.textExpiryCountdown.setText(String.format(Locale.US,
                "License remaining  ·  %d days  %02d hrs  %02d min  %02d sec",
                days, hours, minutes, seconds));
        
        // Update the countdown grid panels
        binding.textDaysValue.setText(String.format(Locale.US, "%02d", days));
        binding.textHoursValue.setText(String.format(Locale.US, "%02d", hours));
        binding.textMinutesValue.setText(String.format(Locale.US, "%02d", minutes));
        binding.textSecondsValue.setText(String.format(Locale.US, "%02d", seconds));

        // Pulse effect on seconds for each tick
        binding.textSecondsValue.setScaleX(1.08f);
        binding.textSecondsValue.setScaleY(1.08f);
        binding.textSecondsValue.animate().scaleX(1f).scaleY(1f).setDuration(220).start();
    }

    /**
     * Asks LicenseManager for licence state, then for payment status, and redraws only after both
     * callbacks have run; only a manual sync shows the busy label, disables the button and reports
     * the remaining days in a toast.
     */
    private void syncPlanOrdersAndLicense(final boolean showToast) {
        TextView btnSync = findViewById(R.id.btnRefreshPlanOrders);
        if (btnSync != null && showToast) {
            btnSync.setText("Syncing…");
            btnSync.setEnabled(false);
        }
        
        LicenseManager.state(this, statusRes -> {
            LicenseManager.payStatus(this, payRes -> {
                // The callback may arrive after the screen has been torn down, so nothing is
                // touched once the binding is gone or the activity is finishing.
                if (binding == null || isFinishing()) {
                    return;
                }
                if (btnSync != null) {
                    btnSync.setText("Sync Status");
                    btnSync.setEnabled(true);
                }
                applyCurrent();
                renderBar();
                updateExpiryCountdown();
                renderSubscriptionOrdersHistory();
                if (showToast) {
                    int days = LicenseManager.daysLeft(this);
                    Toast.makeText(this, "Synced! Remaining balance: " + days + (days == 1 ? " day" : " days"), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /**
     * Rebuilds the order list from LicenseManager's cached orders; clearing the container first
     * keeps repeated calls from duplicating rows, and an empty or missing array shows the
     * empty-state text instead.
     */
    private void renderSubscriptionOrdersHistory() {
        if (binding == null || isFinishing()) return;
        LinearLayout box = findViewById(R.id.containerPlanOrdersHistory);
        TextView emptyTv = findViewById(R.id.textNoPlanOrders);
        if (box == null) return;

        JSONArray arr = LicenseManager.getSubscriptionOrders(this);
        box.removeAllViews();

        if (arr == null || arr.length() == 0) {
            if (emptyTv != null) {
                emptyTv.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (emptyTv != null) {
            emptyTv.setVisibility(View.GONE);
        }

        float d = getResources().getDisplayMetrics().density;
        Typeface bodyFont = ResourcesCompat.getFont(this, R.font.dmsans);
        Typeface dispFont = ResourcesCompat.getFont(this, R.font.bricolage_800);
        // Falls back to "Rs" when the saved currency is null or empty; the same rule is repeated
        // in each price-formatting method.
        String cur = (prefs != null && prefs.getCurrency() != null && !prefs.getCurrency().isEmpty()) ? prefs.getCurrency() : "Rs";

        for (int i = 0; i < arr.length(); i++) {
            JSONObject ord = arr.optJSONObject(i);
            if (ord == null) continue;

            String ordNo = ord.optString("order_no", "QT-1042");
            String pName = ord.optString("plan_name", "Sample POS Monthly");
            // Months are floored at 1, so a zero or negative value still shows one month and gives
            // a positive default day count.
            int m = Math.max(1, ord.optInt("months", 1));
            // When the order carries no explicit figures the values cascade: days = months × 30,
            // original = months × unit price (the selected plan's price by default), payable =
            // payable_amount, else amount, else original minus discount; with 3 months at 1,500
            // and no discount that gives 90 days and 4,500.
            int daysAdded = ord.optInt("days", m * 30);
            int unitPrice = ord.optInt("unit_price", activeMonthlyPrice());
            int origAmt = ord.optInt("original_amount", m * unitPrice);
            int discAmt = Math.max(0, ord.optInt("discount_amount", 0));
            int amt = ord.optInt("payable_amount", ord.optInt("amount", origAmt - discAmt));
            String gw = ord.optString("gateway", "JazzCash");
            String tid = ord.optString("tid", "");
            // Uppercasing lets a status in any letter case match the comparisons below.
            String status = ord.optString("status", "PENDING").toUpperCase(Locale.US);
            String dateStr = ord.optString("created_at", "");

            // An order counts as approved only when its status is APPROVED and admin_verified is
            // true; any other status that is not REJECTED, including APPROVED without
            // verification, shows as pending.
            boolean isApproved = "APPROVED".equals(status) && ord.optBoolean("admin_verified", false);
            boolean isRejected = "REJECTED".equals(status);

            // Row container
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setBackgroundResource(R.drawable.qt_v2_checkout_totals_bg);
            int pH = Math.round(12 * d);
            int pV = Math.round(11 * d);
            row.setPadding(pH, pV, pH, pV);

            // Top Row: Order ID + Status Badge
            LinearLayout top = new LinearLayout(this);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setGravity(android.view.Gravity.CENTER_VERTICAL);

            TextView ordTv = new TextView(this);
            // Adds a leading "#" only when the order number lacks one, so it never appears twice.
            ordTv.setText(ordNo.startsWith("#") ? ordNo : "#" + ordNo);
            ordTv.setTypeface(dispFont, Typeface.BOLD);
            ordTv.setTextSize(13.5f);
            ordTv.setTextColor(ContextCompat.getColor(this, R.color.qt_ink));
            top.addView(ordTv);

            TextView pill = new TextView(this);
            if (isApproved) {
                pill.setText("● APPROVED");
                pill.setBackgroundResource(R.drawable.qt_v2_pill_green);
                pill.setTextColor(ContextCompat.getColor(this, R.color.qt_green_deep));
            } else if (isRejected) {
                pill.setText("● REJECTED");
                pill.setBackgroundResource(R.drawable.qt_v2_pill_red);
                pill.setTextColor(ContextCompat.getColor(this, R.color.qt_red_deep));
            } else {
                pill.setText("● PENDING APPROVAL");
                pill.setBackgroundResource(R.drawable.qt_v2_pill_amber);
                pill.setTextColor(ContextCompat.getColor(this, R.color.qt_amber_deep));
            }
            pill.setTypeface(bodyFont, Typeface.BOLD);
            pill.setTextSize(10f);
            pill.setPadding(Math.round(8 * d), Math.round(2.5f * d), Math.round(8 * d), Math.round(2.5f * d));
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            plp.leftMargin = Math.round(8 * d);
            top.addView(pill, plp);

            // Spacer
            View spacer = new View(this);
            // A zero-width view with weight 1 takes the leftover space and pushes the amount to
            // the right edge of the row.
            top.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));

            TextView amtTv = new TextView(this);
            // %,d with Locale.US inserts comma grouping, so 4500 becomes "Rs 4,500".
            amtTv.setText(String.format(Locale.US, "%s %,d", cur, amt));
            amtTv.setTypeface(dispFont, Typeface.BOLD);
            amtTv.setTextSize(14f);
            amtTv.setTextColor(ContextCompat.getColor(this, R.color.qt_blue_deep));
            top.addView(amtTv);

            row.addView(top);

            // Middle Row: Plan Name + Months
            TextView midTv = new TextView(this);
            midTv.setText(pName + "  ·  " + m + (m == 1 ? " Month" : " Months") + " (+" + daysAdded + " Days)");
            midTv.setTypeface(bodyFont, Typeface.BOLD);
            midTv.setTextSize(12f);
            midTv.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_2));
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.topMargin = Math.round(4 * d);
            row.addView(midTv, mlp);

            // Bottom Row: Gateway + TID + Date
            TextView subTv = new TextView(this);
            StringBuilder sb = new StringBuilder();
            // An empty gateway string shows the same fallback label as a missing key; TID and date
            // are appended only when present.
            sb.append("Gateway: ").append(gw.isEmpty() ? "JazzCash" : gw);
            if (!tid.isEmpty()) sb.append("  ·  TID: ").append(tid);
            if (!dateStr.isEmpty()) sb.append("  ·  ").append(dateStr);
            subTv.setText(sb.toString());
            subTv.setTypeface(bodyFont);
            subTv.setTextSize(11f);
            subTv.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            slp.topMargin = Math.round(2 * d);
            row.addView(subTv, slp);

            // The lambda captures this iteration's order object, so each row opens the details of
            // its own order.
            row.setOnClickListener(v -> showSubscriptionOrderDetails(ord));

            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is applied only from the second row on, so spacing appears between
            // rows and not above the first.
            if (i > 0) {
                rlp.topMargin = Math.round(8 * d);
            }
            box.addView(row, rlp);
        }
    }

    /**
     * Derives every figure with the same defaults as the list rows so both views agree; a change
     * to one derivation must be made in the other too.
     */
    private void showSubscriptionOrderDetails(final JSONObject ord) {
        if (ord == null) return;
        String ordNo = ord.optString("order_no", "QT-1042");
        String pName = ord.optString("plan_name", "Sample POS Monthly");
        int m = Math.max(1, ord.optInt("months", 1));
        int daysAdded = ord.optInt("days", m * 30);
        int unitPrice = ord.optInt("unit_price", activeMonthlyPrice());
        int origAmt = ord.optInt("original_amount", m * unitPrice);
        int discAmt = Math.max(0, ord.optInt("discount_amount", 0));
        int amt = ord.optInt("payable_amount", ord.optInt("amount", origAmt - discAmt));
        String gw = ord.optString("gateway", "JazzCash");
        String tid = ord.optString("tid", "");
        String status = ord.optString("status", "PENDING").toUpperCase(Locale.US);
        String dateStr = ord.optString("created_at", "");

        boolean isApproved = "APPROVED".equals(status) && ord.optBoolean("admin_verified", false);
        boolean isRejected = "REJECTED".equals(status);
        String cur = (prefs != null && prefs.getCurrency() != null && !prefs.getCurrency().isEmpty()) ? prefs.getCurrency() : "Rs";

        StringBuilder msg = new StringBuilder();
        msg.append("Order Number: ").append(ordNo.startsWith("#") ? ordNo : "#" + ordNo).append("\n");
        msg.append("Status: ").append(isApproved ? "APPROVED (Days Credited)" : (isRejected ? "REJECTED BY ADMIN" : "PENDING ADMIN APPROVAL")).append("\n");
        msg.append("Plan: ").append(pName).append("\n");
        msg.append("Duration: ").append(m).append(m == 1 ? " Month" : " Months").append(" (+").append(daysAdded).append(" Days)\n");
        // Original amount and discount are listed only when the discount is positive; otherwise
        // only the payable amount is shown.
        if (discAmt > 0) {
            msg.append("Original Amount: ").append(String.format(Locale.US, "%s %,d", cur, origAmt)).append("\n");
            msg.append("Discount: -").append(String.format(Locale.US, "%s %,d", cur, discAmt)).append("\n");
        }
        msg.append("Payable Billing Amount: ").append(String.format(Locale.US, "%s %,d", cur, amt)).append("\n");
        msg.append("Payment Channel: ").append(gw.isEmpty() ? "JazzCash" : gw).append("\n");
        msg.append("Payment Reference (TID): ").append(tid.isEmpty() ? "Pending Submission" : tid).append("\n");
        if (!dateStr.isEmpty()) {
            msg.append("Billing Date: ").append(dateStr);
        }

        BottomSheetPopupBuilder builder = new BottomSheetPopupBuilder(this)
                .setTitle("Subscription Billing Details")
                .setMessage(msg.toString())
                .setNegativeButton("Close", null);

        // Pending orders get a button into the wizard's pending view; approved or rejected orders
        // get a button that runs a manual sync instead.
        if (!isApproved && !isRejected) {
            builder.setPositiveButton("Open Approval Status", (dialog, which) -> {
                // The pending order is written to the license preferences before the wizard opens
                // in "pending" mode. The "#" is stripped; the amount goes where the wizard reads it.
                LicenseManager.sp(this).edit()
                        .putString("order_no", ordNo.replace("#", ""))
                        .putInt("order_months", m)
                        .putInt("order_payable_amount", amt)
                        .putString("order_ref", tid)
                        .apply();
                // The order values are written with apply() before startActivity; apply() updates
                // the in-memory preferences at once, so the wizard reading the same preferences
                // sees them without waiting for the disk write.
                Intent i = new Intent(this, com.nortavia.pos.ui.onboard.OnboardingWizardActivity.class);
                i.putExtra("show", "pending");
                startActivity(i);
            });
        } else {
            builder.setPositiveButton("Sync Status", (dialog, which) -> {
                syncPlanOrdersAndLicense(true);
            });
        }
        builder.show();
    }

    /**
     * Starts three independent requests with no ordering between them: licence state, the
     * LicenseManager plan list, and an io-thread fetch of two plan endpoints; each one redraws on
     * its own when it finishes.
     */
    private void refreshFromServer() {
        LicenseManager.state(this, res -> {
            if (binding == null || isFinishing()) {
                return;
            }
            applyCurrent();
            renderBar();
            updateExpiryCountdown();
        });
        LicenseManager.plans(this, res -> {
            if (binding == null || isFinishing() || res == null || !res.success) {
                return;
            }
            try {
                // The plan list is accepted only when it parses to a non-empty list; it is then
                // cached in prefs so the next launch starts with it.
                JSONArray arr = res.dataOrEmpty().optJSONArray("plans");
                if (arr != null && arr.length() > 0) {
                    List<PlanCatalog.Plan> parsed = PlanCatalog.parse(arr.toString());
                    if (parsed != null && !parsed.isEmpty()) {
                        plans = parsed;
                        prefs.setPlanCatalog(arr.toString());
                        // Clamps the selection to the new list size so a shorter catalog cannot
                        // leave selected past the end.
                        selected = Math.min(selected, plans.size() - 1);
                        adapter.submit(plans, selected);
                        applyCurrent();
                        renderBar();
                    }
                }
            } catch (Exception ignored) {}
        });
        AppExecutors.io().execute(() -> {
            List<PlanCatalog.Plan> parsed = null;
            JSONObject active = null;
            try {
                // The first endpoint's catalog takes priority; the second endpoint's catalog is
                // used only when the first yielded nothing, but its "current" object is always
                // saved to prefs when present.
                ApiResponse res = ApiClient.get(this, "v1/app/plans", null, false);
                if (res != null && res.success && res.data != null) {
                    JSONArray array = res.data.optJSONArray("plans");
                    if (array != null && array.length() > 0) {
                        parsed = PlanCatalog.parse(array.toString());
                        AppPrefs.get(this).setPlanCatalog(array.toString());
                    }
                }
                ApiResponse res2 = ApiClient.get(this, "v1/plans", null, true);
                if (res2 != null && res2.success && res2.data != null) {
                    JSONArray catalogArray = res2.data.optJSONArray("plans");
                    if (catalogArray != null && catalogArray.length() > 0 && parsed == null) {
                        parsed = PlanCatalog.parse(catalogArray.toString());
                        AppPrefs.get(this).setPlanCatalog(catalogArray.toString());
                    }
                    active = res2.data.optJSONObject("current");
                    if (active != null) {
                        prefs.setCurrentPlan(active.toString());
                    }
                }
            } catch (Exception ignored) {}
            // Final copies let the main-thread lambda read the results gathered on the io thread.
            final List<PlanCatalog.Plan> fresh = parsed;
            final JSONObject freshCurrent = active;
            AppExecutors.main().post(() -> {
                if (binding == null) {
                    return;
                }
                // On the main thread the fresh catalog replaces the list only when non-empty, and
                // current is replaced only when the response carried one, so a failed fetch keeps
                // the existing state.
                if (fresh != null && !fresh.isEmpty()) {
                    plans = fresh;
                    selected = Math.min(selected, plans.size() - 1);
                    adapter.submit(plans, selected);
                }
                if (freshCurrent != null) {
                    current = freshCurrent;
                }
                renderBar();
                applyCurrent();
            });
        });
    }

    /**
     * Loads current from prefs only when it is still null, so a fresher value already set by a
     * server response is not overwritten by the cache.
     */
    private void applyCurrent() {
        if (current == null) {
            String cached = prefs.getCurrentPlan();
            if (cached != null && !cached.trim().isEmpty()) {
                try {
                    current = new JSONObject(cached);
                } catch (Exception ignored) {}
            }
        }

        String flowStatus = LicenseManager.status(this);
        String flowPlanName = LicenseManager.planName(this);
        String flowExpiresAt = LicenseManager.expiresAt(this);
        int flowDaysLeft = LicenseManager.daysLeft(this);
        String storeName = prefs.getStoreName();
        // Store name falls back from prefs to LicenseManager's shop name, then to a fixed label.
        if (storeName == null || storeName.trim().isEmpty()) {
            storeName = LicenseManager.shopName(this);
        }
        if (storeName == null || storeName.trim().isEmpty()) {
            storeName = "Sample Store";
        }

        // Update status badge
        TextView badge = findViewById(R.id.textActiveBadge);
        // Expired and banned show red, pending shows amber, and every other status, including an
        // empty or null one, shows the green ACTIVE badge.
        if (badge != null) {
            if ("expired".equalsIgnoreCase(flowStatus) || "banned".equalsIgnoreCase(flowStatus)) {
                badge.setText("● " + flowStatus.toUpperCase(Locale.US));
                badge.setBackgroundResource(R.drawable.qt_v2_pill_red);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_red_deep));
            } else if ("pending".equalsIgnoreCase(flowStatus)) {
                badge.setText("● PENDING");
                badge.setBackgroundResource(R.drawable.qt_v2_pill_amber);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_amber_deep));
            } else {
                badge.setText("● ACTIVE");
                badge.setBackgroundResource(R.drawable.qt_v2_pill_green);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_green_deep));
            }
        }

        // Finds the active plan by a case-insensitive code match first, then by name where either
        // name contains the other, so a licence plan name "Pro" matches a catalog plan "Pro
        // Monthly".
        PlanCatalog.Plan active = null;
        if (current != null) {
            String code = current.optString("code", "");
            for (PlanCatalog.Plan plan : plans) {
                if (plan.code != null && plan.code.equalsIgnoreCase(code)) {
                    active = plan;
                    break;
                }
            }
        }
        if (active == null && flowPlanName != null && !flowPlanName.isEmpty()) {
            for (PlanCatalog.Plan plan : plans) {
                if (plan.name != null && (plan.name.equalsIgnoreCase(flowPlanName) ||
                        plan.name.toLowerCase(Locale.US).contains(flowPlanName.toLowerCase(Locale.US)) ||
                        flowPlanName.toLowerCase(Locale.US).contains(plan.name.toLowerCase(Locale.US)))) {
                    active = plan;
                    break;
                }
            }
        }
        if (active == null && !plans.isEmpty() && ("active".equalsIgnoreCase(flowStatus) || prefs.isDemoMode())) {
            // When status is active or demo mode is on and nothing matched, the second plan is
            // used, or the first when the list has only one.
            active = plans.get(Math.min(1, plans.size() - 1));
        }

        // The screen counts as having a plan when one was matched, LicenseManager reports a plan
        // name, or the status is active.
        boolean hasActive = active != null || (flowPlanName != null && !flowPlanName.isEmpty()) || "active".equalsIgnoreCase(flowStatus);

        binding.recyclerPlans.setVisibility(View.VISIBLE);
        binding.cardActivePlan.setVisibility(View.VISIBLE);
        binding.textPlansFootnote.setVisibility(View.VISIBLE);

        String stLabel = (flowStatus != null && !flowStatus.isEmpty()) ? flowStatus : prefs.getLicenseStatus();
        if (stLabel == null || stLabel.isEmpty()) stLabel = "ACTIVE";
        binding.textCurrentPlan.setText("CURRENT LICENCE · " + stLabel.toUpperCase(Locale.US) + " · " + storeName.toUpperCase(Locale.US));

        // Without a plan the card shows placeholder text and the countdown is refreshed, and the
        // method returns before changing the plan selection.
        if (!hasActive) {
            binding.textActivePlanName.setText("Business Plan");
            binding.textActivePlanMeta.setText("Select a plan below to activate or extend your subscription.");
            binding.containerActiveFeatures.setVisibility(View.GONE);
            updateExpiryCountdown();
            return;
        }

        // Moves the selection to the active plan so the price bar and wizard use its monthly
        // price.
        if (active != null) {
            selected = plans.indexOf(active);
            adapter.submit(plans, selected);
        }

        String displayPlanName = (flowPlanName != null && !flowPlanName.isEmpty()) ? flowPlanName : (active != null ? active.name : "Business Plan");
        binding.textActivePlanName.setText(displayPlanName);

        String endsAt = current != null ? current.optString("ends_at", "") : "";
        if (endsAt == null || endsAt.isEmpty() || "null".equalsIgnoreCase(endsAt)) {
            endsAt = flowExpiresAt;
        }
        // Days left come from current's days_left, then LicenseManager, then whole days until
        // expiryMillis rounded down, so 2.5 days ahead gives 2; a past expiry leaves -1 and no day
        // count is shown.
        int daysLeft = current != null ? current.optInt("days_left", -1) : -1;
        if (daysLeft < 0) daysLeft = flowDaysLeft;
        if (daysLeft < 0) {
            long exp = expiryMillis();
            if (exp > System.currentTimeMillis()) {
                daysLeft = (int) ((exp - System.currentTimeMillis()) / (24L * 60L * 60L * 1000L));
            }
        }

        // Starts from the plan tagline or a default line, then appends the renewal date cut to its
        // first 10 characters (the date part of an ISO timestamp) or, with no date, the days
        // remaining.
        StringBuilder meta = new StringBuilder(active != null && active.tagline != null ? active.tagline : "Full POS access · Cloud backup");
        if (endsAt != null && !endsAt.isEmpty() && !"null".equalsIgnoreCase(endsAt)) {
            if (meta.length() > 0) meta.append(" · ");
            meta.append("Renews on ").append(endsAt.length() > 10 ? endsAt.substring(0, 10) : endsAt);
        } else if (daysLeft >= 0) {
            if (meta.length() > 0) meta.append(" · ");
            meta.append(daysLeft).append(daysLeft == 1 ? " day remaining" : " days remaining");
        }
        binding.textActivePlanMeta.setText(meta.toString());
        updateExpiryCountdown();

        // The features container is cleared and hidden in every active-plan case.
        binding.containerActiveFeatures.removeAllViews();
        binding.containerActiveFeatures.setVisibility(View.GONE);

        renderBar();
        updateExpiryCountdown();
    }

    /**
     * Refreshes gateway availability through LicenseManager; busy feedback and the final toast
     * appear only for a manual retry, but a failure notice is shown even after a silent refresh.
     */
    private void refreshGatewaysFromBackend(final boolean manualRetry) {
        TextView btnRef = findViewById(R.id.btnRefreshGateways);
        TextView noticeTv = findViewById(R.id.textGatewaySyncNotice);

        if (btnRef != null && manualRetry) {
            btnRef.setText("Loading…");
            btnRef.setEnabled(false);
        }
        if (noticeTv != null && manualRetry) {
            noticeTv.setVisibility(View.VISIBLE);
            noticeTv.setText("Refreshing live gateway availability from Web Admin…");
            noticeTv.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
        }

        LicenseManager.gateways(this, res -> {
            if (binding == null || isFinishing()) return;
            // A null response counts as a failure; either way the list is redrawn from the cache,
            // which keeps the last known configuration when the refresh fails.
            boolean ok = res != null && res.success;
            
            if (btnRef != null) {
                btnRef.setText(ok ? "Refresh" : "Retry");
                btnRef.setEnabled(true);
            }
            if (noticeTv != null) {
                if (ok) {
                    noticeTv.setVisibility(View.GONE);
                } else {
                    noticeTv.setVisibility(View.VISIBLE);
                    noticeTv.setText("Could not refresh gateway availability — showing last known configuration. Tap Retry to check again.");
                    noticeTv.setTextColor(ContextCompat.getColor(this, R.color.qt_amber_deep));
                }
            }
            
            // Re-render the gateway list
            renderGateways();
            
            if (manualRetry) {
                Toast.makeText(this, ok ? "Payment gateways refreshed from Web Admin" : "Offline — could not refresh gateway availability", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the gateway rows from LicenseManager's cached list; the card stays visible even
     * when the list is empty, leaving an empty container.
     */
    private void renderGateways() {
        if (binding == null || isFinishing()) return;
        View cardGw = findViewById(R.id.cardPlansGateways);
        LinearLayout boxGw = findViewById(R.id.containerPlansGateways);
        if (cardGw == null || boxGw == null) return;

        JSONArray arr = LicenseManager.cachedGateways(this);
        cardGw.setVisibility(View.VISIBLE);
        boxGw.removeAllViews();
        if (arr == null || arr.length() == 0) {
            return;
        }

        float d = getResources().getDisplayMetrics().density;
        Typeface bodyFont = ResourcesCompat.getFont(this, R.font.dmsans);
        Typeface dispFont = ResourcesCompat.getFont(this, R.font.bricolage_800);

        for (int i = 0; i < arr.length(); i++) {
            JSONObject gw = arr.optJSONObject(i);
            if (gw == null) continue;

            // A missing code becomes "gateway_" plus the row index, and a missing name falls back
            // to the code.
            String code = gw.optString("code", "gateway_" + i).trim();
            String name = gw.optString("name", code).trim();
            String typeDesc = gw.optString("type", "Payment Method").trim();
            boolean enabled = LicenseManager.isGatewayObjEnabled(gw);
            
            // Code and name are searched together in lowercase, and the first keyword that matches
            // decides the tile colour and abbreviation, so the order of the checks below matters.
            String lower = (code + " " + name).toLowerCase(Locale.US);

            // row: CardView-like layout
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(R.drawable.qt_v2_checkout_totals_bg);
            int pH = Math.round(12 * d);
            int pV = Math.round(11 * d);
            row.setPadding(pH, pV, pH, pV);
            
            if (!enabled) {
                row.setAlpha(0.72f);
            } else {
                row.setAlpha(1.0f);
            }

            // 1. Icon Tile
            TextView iconTile = new TextView(this);
            iconTile.setTypeface(dispFont, Typeface.BOLD);
            iconTile.setGravity(android.view.Gravity.CENTER);
            iconTile.setTextSize(11f);
            
            // A disabled gateway always gets the grey tile, whatever keyword its name contains.
            if (!enabled) {
                iconTile.setBackgroundResource(R.drawable.qt_v2_pill_line);
                iconTile.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            } else if (lower.contains("easy")) {
                iconTile.setBackgroundResource(R.drawable.qt_v2_tile_green);
                iconTile.setTextColor(ContextCompat.getColor(this, R.color.qt_green_deep));
            } else if (lower.contains("jazz")) {
                iconTile.setBackgroundResource(R.drawable.qt_v2_pill_red);
                iconTile.setTextColor(ContextCompat.getColor(this, R.color.qt_red_deep));
            } else if (lower.contains("binance")) {
                iconTile.setBackgroundResource(R.drawable.qt_v2_tile_amber);
                iconTile.setTextColor(ContextCompat.getColor(this, R.color.qt_amber_deep));
            } else {
                iconTile.setBackgroundResource(R.drawable.qt_v2_tile_blue);
                iconTile.setTextColor(ContextCompat.getColor(this, R.color.qt_blue_deep));
            }
            
            String abbr;
            if (lower.contains("easy")) {
                abbr = "EP";
            } else if (lower.contains("jazz")) {
                abbr = "JC";
            } else if (lower.contains("binance")) {
                abbr = "BN";
            } else if (lower.contains("card") || lower.contains("bank")) {
                abbr = "CARD";
            } else {
                // With no keyword match the abbreviation is the name's first two letters
                // uppercased, or "GW" for names shorter than two characters.
                abbr = name.length() >= 2 ? name.substring(0, 2).toUpperCase(Locale.US) : "GW";
            }
            iconTile.setText(abbr);
            
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(Math.round(38 * d), Math.round(38 * d));
            row.addView(iconTile, ilp);

            // 2. Middle Column Name and subtitle
            LinearLayout mid = new LinearLayout(this);
            mid.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            mlp.leftMargin = Math.round(10 * d);
            mlp.rightMargin = Math.round(8 * d);

            TextView nameTv = new TextView(this);
            nameTv.setText(name);
            nameTv.setTypeface(bodyFont, Typeface.BOLD);
            nameTv.setTextSize(13.5f);
            nameTv.setTextColor(ContextCompat.getColor(this, enabled ? R.color.qt_ink : R.color.qt_ink_muted));
            mid.addView(nameTv);

            TextView subTv = new TextView(this);
            String cleanSub;
            // The keyword subtitles apply only when the type is present but empty, because a
            // missing type key already yields "Payment Method".
            if (typeDesc.isEmpty()) {
                if (lower.contains("binance")) cleanSub = "Binance Pay · Crypto";
                else if (lower.contains("card")) cleanSub = "Debit / Credit Card · Bank";
                else cleanSub = "Mobile Wallet";
            } else {
                cleanSub = typeDesc;
            }
            subTv.setText(cleanSub);
            subTv.setTypeface(bodyFont);
            subTv.setTextSize(11f);
            subTv.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            mid.addView(subTv);

            row.addView(mid, mlp);

            // 3. Status Indicator Pill
            TextView statusPill = new TextView(this);
            statusPill.setTypeface(bodyFont, Typeface.BOLD);
            statusPill.setTextSize(10.5f);
            statusPill.setSingleLine(true);
            statusPill.setMaxLines(1);
            statusPill.setPadding(Math.round(9 * d), Math.round(4 * d), Math.round(9 * d), Math.round(4 * d));
            
            if (enabled) {
                statusPill.setText("● Available");
                statusPill.setBackgroundResource(R.drawable.qt_v2_pill_green);
                statusPill.setTextColor(ContextCompat.getColor(this, R.color.qt_green_deep));
            } else {
                statusPill.setText("Currently Unavailable");
                statusPill.setBackgroundResource(R.drawable.qt_v2_pill_line);
                statusPill.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            }
            row.addView(statusPill);

            // Disabled rows only show a toast; enabled rows open the upgrade flow with this
            // gateway's code preselected.
            row.setOnClickListener(v -> {
                if (!enabled) {
                    Toast.makeText(this, name + " is Currently Unavailable. Please choose an available payment method.", Toast.LENGTH_SHORT).show();
                    return;
                }
                openUpgradeWithGateway(code);
            });

            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                rlp.topMargin = Math.round(8 * d);
            }
            boxGw.addView(row, rlp);
        }
    }

    /**
     * The ids and values arrays are parallel and must stay in the same order and identical to
     * those in styleMonthButtons; each listener captures its own month count.
     */
    private void wireMonthButtons() {
        int[] ids = {R.id.btnPlanMonth1, R.id.btnPlanMonth2, R.id.btnPlanMonth3, R.id.btnPlanMonth4, R.id.btnPlanMonth5, R.id.btnPlanMonth6, R.id.btnPlanMonth12};
        int[] vals = {1, 2, 3, 4, 5, 6, 12};
        for (int i = 0; i < ids.length; i++) {
            int m = vals[i];
            View v = findViewById(ids[i]);
            if (v != null) {
                v.setOnClickListener(btn -> {
                    selectedMonths = m;
                    styleMonthButtons();
                    renderBar();
                });
            }
        }
    }

    /**
     * Highlights the button whose value equals selectedMonths and restyles the rest; only views
     * that are MaterialButtons are styled. It also refreshes the per-month rate line from the
     * selected plan's price.
     */
    private void styleMonthButtons() {
        int[] ids = {R.id.btnPlanMonth1, R.id.btnPlanMonth2, R.id.btnPlanMonth3, R.id.btnPlanMonth4, R.id.btnPlanMonth5, R.id.btnPlanMonth6, R.id.btnPlanMonth12};
        int[] vals = {1, 2, 3, 4, 5, 6, 12};
        int blue = ContextCompat.getColor(this, R.color.qt_blue);
        int surface = ContextCompat.getColor(this, R.color.qt_surface);
        int line = ContextCompat.getColor(this, R.color.qt_line_strong);
        int ink = ContextCompat.getColor(this, R.color.qt_ink_2);
        float d = getResources().getDisplayMetrics().density;

        for (int i = 0; i < ids.length; i++) {
            View v = findViewById(ids[i]);
            if (v instanceof MaterialButton) {
                MaterialButton mb = (MaterialButton) v;
                boolean on = vals[i] == selectedMonths;
                mb.setBackgroundTintList(ColorStateList.valueOf(on ? blue : surface));
                mb.setStrokeColor(ColorStateList.valueOf(on ? blue : line));
                // The selected button has no stroke; the others get a 1 dp stroke converted to
                // pixels by the display density.
                mb.setStrokeWidth(Math.round((on ? 0f : 1f) * d));
                mb.setTextColor(on ? 0xFFFFFFFF : ink);
            }
        }
        TextView rateTv = findViewById(R.id.textMonthRateSummary);
        if (rateTv != null) {
            int monthlyRate = activeMonthlyPrice();
            String cur = (prefs != null && prefs.getCurrency() != null && !prefs.getCurrency().isEmpty()) ? prefs.getCurrency() : "Rs";
            rateTv.setText(String.format(Locale.US, "Select Months · %s %,d / Month", cur, monthlyRate));
        }
    }

    /**
     * Clamps selected into the list's range, which also covers -1 or a stale index, and returns
     * that plan's monthly price, or 1300 when the list is empty or the price is not positive.
     */
    private int activeMonthlyPrice() {
        if (plans != null && !plans.isEmpty()) {
            int idx = Math.max(0, Math.min(selected, plans.size() - 1));
            int p = plans.get(idx).monthly;
            if (p > 0) return p;
        }
        return 1300; // default fallback base
    }

    private void openUpgrade() {
        openUpgradeWithGateway(null);
    }

    /**
     * The wizard receives the month count, the monthly price and the direct-pay flag; a gateway
     * code is added only when one is given and non-empty.
     */
    private void openUpgradeWithGateway(String gwCode) {
        Intent i = new Intent(this, com.nortavia.pos.ui.onboard.OnboardingWizardActivity.class);
        i.putExtra("show", "upgrade");
        i.putExtra("extra_months", selectedMonths);
        i.putExtra("extra_monthly_price", activeMonthlyPrice());
        i.putExtra("extra_direct_pay", true);
        if (gwCode != null && !gwCode.isEmpty()) {
            i.putExtra("extra_gateway_code", gwCode);
        }
        startActivity(i);
    }

    /**
     * Multiplies in long so a large price times 12 cannot overflow; at 1,500 per month and 3
     * months it shows "Rs 4,500  (3 × Rs 1,500/mo)". It also restyles the month buttons so the
     * rate line follows the selected plan.
     */
    private void renderBar() {
        int monthlyRate = activeMonthlyPrice();
        long totalAmt = (long) monthlyRate * selectedMonths;
        String cur = (prefs != null && prefs.getCurrency() != null && !prefs.getCurrency().isEmpty()) ? prefs.getCurrency() : "Rs";

        String monthLabel = selectedMonths == 1 ? " MONTH" : " MONTHS";
        binding.textSelectedName.setText("MONTHLY PLAN · " + selectedMonths + monthLabel);
        binding.textSelectedPrice.setText(String.format(Locale.US, "%s %,d  (%d × %s %,d/mo)", cur, totalAmt, selectedMonths, cur, monthlyRate));
        styleMonthButtons();
    }
}
