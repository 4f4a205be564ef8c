/*
 * Drives first-run setup and subscription purchase inside one activity by switching between seven
 * stacked panels through only(): welcome, details, plans, checkout, pending, done and suspended.
 * showStep picks the opening panel from a licence snapshot, the intent extras and any saved draft.
 * saveDetails registers the shop, step3 loads plans and gateways from cache and then refreshes
 * them, and startPayment creates an order that is paid in the embedded WebView or confirmed with a
 * typed reference. The pending panel polls payStatus on a main-thread Handler until approval,
 * rejection, expiry or a ban moves it on, and openApp hands off to login or the dashboard.
 */
package com.nortavia.pos.ui.onboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.license.LicenceRouter;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.plans.PlanCatalog;
import com.nortavia.pos.ui.LoginActivity;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavLog;
import com.nortavia.pos.util.NavPolicy;
import com.nortavia.pos.util.SecurityVault;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CrashLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setup wizard.
 *
 * Flow: Welcome -> shop details -> pick a monthly plan ->
 *       pay in the checkout WebView or submit the TID manually ->
 *       waiting for activation (auto-polls) -> POS dashboard.
 */
public class OnboardingWizardActivity extends AppCompatActivity {

    /** Optional intent extra: which screen to open first (e.g. "welcome", "plans", "pending"). */
    public static final String EXTRA_STEP = "show";

    private TextView txtDetailsError, txtPayError, txtPaySub, txtPayTitle;
    private MaterialButton chip12, btnDetailsBack;
    private TextView txtDoneValidUntil, txtDoneMode;

    private static final String[] DETAIL_TITLES = {
            "Tell us about your counter",
            "Owner or customer name?",
            "WhatsApp number?",
            "City and email?",
            "Create your 4-digit PIN",
            "What is your business type?"
    };
    private static final String[] DETAIL_SUBS = {
            "Prints on every thermal receipt header and invoice.",
            "The admin will contact you using this name.",
            "Approval and support will reach you on this number.",
            "Email is optional — it is used for backup and receipts.",
            "This PIN unlocks the app instead of a password. You can change it any time in Settings.",
            "Cafe = tap the customer's items · Retail = barcode scanning.",
    };
    private static final String[] DETAIL_ICONS = {
            "\uD83C\uDFEC", "\uD83D\uDC64", "\uD83D\uDCF1", "\uD83D\uDCCD", "\uD83D\uDD12", "\uD83E\uDDE9"
    };
    private static final String[] DETAIL_HINTS = {
            "EXAMPLE · AL-MADINA MART",
            "EXAMPLE · SHOP OWNER NAME",
            "EXAMPLE · 0300 1234567",
            "EXAMPLE · LAHORE",
            "4 DIGITS · NUMBERS ONLY · PLEASE REMEMBER IT",
            "CAN ONLY BE CHANGED LATER BY THE HIDDEN ADMIN"
    };

    // Step views (cached in bind())
    private TextView txtStep, txtTotal, txtBreak, txtPlanError;
    private TextView txtBannedReason, txtBannedAppName;
    private View imgBannedHero;
    private MaterialButton btnBannedWa, btnBannedRefresh;
    private TextView txtPendingMsg, txtPendingOrder, txtPendingCheck;
    private TextView txtDonePlan, txtPlanSub;
    private ProgressBar stepProgress;
    private ProgressBar payProgress;

    private ScrollView stepWelcome, stepDetails, stepPending, stepDone;
    private LinearLayout stepPlan;
    private View stepBanned;
    private WebView payWeb;
    private LinearLayout stepPay;

    private LinearLayout plansBox;

    private MaterialButton btnStart, btnDetailsNext, btnPay, btnPaid, btnWa, btnRefresh,
            btnOpenApp, btnPayClose, btnPayRetry, btnPayBrowser, btnPendingData;
    private MaterialButton chip1, chip2, chip3, chip4, chip5, chip6;
    private MaterialButtonToggleGroup modeGroup;

    private TextInputEditText edShop, edOwner, edPhone, edCity, edEmail, edPass, edPass2, edAccPass, edAccPass2;
    private View boxShop, boxOwner, boxPhone, boxCity, boxAccPass, boxPass, boxMode;

    private View dot1, dot2, dot3, dot4, dot5, dot6;

    // Designed detail form (step 2 of the wizard).
    private TextView txtDetailStep, txtDetailTitle, txtDetailSub, txtDetailIcon, txtDetailHint;
    private View btnStep2Back, btnStep3Back;
    private MaterialButton btnAlreadyMember;

    // Designed plan page
    private View cardModeRetail, cardModeCafe, icoModeRetail, icoModeCafe;

    // Designed payment page
    private TextView txtPayAmount, txtPayMeta;
    private View rowPayJc, rowPayEp, rowPayBank;
    private View chipPayJc, chipPayEp, chipPayBank;
    private TextInputEditText edPayTid, edPaySender;

    // Pending page
    private TextView txtPendingOrderNo, txtPendingShop, txtPendingPlan, txtPendingAmount, txtPendingTid;

    // Done page
    private TextView txtDoneSub, txtDoneTier, txtDoneDaysChip, txtDoneActivatedOn;

    // State
    private int step = 1;
    private int detailStep = 0;
    /**
     * Runs the poll callbacks on the main thread, so pollStatus and the view updates it triggers
     * need no thread switch. stopPolling removes pending callbacks from it, and onDestroy calls
     * stopPolling.
     */
    private final Handler poll = new Handler(Looper.getMainLooper());
    /**
     * Starts empty so step3 knows it must call loadPlans. After that it holds a single-entry array
     * from singleMonthlyPlanJsonArray: first the fallbackPlans version, then the server version
     * once that arrives.
     */
    private JSONArray plans = new JSONArray();
    /**
     * Code of the highlighted plan. selectedPlan falls back to the first entry of plans when no
     * entry matches, so a stale code still produces a total.
     */
    private String planCode = "retail_pro";
    /**
     * Billing length in months, set by the chips to one of 1–6 or 12. It may be preset through the
     * extra_months intent extra, and computeTotalForSelectedPlan multiplies it by the unit price.
     */
    private int months = 1;
    /**
     * Gateway code sent to payStart. It starts empty, may come from the extra_gateway_code extra,
     * and is overwritten whenever selectPayChannel or startPayment resolves a gateway.
     */
    private String gatewayCode = "";
    /**
     * paying is true from openPay until a reference is submitted, and decides where the checkout
     * close button goes. doneShown stops showDone's one-time work from repeating. appOpened blocks
     * a second openApp until a failed navigation resets it.
     */
    private boolean paying = false, doneShown = false, appOpened = false;
    /**
     * Only one poll runnable exists at a time, because startPolling cancels the previous one
     * before it posts a new one.
     */
    private Runnable pollTask;

    // Multi-gateway state
    private final List<JSONObject> dynamicGateways = new ArrayList<>();
    /**
     * Tab views in the same order as dynamicGateways. A tab's position is therefore also the
     * gateway index that selectPayChannel highlights.
     */
    private final List<View> dynamicTabViews = new ArrayList<>();
    /**
     * Index into dynamicGateways. Every reader range-checks it before use, so an index left over
     * from a longer earlier list does not throw.
     */
    private int selectedGatewayIdx = 0;

    /**
     * Builds the wizard inside a try so that any inflation, binding or wiring failure leads to the
     * code-built recovery screen rather than a half-built activity. It then starts a background
     * licence refresh whose callback can only switch to the suspended panel.
     */
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        NavLog.life(this, "onCreate stage=" + LicenseManager.setupStage(this)
                + " requested=" + getIntent().getStringExtra(EXTRA_STEP));
        // Build failures must not bypass setup/licence state.
        try {
            CrashLog.mark(this, "setup:build");
            setContentView(R.layout.activity_onboarding);
            // bind must run before wire and showStep, because both dereference the cached view
            // fields that bind fills.
            bind();
            wire();
            showStep();
        } catch (Throwable buildFailure) {
            // On any build failure show setup recovery. This recovery screen never
            // navigates to the dashboard.
            NavLog.renderFailure(this, "onboarding-wizard", buildFailure);
            showRenderFailureRecovery(buildFailure);
            // Returning here skips the live ban check below, which would otherwise call openBanned
            // on views that may never have been bound.
            return;
        }
        // Live banned check (catches a ban that happened since last app open).
        LicenseManager.state(this, res -> {
            // The state callback can arrive after the user has left. A finishing or destroyed
            // activity is not touched.
            if (isFinishing() || isDestroyed()) { return; }
            if (LicenseManager.isBanned(this)) { openBanned(); }
        });
    }

    /** Code-built recovery page if the wizard cannot render. No dashboard bypass. */
    private void showRenderFailureRecovery(Throwable cause) {
        // Builds the whole page in code from a vertical LinearLayout inside a ScrollView, using
        // only colour and font resources, so it can still render when the inflated layout is what
        // failed.
        try {
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(22);
            box.setPadding(pad, pad, pad, pad);
            Typeface body = ResourcesCompat.getFont(this, R.font.dmsans);
            Typeface display = ResourcesCompat.getFont(this, R.font.bricolage);
            box.setBackgroundColor(ContextCompat.getColor(this, R.color.qt_bg));

            TextView title = new TextView(this);
            title.setText("The setup screen could not load");
            title.setTextSize(24f);
            title.setTypeface(display, Typeface.BOLD);
            title.setLetterSpacing(-0.02f);
            title.setTextColor(ContextCompat.getColor(this, R.color.qt_ink));
            box.addView(title);

            TextView body2 = new TextView(this);
            // The support detail is the exception's simple class name, followed by a colon and its
            // message when there is one. A null cause prints unknown instead.
            body2.setText("Your data is safe. Tap \u201cTry again\u201d to reload this screen.\n\n"
                    + "If this keeps happening, send this detail to support:\n"
                    + (cause == null ? "unknown"
                    : cause.getClass().getSimpleName()
                    + (cause.getMessage() == null ? "" : ": " + cause.getMessage())));
            body2.setTextSize(14f);
            body2.setTypeface(body);
            body2.setLineSpacing(dp(4), 1f);
            body2.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(10);
            box.addView(body2, lp);

            MaterialButton retry = new MaterialButton(this);
            retry.setText("Try again");
            retry.setTypeface(body, Typeface.BOLD);
            retry.setTextSize(15f);
            retry.setMinimumHeight(dp(52));
            retry.setCornerRadius(dp(16));
            retry.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.qt_blue)));
            retry.setTextColor(ContextCompat.getColor(this, R.color.qt_ink));
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.topMargin = dp(22);
            box.addView(retry, rlp);
            retry.setOnClickListener(v -> {
                NavLog.i("WIZARD", "retry after render failure");
                // Clears Nav's latch before recreate() restarts the activity, which runs onCreate
                // and the whole build again.
                Nav.clearLatch(this);
                recreate();
            });

            MaterialButton exit = new MaterialButton(this);
            exit.setText("Close");
            exit.setTypeface(body, Typeface.BOLD);
            exit.setTextSize(14f);
            exit.setMinimumHeight(dp(48));
            exit.setCornerRadius(dp(16));
            exit.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.qt_surface)));
            exit.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.qt_line_strong)));
            exit.setStrokeWidth(dp(1));
            exit.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            elp.topMargin = dp(8);
            box.addView(exit, elp);
            // finishAffinity closes this activity and those below it in the same task without
            // opening any other screen.
            exit.setOnClickListener(v -> finishAffinity());

            android.widget.ScrollView scroll = new android.widget.ScrollView(this);
            scroll.addView(box);
            setContentView(scroll);
        } catch (Throwable ignored) {
            // If even this fails, stay on whatever screen is active (the broken setup
            // screen). Never navigate to the dashboard/login — that would bypass the
            // setup gate.
            NavLog.e("RECOVERY_UI_FAILED",
                    "staying on the broken screen rather than bypassing setup", ignored);
        }
    }

    /** Show the step the user needs (honours an explicit request too). */
    private void showStep() {
        // Reads the requested step extra, a licence snapshot and the draft flag.
        // NavPolicy.wizardFirstStep chooses a step name from them, then the two explicit overrides
        // below are applied before dispatching.
        String show = getIntent().getStringExtra(EXTRA_STEP);
        NavPolicy.State st = LicenceRouter.snapshot(this);
        boolean hasDraft = LicenseManager.hasDraft(this);
        String first = NavPolicy.wizardFirstStep(st, show, hasDraft);
        // An explicit welcome/pending request wins; a requested gateway is preselected.
        if ("welcome".equalsIgnoreCase(show) && !hasDraft && !st.setupDone()) { first = "welcome"; }
        if ("pending".equalsIgnoreCase(show)) { first = "pending"; }
        // The gateway is only stored here. selectFirstEnabledGatewayOrRequested later matches it
        // against the loaded gateway list and passes over it if that gateway is disabled.
        String extraGw = getIntent() != null ? getIntent().getStringExtra("extra_gateway_code") : null;
        if (extraGw != null && !extraGw.trim().isEmpty()) { gatewayCode = extraGw.trim(); }
        NavLog.i("WIZARD", "firstStep=" + first + " requested=" + show
                + " draft=" + hasDraft + " " + LicenceRouter.describeState(this));
        // Any step name not listed falls to the default branch, which prefills the form and opens
        // the plan panel.
        switch (first) {
            case "welcome": step1(); break;
            case "details": prefill(); step2(); break;
            case "done": showDone(); break;
            case "pending": openPending("pending"); break;
            case "expired": openPending("expired"); break;
            case "banned": openBanned(); break;
            default:
                prefill();
                // A caller may preselect the number of months.
                int extraMo = getIntent().getIntExtra("extra_months", 0);
                // Only positive values apply. A missing extra reads as 0 and leaves months at its
                // current value.
                if (extraMo > 0) { months = extraMo; }
                step3();
                // Payment starts after step3, so the fallback plan and cached gateways are already
                // in place when startPayment calls selectedPlan and checks the gateway.
                if (getIntent().getBooleanExtra("extra_direct_pay", false)) {
                    // Direct checkout: go straight on to payment.
                    startPayment();
                }
                break;
        }
    }

    // ---------- binding ----------

    @SuppressWarnings("ConstantConditions")
    private void bind() {
        // Caches every view by id once. Many later methods null-check these fields because some
        // ids may be missing from the layout; others, such as txtPendingMsg, btnPay and payWeb,
        // are used without checks and must exist.
        txtStep = findViewById(R.id.txtStep);
        txtDetailsError = findViewById(R.id.txtDetailsError);
        txtPlanError = findViewById(R.id.txtPlanError);
        txtPayError = findViewById(R.id.txtPayError);
        txtPaySub = findViewById(R.id.txtPaySub);
        txtPayTitle = findViewById(R.id.txtPayTitle);
        txtTotal = findViewById(R.id.txtTotal);
        txtBreak = findViewById(R.id.txtBreak);
        txtPendingMsg = findViewById(R.id.txtPendingMsg);
        txtPendingOrder = findViewById(R.id.txtPendingOrder);
        txtPendingCheck = findViewById(R.id.txtPendingCheck);
        txtDonePlan = findViewById(R.id.txtDonePlan);
        txtPlanSub = findViewById(R.id.txtPlanSub);
        stepProgress = findViewById(R.id.stepProgress);

        payProgress = findViewById(R.id.payProgress);

        stepWelcome = findViewById(R.id.stepWelcome);
        stepDetails = findViewById(R.id.stepDetails);
        stepPlan = findViewById(R.id.stepPlan);
        stepPending = findViewById(R.id.stepPending);
        stepDone = findViewById(R.id.stepDone);
        stepBanned = findViewById(R.id.stepBanned);
        imgBannedHero = findViewById(R.id.imgBannedHero);
        txtBannedReason = findViewById(R.id.txtBannedReason);
        txtBannedAppName = findViewById(R.id.txtBannedAppName);
        btnBannedWa = findViewById(R.id.btnBannedWa);
        btnBannedRefresh = findViewById(R.id.btnBannedRefresh);
        stepPay = findViewById(R.id.stepPay);

        plansBox = findViewById(R.id.plansBox);
        btnStart = findViewById(R.id.btnStart);
        btnDetailsNext = findViewById(R.id.btnDetailsNext);
        btnPay = findViewById(R.id.btnPay);
        btnPaid = findViewById(R.id.btnPaid);
        btnWa = findViewById(R.id.btnWa);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnOpenApp = findViewById(R.id.btnOpenApp);
        btnPayClose = findViewById(R.id.btnPayClose);
        btnPayRetry = findViewById(R.id.btnPayRetry);
        btnPayBrowser = findViewById(R.id.btnPayBrowser);
        btnPendingData = findViewById(R.id.btnPendingData);
        chip1 = findViewById(R.id.chip1);
        chip2 = findViewById(R.id.chip2);
        chip3 = findViewById(R.id.chip3);
        chip4 = findViewById(R.id.chip4);
        chip5 = findViewById(R.id.chip5);
        chip6 = findViewById(R.id.chip6);
        chip12 = findViewById(R.id.chip12);
        modeGroup = findViewById(R.id.modeGroup);

        edShop = findViewById(R.id.edShop);
        edOwner = findViewById(R.id.edOwner);
        edPhone = findViewById(R.id.edPhone);
        edCity = findViewById(R.id.edCity);
        edEmail = findViewById(R.id.edEmail);
        edPass = findViewById(R.id.edPass);
        edPass2 = findViewById(R.id.edPass2);
        edAccPass = findViewById(R.id.edAccPass);
        edAccPass2 = findViewById(R.id.edAccPass2);

        payWeb = findViewById(R.id.payWeb);

        boxShop = findViewById(R.id.boxShop);
        boxOwner = findViewById(R.id.boxOwner);
        boxPhone = findViewById(R.id.boxPhone);
        boxCity = findViewById(R.id.boxCity);
        boxAccPass = findViewById(R.id.boxAccPass);
        boxPass = findViewById(R.id.boxPass);
        boxMode = findViewById(R.id.boxMode);

        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        dot5 = findViewById(R.id.dot5);
        dot6 = findViewById(R.id.dot6);

        txtDetailStep = findViewById(R.id.txtDetailStep);
        txtDetailTitle = findViewById(R.id.txtDetailTitle);
        txtDetailSub = findViewById(R.id.txtDetailSub);
        txtDetailIcon = findViewById(R.id.txtDetailIcon);
        txtDetailHint = findViewById(R.id.txtDetailHint);
        btnDetailsBack = findViewById(R.id.btnDetailsBack);
        btnStep2Back = findViewById(R.id.btnStep2Back);
        btnStep3Back = findViewById(R.id.btnStep3Back);

        // Plan page
        cardModeRetail = findViewById(R.id.cardModeRetail);
        cardModeCafe = findViewById(R.id.cardModeCafe);
        icoModeRetail = findViewById(R.id.icoModeRetail);
        icoModeCafe = findViewById(R.id.icoModeCafe);

        // Payment page
        txtPayAmount = findViewById(R.id.txtPayAmount);
        txtPayMeta = findViewById(R.id.txtPayMeta);

        rowPayJc = findViewById(R.id.rowPayJc);
        rowPayEp = findViewById(R.id.rowPayEp);
        rowPayBank = findViewById(R.id.rowPayBank);
        chipPayJc = findViewById(R.id.chipPayJc);
        chipPayEp = findViewById(R.id.chipPayEp);
        chipPayBank = findViewById(R.id.chipPayBank);
        edPayTid = findViewById(R.id.edPayTid);
        edPaySender = findViewById(R.id.edPaySender);

        // Pending page
        txtPendingOrderNo = findViewById(R.id.txtPendingOrderNo);
        txtPendingShop = findViewById(R.id.txtPendingShop);
        txtPendingPlan = findViewById(R.id.txtPendingPlan);
        txtPendingAmount = findViewById(R.id.txtPendingAmount);
        txtPendingTid = findViewById(R.id.txtPendingTid);

        // Done page
        txtDoneSub = findViewById(R.id.txtDoneSub);
        txtDoneTier = findViewById(R.id.txtDoneTier);
        txtDoneDaysChip = findViewById(R.id.txtDoneDaysChip);
        txtDoneActivatedOn = findViewById(R.id.txtDoneActivatedOn);
        txtDoneValidUntil = findViewById(R.id.txtDoneValidUntil);
        txtDoneMode = findViewById(R.id.txtDoneMode);

        // JavaScript and DOM storage are enabled because the hosted checkout is script-driven, and
        // the PayBridge interface can only be reached from page scripts.
        WebSettings s = payWeb.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setSupportZoom(false);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        // File/content access is not needed by the hosted payment flow and mixed
        // content stays blocked.
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Carry the client signature so the server can recognise app requests.
        s.setUserAgentString(s.getUserAgentString() + " TillwisePOS/2.0.16");

        // Accept cookies, third-party ones included, for the hosted checkout.
        try {
            // Third-party cookies are accepted per WebView, which is why payWeb is passed in.
            // flush writes the cookie store out to storage.
            android.webkit.CookieManager cm = android.webkit.CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(payWeb, true);
            cm.flush();
        } catch (Throwable ignored) {}
        payWeb.setBackgroundColor(ContextCompat.getColor(this, R.color.qt_bg));
        // QTBridge lets the hosted checkout report a submitted payment reference.
        payWeb.addJavascriptInterface(new PayBridge(), "QTBridge");

        // Progress callbacks move the thin bar and hide it once the page reports 100. The page
        // callbacks below also show and hide the same bar.
        payWeb.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView v, int p) {
                payProgress.setProgress(p);
                payProgress.setVisibility(p >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        payWeb.setWebViewClient(new WebViewClient() {
            // Every navigation shows the bar again and resets the subtitle, so a redirect inside
            // checkout looks like a fresh load.
            @Override public void onPageStarted(WebView v, String url, android.graphics.Bitmap fav) {
                payProgress.setVisibility(View.VISIBLE);
                txtPaySub.setText("Loading the secure payment page…");
            }
            @Override public void onPageFinished(WebView v, String url) {
                payProgress.setVisibility(View.GONE);
                txtPaySub.setText("tillwise.example · secure checkout");
                NavLog.i("WIZARD", "pay page finished: " + url);
                // A blank frame that never reports an error is otherwise
                // indistinguishable from a slow load — verify there is
                // actually something to see.
                v.postDelayed(() -> {
                    try {
                        // Fires only while paying is still true, so a page that finishes after a
                        // reference was submitted, or after checkout was left, is not reported as
                        // empty. The 900 ms delay gives the page time to lay out before its
                        // content height is read.
                        if (paying && v.getContentHeight() <= 0) {
                            payFail("The payment page loaded empty.");
                        }
                    } catch (Throwable ignored) {}
                }, 900L);
            }
            // The WebView's error description is placed in the message, for example a network
            // error name. payFail then leaves the reload and browser buttons available.
            @Override public void onReceivedError(WebView v, int code, String description, String failingUrl) {
                // Surface a real reason + reload/browser fallback instead of a blank page.
                payFail("The payment page could not load (" + description + ").");
            }
            @Override public void onReceivedSslError(WebView v, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // Security: never proceed past a TLS problem on the payment
                // host — cancel and show the same recoverable failure state
                // as any other load error.
                handler.cancel();
                payFail("The secure connection to the payment page was rejected.");
            }
        });
    }

    /**
     * Shows the checkout error state with real recovery actions. The order is
     * already created at this point, so nothing is lost — the message says so.
     */
    private void payFail(String why) {
        // Only logs and shows text. The WebView and order state are left alone, so reloadPay and
        // openPayInBrowser can still use payLastUrl.
        NavLog.w("WIZARD", "pay page failed: " + why);
        err(txtPayError, why + " Your order is already created — use Reload, "
                + "or open the payment page in your browser and come back here "
                + "afterwards.");
    }

    /** Reload the last checkout URL, if the first load left it blank. */
    private void reloadPay() {
        // payLastUrl stays empty until openPay receives a URL, so a reload before any checkout
        // exists only shows guidance.
        if (payLastUrl.isEmpty()) {
            err(txtPayError, "There is no payment page to reload yet. Go back and choose a plan.");
            return;
        }
        txtPayError.setVisibility(View.GONE);
        payProgress.setVisibility(View.VISIBLE);
        // A value of 5 makes the bar visibly start before the first progress callback arrives.
        payProgress.setProgress(5);
        payWeb.loadUrl(payLastUrl);
    }

    /**
     * Opens the checkout URL in the phone's own browser, so a customer is never
     * trapped by the embedded page.
     */
    private void openPayInBrowser() {
        // Uses payLastUrl, set by openPay, rather than the WebView's current address, so the
        // browser receives the original checkout address even after in-page navigation.
        String url = payLastUrl;
        if (url.isEmpty()) {
            err(txtPayError, "There is no payment page to open yet. Go back and choose a plan.");
            return;
        }
        try {
            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse(url)));
            NavLog.i("WIZARD", "pay page handed to the browser");
        } catch (Throwable t) {
            // Any failure from startActivity lands here, including no app able to handle the view
            // intent. The stored order number is shown so the order can still be settled without
            // the checkout page.
            err(txtPayError, "No browser is available on this device. Your order number is "
                    + LicenseManager.sp(this).getString("order_no", "")
                    + " — support can approve it manually.");
        }
    }

    /**
     * Attaches every click handler once, after bind. Handlers on optional views are guarded by
     * null checks, while btnStart, btnPay, btnPaid, btnPayClose, btnWa, btnRefresh and btnOpenApp
     * are assumed to exist.
     */
    private void wire() {
        btnStart.setOnClickListener(v -> step2());
        // This button is looked up here rather than in bind. Nav.goRoot is asked to open
        // LoginActivity, which leaves the wizard for login.
        btnAlreadyMember = findViewById(R.id.btnAlreadyMember);
        btnAlreadyMember.setOnClickListener(v -> {
            NavLog.i("WIZARD", "already-member → login");
            Nav.goRoot(this, LoginActivity.class, null, "WIZARD_TO_LOGIN");
        });
        btnDetailsNext.setOnClickListener(v -> detailNext());
        if (btnDetailsBack != null) { btnDetailsBack.setOnClickListener(v -> detailPrev()); }
        if (btnStep2Back != null) { btnStep2Back.setOnClickListener(v -> detailPrev()); }
        // Header back bar: in-app flows (upgrade / plans / renew) and finished
        // setups use the normal back handling; first-time setup returns to the
        // details form.
        if (btnStep3Back != null) {
            btnStep3Back.setOnClickListener(v -> {
                String request = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_STEP);
                // These three request values mark a flow started from inside the app.
                // onBackPressed and isPlanExtensionFlow repeat the same test.
                boolean cameFromApp = "upgrade".equals(request) || "plans".equals(request)
                        || "renew".equals(request);
                if (cameFromApp || LicenseManager.setupDone(this)) {
                    onBackPressed();
                } else {
                    step2();
                }
            });
        }

        // Eye toggles: flip the Account Login Password and Secure Counter PIN
        // between hidden and visible. Preserve the digits-only class on the PIN
        // and keep the caret at the end after the input type switches.
        View toggleAccPass = findViewById(R.id.btnToggleAccPass);
        if (toggleAccPass != null && edAccPass != null) {
            toggleAccPass.setOnClickListener(v -> {
                int it = edAccPass.getInputType();
                boolean hidden = (it & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                edAccPass.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                        | (hidden ? android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                  : android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD));
                if (edAccPass.getText() != null) { edAccPass.setSelection(edAccPass.getText().length()); }
            });
        }
        View togglePin = findViewById(R.id.btnTogglePin);
        if (togglePin != null && edPass != null) {
            togglePin.setOnClickListener(v -> {
                int it = edPass.getInputType();
                boolean hidden = (it & android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0;
                edPass.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
                        | (hidden ? android.text.InputType.TYPE_NUMBER_VARIATION_NORMAL
                                  : android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD));
                if (edPass.getText() != null) { edPass.setSelection(edPass.getText().length()); }
            });
        }

        // Toggle group drives the big two-card mode selector (retail vs caf\u00e9).
        if (modeGroup != null) {
            // Only the checked event restyles. The unchecked event fired for the other button
            // during the same switch is ignored, so each switch restyles once.
            modeGroup.addOnButtonCheckedListener((g, id, checked) -> { if (checked) { styleMode(); } });
        }
        if (cardModeRetail != null) {
            cardModeRetail.setOnClickListener(v -> {
                // Checking the group fires its listener, and styleMode is also called directly so
                // the cards still restyle when modeGroup is missing.
                if (modeGroup != null) { modeGroup.check(R.id.btnModeRetail); }
                styleMode();
            });
        }
        if (cardModeCafe != null) {
            cardModeCafe.setOnClickListener(v -> {
                if (modeGroup != null) { modeGroup.check(R.id.btnModeCafe); }
                styleMode();
            });
        }

        // Payment channel tabs — picks which option panel is shown.
        // Legacy fallback tab clicks are routed to generic selector
        if (rowPayJc != null) {
            // The fixed indices 0, 1 and 2 match the legacy rows. Once dynamic gateways exist,
            // selectPayChannel treats the same index as a position in dynamicGateways instead.
            rowPayJc.setOnClickListener(v -> selectPayChannel(0));
        }
        if (rowPayEp != null) {
            rowPayEp.setOnClickListener(v -> selectPayChannel(1));
        }
        if (rowPayBank != null) {
            rowPayBank.setOnClickListener(v -> selectPayChannel(2));
        }
        // Month chip selectors
        if (chip1 != null) { chip1.setOnClickListener(v -> onMonthTap(1)); }
        if (chip2 != null) { chip2.setOnClickListener(v -> onMonthTap(2)); }
        if (chip3 != null) { chip3.setOnClickListener(v -> onMonthTap(3)); }
        if (chip4 != null) { chip4.setOnClickListener(v -> onMonthTap(4)); }
        if (chip5 != null) { chip5.setOnClickListener(v -> onMonthTap(5)); }
        if (chip6 != null) { chip6.setOnClickListener(v -> onMonthTap(6)); }
        if (chip12 != null) { chip12.setOnClickListener(v -> onMonthTap(12)); }

        btnPay.setOnClickListener(v -> startPayment());

        // Manual confirmation. A typed reference goes straight to payConfirm; an empty field opens
        // the askTid sheet instead.
        btnPaid.setOnClickListener(v -> {
            // A disabled gateway cannot take a payment confirmation.
            if (!isSelectedGatewayEnabled()) {
                err(txtPayError, selectedGatewayName()
                        + " is currently unavailable. Please select an available payment method.");
                return;
            }
            if (txtPayError != null) { txtPayError.setVisibility(View.GONE); }
            String typedTid = edPayTid == null ? "" : text(edPayTid).trim();
            if (!typedTid.isEmpty()) {
                // Only a GATEWAY_DISABLED failure keeps the user on checkout. Any other result,
                // including other failures and network errors, moves to the pending panel, where
                // polling takes over.
                LicenseManager.payConfirm(this, typedTid, res -> {
                    if (!res.success
                            && "GATEWAY_DISABLED".equalsIgnoreCase(res.errorCode)) {
                        err(txtPayError, inEnglish(res.message, res.errorCode));
                        return;
                    }
                    paying = false;
                    openPending("pending");
                });
            } else {
                askTid();
            }
        });
        if (btnPayRetry != null) { btnPayRetry.setOnClickListener(v -> reloadPay()); }
        if (btnPayBrowser != null) { btnPayBrowser.setOnClickListener(v -> openPayInBrowser()); }
        if (btnPendingData != null) { btnPendingData.setOnClickListener(v -> openApp()); }
        // Direct checkout just closes the wizard; otherwise go back to the plans
        // while paying, or on to the pending screen.
        btnPayClose.setOnClickListener(v -> {
            // extra_direct_pay is the same flag showStep uses to jump straight into payment, so
            // closing ends the wizard instead of stepping back through it.
            if (getIntent() != null && getIntent().getBooleanExtra("extra_direct_pay", false)) {
                finish();
                return;
            }
            // paying is true from openPay until a reference is submitted. Closing during checkout
            // therefore returns to plans, and closing afterwards shows the status panel for the
            // current licence status.
            if (paying) { step3(); }
            else { step5(); }
        });
        btnWa.setOnClickListener(v -> LicenseManager.openWhatsApp(this));
        // Sets a Checking label, then polls once. openPending replaces this listener with a
        // mode-specific action, so this version applies only until the pending panel first opens.
        btnRefresh.setOnClickListener(v -> { txtPendingCheck.setText("Checking…"); pollStatus(); });
        if (btnBannedWa != null) { btnBannedWa.setOnClickListener(v -> LicenseManager.openWhatsApp(this)); }
        if (btnBannedRefresh != null) { btnBannedRefresh.setOnClickListener(v -> recheckBannedStatus()); }
        btnOpenApp.setOnClickListener(v -> openApp());
    }

    // ---------- step rendering ----------

    private void only(int n) {
        // Shows exactly one panel: 1 welcome, 2 details, 3 plans, 4 checkout, 5 pending, 6 done, 7
        // suspended. It also records step for back handling. The header is capped at 6, so the
        // suspended panel reads Step 6 / 6 with a full bar.
        step = n;
        stepWelcome.setVisibility(n == 1 ? View.VISIBLE : View.GONE);
        stepDetails.setVisibility(n == 2 ? View.VISIBLE : View.GONE);
        stepPlan.setVisibility(n == 3 ? View.VISIBLE : View.GONE);
        stepPay.setVisibility(n == 4 ? View.VISIBLE : View.GONE);
        stepPending.setVisibility(n == 5 ? View.VISIBLE : View.GONE);
        stepDone.setVisibility(n == 6 ? View.VISIBLE : View.GONE);
        if (stepBanned != null) { stepBanned.setVisibility(n == 7 ? View.VISIBLE : View.GONE); }
        txtStep.setText("Step " + Math.min(6, n) + " / 6");
        stepProgress.setProgress(Math.min(6, n));
    }

    /** Welcome step; its two floating summary cards float with a phase offset. */
    private void step1() { only(1); startFloatAnim(findViewById(R.id.welcomeFloatCard1), 0); startFloatAnim(findViewById(R.id.welcomeFloatCard2), 1600); }

    /**
     * The view tag marks an animation already running, so coming back to welcome does not stack a
     * second endless animator on the same card. Each cycle lifts the card 5 dp and back over 4.2
     * s, and the second card starts 1.6 s later so the two move out of step.
     */
    private void startFloatAnim(View v, long phaseDelayMs) {
        if (v == null || v.getTag() != null) { return; }
        v.setTag(Boolean.TRUE);
        ValueAnimator va = ValueAnimator.ofFloat(0f, -dp(5), 0f);
        va.setDuration(4200);
        va.setStartDelay(phaseDelayMs);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.addUpdateListener(anim -> v.setTranslationY((float) anim.getAnimatedValue()));
        va.start();
    }

    /**
     * prefill runs first, so saved or drafted values appear and the secret fields are cleared
     * every time the form is shown. detailStep is reset to 0 for back handling.
     */
    private void step2() { prefill(); detailStep = 0; renderDetails(); only(2); }

    /** Render the single-page shop details form. */
    private void renderDetails() {
        // Sets up the form as one page. Every box except city is shown, the header texts are
        // fixed, and styleMode brings the mode cards in line with the toggle group.
        if (txtDetailsError != null) { txtDetailsError.setVisibility(View.GONE); }
        if (txtDetailStep != null) { txtDetailStep.setText("STEP 1 / 6 · SHOP PROFILE"); }
        if (txtDetailTitle != null) { txtDetailTitle.setText("What's your store name?"); }
        if (txtDetailSub != null) { txtDetailSub.setText("This name will appear on your receipts and app header."); }
        show(boxShop, true); show(boxOwner, true); show(boxPhone, true);
        show(boxCity, false); show(boxAccPass, true); show(boxPass, true); show(boxMode, true);
        if (btnDetailsNext != null) { btnDetailsNext.setText("Continue"); }
        if (btnDetailsBack != null) { btnDetailsBack.setVisibility(View.VISIBLE); }
        styleMode();
    }

    private String detailLabel(int i) {
        return "SHOP PROFILE";
    }

    /**
     * Null-safe visibility helper, so boxes missing from the layout are skipped.
     */
    private void show(View v, boolean on) { if (v != null) { v.setVisibility(on ? View.VISIBLE : View.GONE); } }

    private void focusCurrent() { /* single-form wizard: no autofocus */ }

    /** Validate the form, then save. */
    private void detailNext() {
        // Checks run in order and stop at the first failure, which shows its message and vibrates.
        // The phone check counts digits only: 0300 123-4567 has 11 digits and passes, while 030012
        // has 6 and fails.
        if (text(edShop).length() < 2) { err(txtDetailsError, "Enter the shop name (at least 2 characters)."); shake(); return; }
        String s = text(edPhone);
        if (s.replaceAll("[^0-9]", "").length() < 10) { err(txtDetailsError, "Enter a valid WhatsApp / phone number."); shake(); return; }
        String accPass = edAccPass != null ? text(edAccPass) : "";
        if (accPass.length() < 4) { err(txtDetailsError, "Enter an Account Login Password (at least 4 characters)."); shake(); return; }
        String p = text(edPass);
        // The PIN pattern accepts 4 to 6 digits and nothing else: 1234 and 123456 pass, 123 and
        // 12a4 fail.
        if (!p.matches("\\d{4,6}")) { err(txtDetailsError, "The Secure Counter PIN must contain numbers only (4 to 6 digits)."); shake(); return; }
        if (accPass.equals(p)) { err(txtDetailsError, "Your Account Login Password and Secure Counter PIN must be different."); shake(); return; }
        // Copies the values into the confirmation fields, so the match checks in saveDetails
        // always pass for input coming from this form.
        if (edPass2 != null) { edPass2.setText(p); }
        if (edAccPass2 != null) { edAccPass2.setText(accPass); }
        saveDetails();
    }

    /**
     * Back from the single-page details form always returns to the welcome panel.
     */
    private void detailPrev() {
        step1();
    }

    private String validateDetail(int i) {
        return null;
    }

    /** Visually mark an allocation tile selected / unselected (Setup Account only). */
    private void applyTileState(com.google.android.material.button.MaterialButton b, boolean on) {
        // A selected tile gets a blue fill, a 2 dp blue stroke and white text. An unselected tile
        // gets the surface colour, a 1 dp line stroke and muted text.
        if (b == null) { return; }
        int blue = ContextCompat.getColor(this, R.color.qt_blue);
        int surface = ContextCompat.getColor(this, R.color.qt_surface);
        int line = ContextCompat.getColor(this, R.color.qt_line_strong);
        b.setBackgroundTintList(ColorStateList.valueOf(on ? blue : surface));
        b.setStrokeColor(ColorStateList.valueOf(on ? blue : line));
        b.setStrokeWidth(dp(on ? 2 : 1));
        b.setTextColor(ContextCompat.getColor(this, on ? R.color.white : R.color.qt_ink_muted));
    }

    /** Style the two store-allocation tiles (toggle row + the designed two-card picker). */
    private void styleMode() {
        // Café counts as selected only when the group exists and its café button is checked.
        // Anything else, including no selection, is treated as retail.
        boolean cafe = modeGroup != null && modeGroup.getCheckedButtonId() == R.id.btnModeCafe;
        // toggle row buttons
        MaterialButton r = findViewById(R.id.btnModeRetail);
        MaterialButton c = findViewById(R.id.btnModeCafe);
        applyTileState(r, !cafe);
        applyTileState(c, cafe);
        // designed two-card allocation picker
        if (cardModeRetail != null) { cardModeRetail.setBackgroundResource(!cafe ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card); }
        if (icoModeRetail != null) { icoModeRetail.setBackgroundResource(R.drawable.qt_v2_tile_blue); }
        if (cardModeCafe != null) { cardModeCafe.setBackgroundResource(cafe ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card); }
        if (icoModeCafe != null) { icoModeCafe.setBackgroundResource(R.drawable.qt_v2_tile_amber); }
    }

    /**
     * With a loaded gateway list, the selected JSON object decides. Without one, the check falls
     * back to LicenseManager's lookup by gatewayCode.
     */
    private boolean isSelectedGatewayEnabled() {
        if (!dynamicGateways.isEmpty() && selectedGatewayIdx >= 0 && selectedGatewayIdx < dynamicGateways.size()) {
            return LicenseManager.isGatewayObjEnabled(dynamicGateways.get(selectedGatewayIdx));
        }
        return LicenseManager.isGatewayEnabled(this, gatewayCode);
    }

    /**
     * Prefers the gateway's name, then its code, then the word Gateway. Without a list it uses
     * gatewayCode itself, or Gateway when that is empty.
     */
    private String selectedGatewayName() {
        if (!dynamicGateways.isEmpty() && selectedGatewayIdx >= 0 && selectedGatewayIdx < dynamicGateways.size()) {
            JSONObject gw = dynamicGateways.get(selectedGatewayIdx);
            return gw.optString("name", gw.optString("code", "Gateway")).trim();
        }
        return gatewayCode != null && !gatewayCode.isEmpty() ? gatewayCode : "Gateway";
    }

    /**
     * Three passes: the requested gatewayCode if an enabled gateway has the same canonical type,
     * else the first enabled gateway, else index 0. For example, gatewayCode card with [wallet
     * enabled, card enabled] selects index 1, and with card disabled selects index 0.
     */
    private void selectFirstEnabledGatewayOrRequested() {
        if (dynamicGateways.isEmpty()) return;
        String wanted = gatewayCode == null ? "" : gatewayCode.trim();
        if (!wanted.isEmpty()) {
            // Both sides go through canonicalGatewayType, so a requested name and a stored code
            // can match without regard to case.
            String wantedKey = LicenseManager.canonicalGatewayType(wanted, wanted);
            for (int i = 0; i < dynamicGateways.size(); i++) {
                JSONObject gw = dynamicGateways.get(i);
                String gk = LicenseManager.canonicalGatewayType(gw.optString("name"), gw.optString("code"));
                if (wantedKey.equalsIgnoreCase(gk) && LicenseManager.isGatewayObjEnabled(gw)) {
                    selectedGatewayIdx = i;
                    return;
                }
            }
        }
        // Default to the first enabled gateway
        for (int i = 0; i < dynamicGateways.size(); i++) {
            if (LicenseManager.isGatewayObjEnabled(dynamicGateways.get(i))) {
                selectedGatewayIdx = i;
                return;
            }
        }
        // When every gateway is disabled, index 0 still lets the tabs render. Callers then find
        // isSelectedGatewayEnabled false and block payment.
        selectedGatewayIdx = 0;
    }

    /** Highlight the selected payment channel tab and show its panel. */
    private void selectPayChannel(int idx) {
        // In dynamic mode the first legacy panel serves as a generic detail panel for whichever
        // gateway is chosen, and bindDynamicGatewayDetail fills it. An index outside the list
        // falls back to 0.
        if (!dynamicGateways.isEmpty()) {
            if (idx < 0 || idx >= dynamicGateways.size()) idx = 0;
            selectedGatewayIdx = idx;
            // Highlight tabs visually
            for (int i = 0; i < dynamicTabViews.size(); i++) {
                View tab = dynamicTabViews.get(i);
                if (tab != null) {
                    tab.setBackgroundResource(i == idx ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card);
                }
            }
            // Hide legacy panels, and show chosen generic panel
            View pJc = findViewById(R.id.panelPayJc);
            View pEp = findViewById(R.id.panelPayEp);
            View pCard = findViewById(R.id.panelPayCard);
            if (pJc != null) pJc.setVisibility(View.VISIBLE);
            if (pEp != null) pEp.setVisibility(View.GONE);
            if (pCard != null) pCard.setVisibility(View.GONE);

            JSONObject gw = dynamicGateways.get(idx);
            bindDynamicGatewayDetail(gw);
            String n = gw.optString("name", "").trim();
            String c = gw.optString("code", "").trim();
            // gatewayCode becomes the gateway's code, else its name, else a fixed default code, so
            // payStart always receives a non-empty value.
            gatewayCode = !c.isEmpty() ? c : (!n.isEmpty() ? n : "easypaisa");
            return;
        }
        // Legacy mode: without a gateway list, each of the three fixed rows owns one panel and
        // maps to one of three fixed codes.
        if (rowPayJc != null) { rowPayJc.setBackgroundResource(idx == 0 ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card); }
        if (rowPayEp != null) { rowPayEp.setBackgroundResource(idx == 1 ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card); }
        if (rowPayBank != null) { rowPayBank.setBackgroundResource(idx == 2 ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card); }
        View pJc = findViewById(R.id.panelPayJc);
        View pEp = findViewById(R.id.panelPayEp);
        View pCard = findViewById(R.id.panelPayCard);
        if (pJc != null) pJc.setVisibility(idx == 0 ? View.VISIBLE : View.GONE);
        if (pEp != null) pEp.setVisibility(idx == 1 ? View.VISIBLE : View.GONE);
        if (pCard != null) pCard.setVisibility(idx == 2 ? View.VISIBLE : View.GONE);
        // The small chips on the legacy rows are hidden whichever row is chosen.
        if (chipPayJc != null) { chipPayJc.setVisibility(View.GONE); }
        if (chipPayEp != null) { chipPayEp.setVisibility(View.GONE); }
        if (chipPayBank != null) { chipPayBank.setVisibility(View.GONE); }
        gatewayCode = idx == 0 ? "jazzcash" : (idx == 1 ? "easypaisa" : "card");
    }

    /** Build separate horizontal tabs on the selection page for all available gateways. */
    private void renderGatewaysUi() {
        // Reads only the cached gateway list, so it can run both before and after the server
        // refresh in loadGateways. A missing or empty cache leaves the current tabs and selection
        // unchanged.
        JSONArray arr = LicenseManager.cachedGateways(this);
        if (arr == null || arr.length() == 0) return;

        dynamicGateways.clear();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject g = arr.optJSONObject(i);
            if (g != null) {
                dynamicGateways.add(g);
            }
        }
        if (dynamicGateways.isEmpty()) return;

        // The selection is made before the tabs are drawn, so the selected tab gets the
        // highlighted background on first render.
        selectFirstEnabledGatewayOrRequested();

        // 1. Render dynamic tabs in the picker box (boxDynamicGatewayTabs)
        LinearLayout dynBox = findViewById(R.id.boxDynamicGatewayTabs);
        View staticRow = findViewById(R.id.rowStaticGatewayTabs);
        if (dynBox != null) {
            if (staticRow != null) { staticRow.setVisibility(View.GONE); }
            dynBox.setVisibility(View.VISIBLE);
            dynBox.removeAllViews();
            dynamicTabViews.clear();

            Typeface body = ResourcesCompat.getFont(this, R.font.dmsans);
            int total = dynamicGateways.size();
            // One or two gateways share one row; three or more wrap at two per row. The list is
            // non-empty here, so perRow is at least 1 and i % perRow never divides by zero. For
            // example, 3 gateways give the rows [0,1] and [2].
            int perRow = total <= 2 ? total : 2; // Up to 2 per row
            LinearLayout currentRow = null;

            for (int i = 0; i < total; i++) {
                if (i % perRow == 0) {
                    currentRow = new LinearLayout(this);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i > 0) rlp.topMargin = dp(8);
                    dynBox.addView(currentRow, rlp);
                }

                JSONObject gw = dynamicGateways.get(i);
                String gwName = gw.optString("name", gw.optString("code", "Gateway " + (i + 1))).trim();
                boolean enabled = LicenseManager.isGatewayObjEnabled(gw);

                final int tabIndex = i;
                LinearLayout tab = new LinearLayout(this);
                tab.setOrientation(LinearLayout.VERTICAL);
                tab.setGravity(Gravity.CENTER);
                tab.setClickable(true);
                tab.setFocusable(true);
                tab.setPadding(dp(10), dp(6), dp(10), dp(6));
                // Disabled gateways stay tappable but faded. Choosing one shows its unavailable
                // details and disables the confirm button.
                tab.setAlpha(enabled ? 1.0f : 0.58f);
                tab.setBackgroundResource(i == selectedGatewayIdx ? R.drawable.qt_v2_card_sel : R.drawable.qt_v2_card);

                TextView label = new TextView(this);
                label.setText(gwName);
                label.setTypeface(body, Typeface.BOLD);
                label.setTextSize(12.5f);
                label.setTextColor(ContextCompat.getColor(this, enabled ? R.color.qt_ink : R.color.qt_ink_muted));
                label.setMaxLines(1);
                label.setEllipsize(TextUtils.TruncateAt.END);
                tab.addView(label);

                TextView stLabel = new TextView(this);
                stLabel.setText(enabled ? "● Available" : "Unavailable");
                stLabel.setTypeface(body, Typeface.BOLD);
                stLabel.setTextSize(9.5f);
                stLabel.setTextColor(ContextCompat.getColor(this, enabled ? R.color.qt_green_deep : R.color.qt_ink_muted));
                stLabel.setMaxLines(1);
                tab.addView(stLabel);

                tab.setOnClickListener(v -> selectPayChannel(tabIndex));

                // Zero width with weight 1 splits each row evenly. A 4 dp inner margin on each
                // side leaves an 8 dp gap between two tabs, and a row holding a single tab gets no
                // side margins.
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                        0, dp(52), 1.0f);
                int col = i % perRow;
                if (col > 0) tlp.leftMargin = dp(4);
                if (col < perRow - 1) tlp.rightMargin = dp(4);
                currentRow.addView(tab, tlp);
                dynamicTabViews.add(tab);
            }
        }

        // 2. Render a gateway availability preview in the plan selection box (boxPlanGateways)
        renderPlanGatewaysPreview();

        // Auto-select the first available or requested gateway
        if (selectedGatewayIdx < 0 || selectedGatewayIdx >= dynamicGateways.size()) {
            selectedGatewayIdx = 0;
        }
        // The index has just been range-checked. selectPayChannel fills the detail panel and
        // gatewayCode for it.
        selectPayChannel(selectedGatewayIdx);
    }

    /** Renders a compact preview list of the gateways on the plan selection screen. */
    private void renderPlanGatewaysPreview() {
        // Rebuilds the pill row from scratch on each call, so repeated refreshes do not duplicate
        // pills. Disabled gateways get an Unavailable suffix and dimmer text.
        LinearLayout planGwBox = findViewById(R.id.boxPlanGateways);
        if (planGwBox == null) return;

        if (dynamicGateways.isEmpty()) {
            planGwBox.setVisibility(View.GONE);
            return;
        }

        planGwBox.setVisibility(View.VISIBLE);
        planGwBox.removeAllViews();

        Typeface body = ResourcesCompat.getFont(this, R.font.dmsans);

        // Header title for section
        TextView hdr = new TextView(this);
        hdr.setText("SUPPORTED PAYMENT METHODS");
        hdr.setTypeface(body, Typeface.BOLD);
        hdr.setTextSize(10f);
        hdr.setLetterSpacing(0.08f);
        hdr.setTextColor(0xFF9FB3CC);
        planGwBox.addView(hdr);

        HorizontalScrollView hsv = new HorizontalScrollView(this);
        hsv.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < dynamicGateways.size(); i++) {
            JSONObject gw = dynamicGateways.get(i);
            String name = gw.optString("name", gw.optString("code", "Gateway")).trim();
            boolean enabled = LicenseManager.isGatewayObjEnabled(gw);

            TextView pill = new TextView(this);
            pill.setText(enabled ? "✓ " + name : name + " · Unavailable");
            pill.setTypeface(body, Typeface.BOLD);
            pill.setTextSize(11f);
            pill.setTextColor(enabled ? 0xFFFFFFFF : 0x99FFFFFF);
            pill.setBackgroundResource(R.drawable.qt_v2_pill_glass);
            pill.setPadding(dp(10), dp(4), dp(10), dp(4));

            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) plp.leftMargin = dp(6);
            row.addView(pill, plp);
        }

        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hlp.topMargin = dp(6);
        hsv.addView(row);
        planGwBox.addView(hsv, hlp);
    }

    /**
     * Fills the shared detail panel from one gateway object. Each field falls back to generic copy
     * when its key is missing or blank.
     */
    private void bindDynamicGatewayDetail(JSONObject gw) {
        if (gw == null) return;
        String name = gw.optString("name", gw.optString("code", "Gateway")).trim();
        String code = gw.optString("code", "").trim();
        String type = gw.optString("type", "").trim();
        String accTitle = gw.optString("account_title", "").trim();
        String accNum = gw.optString("account_number", "").trim();
        String iban = gw.optString("iban", "").trim();
        String instr = gw.optString("instructions", "").trim();
        boolean enabled = LicenseManager.isGatewayObjEnabled(gw);

        // The canonical type picks the badge colour and part of the subtitle. An unrecognised type
        // gets the violet badge, and the subtitle then depends on whether type is wallet.
        String canonical = LicenseManager.canonicalGatewayType(name, code);

        // 1. Header badge (txtJcBadge)
        TextView badge = findViewById(R.id.txtJcBadge);
        if (badge != null) {
            badge.setText(enabled ? name + " · Available" : name + " · Unavailable");
            if (!enabled) {
                badge.setBackgroundResource(R.drawable.qt_v2_pill_line);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
            } else if ("easypaisa".equals(canonical)) {
                badge.setBackgroundResource(R.drawable.qt_v2_pill_green);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_green_deep));
            } else if ("jazzcash".equals(canonical)) {
                badge.setBackgroundResource(R.drawable.qt_v2_pill_red);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_red_deep));
            } else if ("card".equals(canonical) || "bank_card".equals(canonical)) {
                badge.setBackgroundResource(R.drawable.qt_v2_pill_blue);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_blue_deep));
            } else if ("binance".equals(canonical)) {
                badge.setBackgroundResource(R.drawable.qt_v2_pill_amber);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_amber_deep));
            } else {
                badge.setBackgroundResource(R.drawable.qt_v2_pill_violet);
                badge.setTextColor(ContextCompat.getColor(this, R.color.qt_violet_deep));
            }
        }

        // 2. Subtitle / Descriptor (txtJcSubtitle)
        TextView sub = findViewById(R.id.txtJcSubtitle);
        if (sub != null) {
            if (!enabled) {
                sub.setText("Currently unavailable — disabled by administrator");
            } else if ("card".equals(canonical) || "bank_card".equals(canonical)) {
                sub.setText("Debit / Credit Card · Visa & Mastercard");
            } else if ("binance".equals(canonical)) {
                sub.setText("Binance Pay · USDT / Crypto Transfer");
            } else if ("wallet".equalsIgnoreCase(type)) {
                sub.setText("Mobile Wallet · Admin-verified activation");
            } else {
                sub.setText("Official Payment Channel · Admin-verified");
            }
        }

        // 3. Dynamic account title
        TextView titleView = findViewById(R.id.txtJcAccountTitle);
        if (titleView != null) {
            titleView.setText(accTitle.isEmpty() ? "Tillwise Official Merchant" : accTitle);
            // The same views are rebound for every gateway, so clearing listeners stops a handler
            // set for an earlier gateway from lingering.
            titleView.setOnClickListener(null); // clear old listener
        }

        // 4. Dynamic account number / Merchant ID
        TextView numView = findViewById(R.id.txtJcWalletNumber);
        if (numView != null) {
            numView.setText(accNum.isEmpty() ? "Configured via Web Admin" : accNum);
            numView.setOnClickListener(null); // clear old listener
        }

        // 5. IBAN row / Field
        View rowIban = findViewById(R.id.rowJcIban);
        TextView txtIban = findViewById(R.id.txtJcIban);
        if (rowIban != null && txtIban != null) {
            // The IBAN row is hidden when the gateway has no IBAN, so switching from a gateway
            // that has one to a gateway without one removes the row.
            if (!iban.isEmpty()) {
                rowIban.setVisibility(View.VISIBLE);
                txtIban.setText(iban);
                txtIban.setOnClickListener(null);
            } else {
                rowIban.setVisibility(View.GONE);
            }
        }

        // 6. Payment instruction step bullets
        TextView s1 = findViewById(R.id.txtJcStep1);
        TextView s2 = findViewById(R.id.txtJcStep2);
        TextView s3 = findViewById(R.id.txtJcStep3);
        if (!enabled) {
            if (s1 != null) s1.setText(name + " is currently unavailable.");
            if (s2 != null) s2.setText("Please select another available payment method above.");
            if (s3 != null) s3.setText("Gateway availability is managed from the Tillwise Web Admin panel.");
        } else {
            if (s1 != null) s1.setText("Complete your payment of the exact order amount via " + name);
            // With both a title and a number the line reads title · number. With only a number it
            // shows the number. With no number it points to the details shown above.
            if (s2 != null) s2.setText(!accNum.isEmpty() ? "Merchant / Account: " + (accTitle.isEmpty() ? accNum : accTitle + " · " + accNum) : "Use the official merchant checkout details shown above");
            if (s3 != null) s3.setText(!instr.isEmpty() ? instr : "Enter your Transaction ID (TID) / Payment Reference below for admin verification");
        }

        // 7. Enable/Disable confirm button and inputs
        if (btnPaid != null) {
            // The button state follows the gateway, but btnPaid's click handler still re-checks
            // isSelectedGatewayEnabled before doing anything.
            btnPaid.setEnabled(enabled);
            btnPaid.setAlpha(enabled ? 1.0f : 0.55f);
            btnPaid.setText(enabled ? "I Have Paid — Submit TID" : name + " — Currently Unavailable");
        }
        // An old error is cleared only when the new gateway is usable, so an unavailable message
        // stays while the user moves between disabled gateways.
        if (txtPayError != null && enabled) txtPayError.setVisibility(View.GONE);
    }

    /**
     * A 40 ms vibration on Android O and newer; older versions skip it. Any exception, such as a
     * denied vibrate permission, is swallowed so validation feedback never crashes.
     */
    private void shake() {
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Each entry to the plan panel re-checks server registration, loads plans only when none are
     * held, fetches gateways again and restyles the month chips before showing the total.
     */
    private void step3() {
        only(3);
        // If the shop was never registered on the server (e.g. setup ran offline),
        // register it now.
        String u = LicenseManager.shopUuid(this);
        // An empty shop id, or one starting with acct_, is treated as not yet known to the server.
        // Registration is then requested with no callback.
        if (u.isEmpty() || u.startsWith("acct_")) { LicenseManager.ensureServerShopRegistered(this, null); }
        if (plans.length() == 0) { loadPlans(); }
        // Fetch the gateways fresh so admin changes show on this screen too.
        loadGateways();
        // Style the month chips.
        styleChips();
        refreshTotal();
    }

    /**
     * Opens the status panel in whatever mode LicenseManager.status reports. openPending sends a
     * banned status to the suspended panel.
     */
    private void step5() { openPending(LicenseManager.status(this)); }

    // ---------- logic ----------

    private void prefill() {
        // Prefer the saved license values, but fall back to the drafted onboarding
        // details so nothing the owner already typed is lost.
        String shop = orDraft(LicenseManager.shopName(this), "shop");
        String owner = orDraft(LicenseManager.ownerName(this), "owner");
        String phone = orDraft(LicenseManager.phone(this), "phone");
        String city = orDraft(LicenseManager.city(this), "city");
        // Only empty fields are filled, so text the user already typed survives a return to the
        // form.
        if (edShop.getText() == null || edShop.getText().toString().isEmpty()) { edShop.setText(shop); }
        if (edOwner.getText() == null || edOwner.getText().toString().isEmpty()) { edOwner.setText(owner); }
        if (edPhone.getText() == null || edPhone.getText().toString().isEmpty()) { edPhone.setText(phone); }
        if (edCity.getText() == null || edCity.getText().toString().isEmpty()) { edCity.setText(city); }
        // Secrets are never prefilled. Both PIN fields and both password fields are cleared on
        // every call.
        if (edPass.getText() != null) { edPass.setText(""); }
        if (edPass2 != null && edPass2.getText() != null) { edPass2.setText(""); }
        if (edAccPass != null && edAccPass.getText() != null) { edAccPass.setText(""); }
        if (edAccPass2 != null && edAccPass2.getText() != null) { edAccPass2.setText(""); }
        String mode = LicenseManager.mode(this);
        // Before setup is done, a drafted mode wins, but only if it is exactly cafe or retail.
        // After setup, the saved licence mode is used.
        if (!LicenseManager.setupDone(this)) {
            String drafted = LicenseManager.draft(this, "mode");
            if ("cafe".equals(drafted) || "retail".equals(drafted)) { mode = drafted; }
        }
        if (modeGroup != null) {
            modeGroup.check("cafe".equals(mode) ? R.id.btnModeCafe : R.id.btnModeRetail);
        }
        styleMode();
    }

    /**
     * Returns the saved value when it is non-empty, else the drafted field, else an empty string,
     * so callers never receive null.
     */
    private String orDraft(String saved, String field) {
        if (saved != null && !saved.isEmpty()) { return saved; }
        String drafted = LicenseManager.draft(this, field);
        return drafted == null ? "" : drafted;
    }

    /** Save the PIN hash for login */
    private void savePinHash(String pin) {
        // Stores the PIN as a 64-character lowercase hex SHA-256 string under daily_pin_hash. %02x
        // keeps leading zeros, so the byte 0x0a becomes 0a. Failures are only logged.
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            byte[] h = md.digest(pin.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            getSharedPreferences("quicktap_auth", MODE_PRIVATE).edit().putString("daily_pin_hash", sb.toString()).apply();
        } catch (Exception e) {
            NavLog.w("WIZARD", "pin hash save failed: " + e.getMessage());
        }
    }

    /**
     * Re-validates the form, stores the PIN hash and a draft, then calls LicenseManager.setup. The
     * draft and the account preferences are written before the network call, so they remain when
     * it fails and the user retries.
     */
    private void saveDetails() {
        String shop = text(edShop);
        String phone = text(edPhone);
        String pin = text(edPass);
        // An empty confirmation field counts as matching, so a layout without the second field
        // still passes the match checks below.
        String pin2 = text(edPass2).isEmpty() ? pin : text(edPass2);
        String pass = edAccPass == null ? "" : text(edAccPass);
        String pass2 = (edAccPass2 == null || text(edAccPass2).isEmpty()) ? pass : text(edAccPass2);
        if (shop.length() < 2) { err(txtDetailsError, "Enter the shop name."); return; }
        // This check counts raw characters, spaces and dashes included, unlike the digit count in
        // detailNext.
        if (phone.length() < 10) { err(txtDetailsError, "Enter a valid WhatsApp number."); return; }
        if (pass.length() < 4) { err(txtDetailsError, "Enter an Account Login Password (at least 4 characters)."); return; }
        if (!pass.equals(pass2)) { err(txtDetailsError, "The two account passwords do not match."); return; }
        if (!pin.matches("\\d{4,6}")) { err(txtDetailsError, "The Secure Counter PIN must contain numbers only (4 to 6 digits)."); return; }
        if (!pin.equals(pin2)) { err(txtDetailsError, "The two PINs do not match."); return; }
        if (pass.equals(pin)) { err(txtDetailsError, "Your Account Login Password and Secure Counter PIN must be different."); return; }
        // The PIN hash is written before the server call, so it is stored even when setup fails.
        savePinHash(pin);
        txtDetailsError.setVisibility(View.GONE);
        // The button is disabled while saving so repeated taps cannot send a second setup request.
        // The callback re-enables it on every outcome.
        btnDetailsNext.setEnabled(false);
        btnDetailsNext.setText("Saving…");
        String mode = modeGroup.getCheckedButtonId() == R.id.btnModeCafe ? "cafe" : "retail";
        String emailVal = text(edEmail);
        LicenseManager.stashDraft(this, shop, text(edOwner), phone, text(edCity), mode);
        // Save account login info to prefs for LoginActivity auto-fill
        try {
            // The password is encrypted with SecurityVault before it is stored.
            // needs_account_login is what openApp and showDone later read to decide whether login
            // comes next.
            LicenseManager.sp(this).edit()
                    .putString("setup_account_phone", phone)
                    .putString("setup_account_email", emailVal)
                    .putString("setup_account_pass", SecurityVault.encrypt(this, pass))
                    .putBoolean("needs_account_login", true)
                    .apply();
        } catch (Throwable ignored) {}
        LicenseManager.setup(this, shop, text(edOwner), phone, text(edCity), emailVal, mode, pass, res -> {
            btnDetailsNext.setEnabled(true);
            btnDetailsNext.setText("Continue to Plans");
            if (!res.success) {
                // networkOk separates a server refusal, whose message is shown, from a
                // connectivity failure, which gets a fixed retry hint.
                String why = res.networkOk
                        ? (res.message != null && !res.message.isEmpty() ? res.message : "Setup could not be saved.")
                        : "No internet connection. Check your connection and tap \"Continue to Plans\" again — the details you entered are safe.";
                NavLog.w("WIZARD", "details save failed: " + why);
                err(txtDetailsError, why);
                return;
            }
            try {
                // The app lock PIN is set only after the server has accepted setup.
                AppPrefs.get(this).setLockPin(pin);
            } catch (Throwable ignored) {}
            // Save the server-issued credentials exactly as returned.
            try {
                // Server user name; the phone number is the fallback.
                String srvUser = res.dataOrEmpty().optString("username", phone);
                // The server password is stored encrypted, or as an empty string when the server
                // sent none, and any older login_pass entry is removed.
                String srvPass = res.dataOrEmpty().optString("password", "");
                LicenseManager.sp(this).edit()
                        .putString("login_user", srvUser)
                        .putString("setup_account_phone", phone)
                        .putString("setup_account_email", emailVal)
                        .putString("setup_account_pass", SecurityVault.encrypt(this, pass))
                        .putString("srv_login_pass", srvPass.isEmpty() ? "" : SecurityVault.encrypt(this, srvPass))
                        .remove("login_pass")
                        .putBoolean("needs_account_login", true)
                        .apply();
            } catch (Throwable ignored) {}
            loadGateways();
            step3();
        });
    }

    /**
     * Works in two phases. A local single plan appears at once, then a successful server response
     * replaces it. A failed or empty response leaves the local plan in place.
     */
    private void loadPlans() {
        // Show the fallback plan instantly so the wizard never looks stuck
        plans = fallbackPlans();
        txtPlanSub.setText("Monthly subscription · Select how many months you want below.");
        buildPlans();
        if (plans.length() > 0) { selectPlan(plans.optJSONObject(0).optString("code")); }
        LicenseManager.plans(this, res -> {
            if (!res.success) { return; }
            JSONArray fresh = res.dataOrEmpty().optJSONArray("plans");
            if (fresh == null || fresh.length() == 0) { return; }
            // Cache the full plan catalog as the server sent it.
            try {
                AppPrefs.get(this).setPlanCatalog(fresh.toString());
            } catch (Throwable ignored) {}
            // Force single monthly billing display with admin price in this wizard too
            int adminPrice = PlanCatalog.resolveAdminMonthlyPrice(fresh);
            // Whatever the server catalog holds, the wizard shows one monthly plan built from the
            // admin price and plan code that PlanCatalog resolves from it.
            String adminCode = PlanCatalog.resolveAdminPlanCode(fresh);
            plans = singleMonthlyPlanJsonArray(adminCode, adminPrice);
            buildPlans();
            // selectPlan with the resolved code highlights the rebuilt card and recomputes the
            // total.
            selectPlan(adminCode);
        });
    }

    /**
     * Fallback list when the plan API is unreachable: a single monthly plan at
     * the price passed by the caller, else the locally cached catalog's price,
     * else Rs 1300.
     */
    private JSONArray fallbackPlans() {
        // Example: with no price extra and an empty local catalog, the result is code retail_pro
        // at 1300. A price extra of 1500 overrides the catalog price, but the catalog's first code
        // is still used when the catalog has one.
        int customPrice = getIntent() == null ? 0 : getIntent().getIntExtra("extra_monthly_price", 0);
        List<PlanCatalog.Plan> all = PlanCatalog.load(this);
        int price = customPrice > 0 ? customPrice
                : (!all.isEmpty() ? all.get(0).monthly : 1300);
        String code = (!all.isEmpty() ? all.get(0).code : "retail_pro");
        return singleMonthlyPlanJsonArray(code, price);
    }

    /**
     * Converts PlanCatalog's plan into the JSON fields that planCard and refreshTotal read: code,
     * name, tagline, badge, price and bullets. If building the object throws, an empty array is
     * returned.
     */
    private JSONArray singleMonthlyPlanJsonArray(String code, int monthlyPrice) {
        JSONArray arr = new JSONArray();
        PlanCatalog.Plan pl = PlanCatalog.createSingleMonthlyPlan(code, monthlyPrice);
        try {
            JSONObject o = new JSONObject()
                    .put("code", pl.code)
                    .put("name", pl.name)
                    .put("tagline", pl.tagline)
                    .put("badge", pl.tag)
                    .put("price", pl.monthly)
                    .put("bullets", new JSONArray(Arrays.asList(pl.features == null ? new String[0] : pl.features)));
            arr.put(o);
        } catch (Exception e) {}
        return arr;
    }

    /**
     * Fetch gateways from server, update cache and UI.
     */
    private void loadGateways() {
        // Draws from the cache straight away. On success it stores the fresh list under
        // cached_gateways and redraws, and updates the support contact and pay_base from the same
        // response. A failed response changes nothing.
        renderGatewaysUi();
        LicenseManager.gateways(this, res -> {
            if (!res.success) { return; }
            JSONObject data = res.dataOrEmpty();
            JSONArray arr = data.optJSONArray("gateways");
            if (arr != null && arr.length() > 0) {
                // SAVE to SharedPreferences so renderGatewaysUi reads it
                LicenseManager.sp(this).edit().putString("cached_gateways", arr.toString()).apply();
                // Render UI natively
                renderGatewaysUi();
            }
            // Update support & payment base
            JSONObject sup = data.optJSONObject("support");
            if (sup != null) {
                String wa = sup.optString("whatsapp", "");
                if (!wa.isEmpty()) { LicenseManager.sp(this).edit().putString("whatsapp", wa).apply(); }
            }
            String pay = data.optString("pay_url");
            // startPayment later uses pay_base to build a checkout URL when the order response
            // carries no pay_url.
            if (!pay.isEmpty()) { LicenseManager.sp(this).edit().putString("pay_base", pay).apply(); }
        });
    }

    /**
     * Discards and rebuilds every card, then recomputes the total. Null entries are skipped.
     */
    private void buildPlans() {
        plansBox.removeAllViews();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.optJSONObject(i);
            if (p == null) { continue; }
            plansBox.addView(planCard(p), i);        }
        refreshTotal();
    }

    /**
     * Builds a plan row: icon tile · name/desc · price column. The badge and
     * name pick the tile/price style.
     */
    private View planCard(final JSONObject p) {
        // The highlight is decided at build time from planCode. The card's tag holds its code, so
        // selectPlan can restyle cards later without rebuilding them.
        Typeface body = ResourcesCompat.getFont(this, R.font.dmsans);
        Typeface display = ResourcesCompat.getFont(this, R.font.bricolage_800);
        final String code = p.optString("code");
        final String badge = p.optString("badge");
        final String pName = p.optString("name", "Business");
        // Popular means a POPULAR badge, code retail_pro, or a name containing business or pro.
        // Multi means a MULTI badge or a name containing enterprise. Popular is checked first, so
        // a card that is both is styled as popular.
        boolean popular = badge.toUpperCase().contains("POPULAR") || "retail_pro".equals(code) || pName.toLowerCase().contains("business") || pName.toLowerCase().contains("pro");
        boolean multi = badge.toUpperCase().contains("MULTI") || pName.toLowerCase().contains("enterprise");
        double pr = p.optDouble("price", 0);

        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(dp(16), dp(14), dp(16), dp(14));
        box.setBackgroundResource(code.equals(planCode) ? R.drawable.qt_v2_card_plan_pro : R.drawable.qt_v2_card);
        box.setTag(code);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(10);
        box.setLayoutParams(lp);

        // icon tile with plan initials
        TextView tile = new TextView(this);
        // Two-letter initials from the name, upper-cased; for example, Business gives BU. A name
        // shorter than two characters gets QX.
        String abbr = pName.length() >= 2 ? pName.substring(0, 2).toUpperCase() : "QX";
        tile.setText(abbr);
        tile.setTextSize(13f);
        tile.setTypeface(display, Typeface.BOLD);
        tile.setGravity(Gravity.CENTER);
        if (popular) { tile.setBackgroundResource(R.drawable.qt_v2_tile_grad_blue); tile.setTextColor(0xFFFFFFFF); }
        else if (multi) { tile.setBackgroundResource(R.drawable.qt_v2_tile_violet); tile.setTextColor(ContextCompat.getColor(this, R.color.qt_violet_deep)); }
        else { tile.setBackgroundResource(R.drawable.qt_v2_tile_dark); tile.setTextColor(0xFFFFFFFF); }
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(dp(42), dp(42));
        tlp.rightMargin = dp(12);
        tile.setLayoutParams(tlp);
        box.addView(tile);

        // name + desc
        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        center.setLayoutParams(cLp);
        box.addView(center);

        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        center.addView(titleRow);
        TextView name = new TextView(this);
        name.setText(pName);
        name.setTextSize(15f);
        name.setTypeface(body, Typeface.BOLD);
        name.setTextColor(ContextCompat.getColor(this, R.color.qt_ink));
        titleRow.addView(name);
        if (popular) {
            TextView bd = new TextView(this);
            bd.setText("POPULAR");
            bd.setTextSize(10.5f);
            bd.setTypeface(body, Typeface.BOLD);
            bd.setBackgroundResource(R.drawable.qt_v2_pill_blue);
            bd.setTextColor(ContextCompat.getColor(this, R.color.qt_blue_deep));
            bd.setPadding(dp(8), dp(2), dp(8), dp(2));
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blp.leftMargin = dp(8);
            bd.setLayoutParams(blp);
            titleRow.addView(bd);
        }
        TextView tag = new TextView(this);
        String tagline = p.optString("tagline");
        // An empty tagline is replaced by fixed text chosen by the same popular and multi flags.
        tag.setText(tagline.isEmpty() ? (popular ? "Retail + Cafe · Drive backup" : multi ? "Priority support · multi-counter" : "1 counter · unlimited bills") : tagline);
        tag.setTextSize(11f);
        tag.setTypeface(body);
        tag.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLp.topMargin = dp(3);
        tag.setLayoutParams(subLp);
        center.addView(tag);

        // price column
        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.END);
        box.addView(right);
        TextView price = new TextView(this);
        // The price is truncated to an int and grouped, so 1300.0 shows as Rs 1,300. Zero or a
        // negative price shows Rs 0 with trial underneath.
        price.setText(pr <= 0 ? "Rs 0" : String.format(Locale.US, "Rs %,d", (int) pr));
        price.setTextSize(17f);
        price.setTypeface(display, Typeface.BOLD);
        price.setTextColor(ContextCompat.getColor(this, popular ? R.color.qt_blue_deep : R.color.qt_ink));
        right.addView(price);
        TextView priceCap = new TextView(this);
        priceCap.setText(pr <= 0 ? "trial" : "/ mo");
        priceCap.setTextSize(11f);
        priceCap.setTypeface(body);
        priceCap.setTextColor(ContextCompat.getColor(this, R.color.qt_ink_muted));
        right.addView(priceCap);

        box.setOnClickListener(v -> selectPlan(code));
        return box;
    }

    /**
     * Restyles cards by comparing each child's tag with the code, so nothing is rebuilt. An
     * unknown code leaves every card unselected, though selectedPlan still falls back to the first
     * plan.
     */
    private void selectPlan(String code) {
        planCode = code;
        for (int i = 0; i < plansBox.getChildCount(); i++) {
            View v = plansBox.getChildAt(i);
            boolean on = code.equals(String.valueOf(v.getTag()));
            v.setBackgroundResource(on ? R.drawable.qt_v2_card_plan_pro : R.drawable.qt_v2_card);
        }
        refreshTotal();
    }

    private void onMonthTap(int m) {
        if (m == months) { return; }
        setMonths(m);
    }

    /**
     * Rebuilds the plan cards after months changes, then reselects planCode so the highlight
     * survives the rebuild. Both calls refresh the total.
     */
    private void setMonths(int m) {
        months = m;
        styleChips();
        buildPlans();
        selectPlan(planCode);
    }

    /** Updates pill selections of the custom duration switches. */
    private void styleChips() {
        // Pill selectors for all plan packages (1, 2, 3, 4, 5, 6, 12 months)
        int[] vals = {1, 2, 3, 4, 5, 6, 12};
        // vals, labels and chips are parallel arrays. A null chip is skipped but keeps its slot,
        // so the indexes stay aligned. The chip whose value equals months gets the surface fill.
        String[] labels = {"1 mo", "2 mo", "3 mo", "4 mo", "5 mo", "6 mo", "12 mo"};
        MaterialButton[] chips = {chip1, chip2, chip3, chip4, chip5, chip6, chip12};
        for (int i = 0; i < chips.length; i++) {
            MaterialButton b = chips[i];
            if (b == null) continue;
            boolean on = vals[i] == months;
            b.setText(labels[i]);
            b.setAllCaps(false);
            b.setStrokeWidth(0);
            b.setBackgroundTintList(ColorStateList.valueOf(on
                    ? ContextCompat.getColor(this, R.color.qt_surface)
                    : Color.TRANSPARENT));
            b.setTextColor(ContextCompat.getColor(this, on ? R.color.qt_ink : R.color.qt_ink_muted));
        }
    }

    /**
     * Returns the plan whose code is planCode, else the first plan, else null when plans is empty.
     */
    private JSONObject selectedPlan() {
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.optJSONObject(i);
            if (p != null && planCode.equals(p.optString("code"))) { return p; }
        }
        return plans.length() > 0 ? plans.optJSONObject(0) : null;
    }

    /** Single source of truth for the payable total: months * monthly price of
     *  the selected plan. */
    private int computeTotalForSelectedPlan() {
        JSONObject p = selectedPlan();
        // A missing plan or a missing price counts as 1300.
        double base = p == null ? 1300 : p.optDouble("price", 1300);
        // A non-positive price or the old 895 placeholder is replaced by the
        // authoritative unit price.
        if (base <= 0 || Math.round(base) == 895L) {
            base = LicenseManager.resolveAuthoritativeUnitPrice(this);
        }
        // Example: 3 months at 1300 gives 3900. Months of 0 or less is raised to 1, so the total
        // is never below one month's price, and the product is rounded to the nearest whole rupee.
        return (int) Math.round(Math.max(1, months) * base);
    }

    /**
     * Has three states: no plan, a free plan with a price of 0 or less shown as a trial, or a paid
     * plan. For 2 months at 1300, the breakdown reads the plan name · 2 months and the total reads
     * Rs 2,600.
     */
    private void refreshTotal() {
        JSONObject p = selectedPlan();
        if (p == null) { txtTotal.setText("Rs 0"); txtBreak.setText("Choose a plan to see the total."); btnPay.setText("Proceed to Payment"); return; }
        String pName = p.optString("name", "Business");
        double base = p.optDouble("price", 0);
        if (base <= 0) {
            txtTotal.setText("Rs 0");
            txtBreak.setText(pName + " · 7 days free trial");
            btnPay.setText("Start Free Trial");
            return;
        }
        int total = computeTotalForSelectedPlan();
        txtBreak.setText(pName + " · " + months + (months == 1 ? " month" : " months"));
        txtTotal.setText(String.format(Locale.US, "Rs %,d", total));
        btnPay.setText("Proceed to Payment");
    }

    /**
     * Checks the plan and gateway, creates the order through payStart, then routes. A paid,
     * unapproved order opens checkout; a free plan or an order already approved caches the licence
     * and shows done.
     */
    private void startPayment() {
        JSONObject p = selectedPlan();
        if (p == null) { err(txtPlanError, "Choose a plan first."); return; }
        txtPlanError.setVisibility(View.GONE);

        // Ensure a gateway is selected
        selectFirstEnabledGatewayOrRequested();

        // Applies only when a gateway list exists. In legacy mode an order starts with whatever
        // gatewayCode holds.
        if (!dynamicGateways.isEmpty() && !isSelectedGatewayEnabled()) {
            err(txtPlanError, "All payment gateways are currently unavailable. Please contact administrator.");
            return;
        }

        // Extract dynamic transaction code from selection
        if (!dynamicGateways.isEmpty() && selectedGatewayIdx >= 0 && selectedGatewayIdx < dynamicGateways.size()) {
            JSONObject gw = dynamicGateways.get(selectedGatewayIdx);
            String c = gw.optString("code", "").trim();
            String n = gw.optString("name", "").trim();
            gatewayCode = !c.isEmpty() ? c : (!n.isEmpty() ? n : gatewayCode);
        }

        // Active licence → upgrade, expired → renew, otherwise a new purchase.
        final String kind = LicenseManager.isActive(this) ? "upgrade"
                : (LicenseManager.isExpired(this) ? "renew" : "new");
        // The button is disabled while the order is created and re-enabled in the callback, where
        // refreshTotal also restores its label.
        btnPay.setEnabled(false);
        btnPay.setText("Creating order…");
        txtPlanError.setVisibility(View.GONE);
        NavLog.i("WIZARD", "pay/start plan=" + planCode + " months=" + months
                + " gateway=" + gatewayCode + " kind=" + kind);
        LicenseManager.payStart(this, planCode, months, gatewayCode, kind, res -> {
            btnPay.setEnabled(true);
            refreshTotal();
            // The server refuses an order for a disabled gateway or an unknown plan.
            if (!res.success && ("GATEWAY_DISABLED".equalsIgnoreCase(res.errorCode)
                    || (res.networkOk && "PLAN_NOT_FOUND".equalsIgnoreCase(res.errorCode)))) {
                String why = inEnglish(res.message, res.errorCode);
                NavLog.w("WIZARD", "pay/start failed: " + String.valueOf(res));
                err(txtPlanError, why);
                return;
            }
            // Any failure other than the two refusals above continues here with empty data. A paid
            // plan then reaches openPay, usually with an empty URL because the response has no
            // order number.
            JSONObject d = res.dataOrEmpty();
            JSONObject lic = d.optJSONObject("license");
            JSONObject ord = d.optJSONObject("order");
            // A genuinely free trial (price 0) is the ONLY path that may skip
            // payment. A paid plan must go to the gateway and wait for admin
            // approval unless the order is already approved.
            boolean freeTrial = p.optDouble("price", 0) <= 0;
            boolean orderApproved = d.optBoolean("approved")
                    || (ord != null && "approved".equalsIgnoreCase(ord.optString("status")));
            if (!freeTrial && !orderApproved) {
                String orderNo = d.optString("order_no");
                String url = d.optString("pay_url");
                if (url.isEmpty()) {
                    String payBase = LicenseManager.sp(this).getString("pay_base", "");
                    if (!payBase.isEmpty() && !orderNo.isEmpty()) {
                        // Example: a base ending in /pay with order 77 gives /pay/77. A base that
                        // already ends in / does not get a second slash.
                        url = (payBase.endsWith("/") ? payBase : payBase + "/") + orderNo;
                    }
                }
                openPay(url, d);
                return;
            }
            if (lic != null) { LicenseManager.cacheState(this, lic); }
            showDone();
        });
    }

    /**
     * Last checkout URL passed to openPay. reloadPay and openPayInBrowser read it, and an empty
     * value means no checkout page is available.
     */
    private String payLastUrl = "";

    /**
     * Shows the checkout panel, fills amounts and labels from the stored order when one exists,
     * and draws the gateways again. The WebView loads only for a non-empty URL, so manual
     * reference entry still works without a page.
     */
    private void openPay(String url, JSONObject d) {
        paying = true;
        payLastUrl = url == null ? "" : url;
        only(4);
        stepPay.setVisibility(View.VISIBLE);
        stepPay.bringToFront(); // guarantee the checkout layer is on top of the wizard shell
        txtPayError.setVisibility(View.GONE);
        
        // The order number comes from preferences under order_no, not from the payStart response.
        // A fixed string is shown when none is stored.
        String orderNo = LicenseManager.sp(this).getString("order_no", "");
        if (orderNo.isEmpty()) orderNo = "QT-2026-1042";
        
        txtPayTitle.setText("Secure payment");
        txtPaySub.setText("tillwise.example · secure");
        TextView orderPill = findViewById(R.id.txtPayOrderPill);
        if (orderPill != null) {
            orderPill.setText("Order #" + orderNo.replace("#", ""));
        }
        
        // Priority: Local order object -> selected plan -> default backup
        JSONObject persistedOrd = LicenseManager.getSubscriptionOrderByNo(this, orderNo);
        // Amount priority is the order's payable_amount, then its amount, then the computed plan
        // total. When formatting, a total of 0 or less becomes months times 1300. Example: no
        // stored order and 2 months at 1300 give Rs 2,600.
        int total = persistedOrd != null ? persistedOrd.optInt("payable_amount", persistedOrd.optInt("amount", computeTotalForSelectedPlan()))
                : computeTotalForSelectedPlan();
        int ordMonths = persistedOrd != null ? persistedOrd.optInt("months", months) : months;
        if (ordMonths <= 0) ordMonths = Math.max(1, months);
        String amtFmt = String.format(Locale.US, "Rs %,d", total > 0 ? total : (ordMonths * 1300));
        // Apply dynamic amount across labels
        if (txtPayAmount != null) {
            txtPayAmount.setText("Pay " + amtFmt);
        }
        // Sync dynamic amount in other option cards (JazzCash, EasyPaisa) for uniformity
        TextView tvJcAmt = findViewById(R.id.txtJcAmount);
        if (tvJcAmt != null) tvJcAmt.setText(amtFmt);
        TextView tvEpAmt = findViewById(R.id.txtEpAmount);
        if (tvEpAmt != null) tvEpAmt.setText(amtFmt);
        TextView tvCardAmt = findViewById(R.id.txtCardAmount);
        if (tvCardAmt != null) tvCardAmt.setText(amtFmt);
        TextView tvJcRef = findViewById(R.id.txtJcRef);
        // Reference labels drop any #, so the user copies a bare order number.
        if (tvJcRef != null) tvJcRef.setText(orderNo.replace("#", ""));
        TextView tvEpRef = findViewById(R.id.txtEpRef);
        if (tvEpRef != null) tvEpRef.setText(orderNo.replace("#", ""));
        
        JSONObject p = selectedPlan();
        String pName = persistedOrd != null && !persistedOrd.optString("plan_name").isEmpty() ? persistedOrd.optString("plan_name") : (p != null ? p.optString("name", "Tillwise POS Monthly") : "Tillwise POS Monthly");
        if (txtPayMeta != null) {
            txtPayMeta.setText(pName + " · " + ordMonths + (ordMonths == 1 ? " month" : " months"));
        }

        // Fill sender phone if empty
        if (edPaySender != null && text(edPaySender).isEmpty()) {
            String ph = LicenseManager.phone(this);
            if (ph == null || ph.isEmpty()) ph = text(edPhone);
            edPaySender.setText(ph);
        }

        // Render multi-gateways natively on the list and panels
        renderGatewaysUi();
        // The gateways are drawn from cache and then refreshed. selectPayChannel below applies the
        // current index even if the refresh has not returned yet.
        loadGateways();

        // Select the first enabled gateway or default tab
        selectPayChannel(selectedGatewayIdx);

        // Load the embedded WebView only when a URL exists
        if (!payLastUrl.isEmpty()) {
            // The page loads last, so labels and gateways are ready before the page callbacks
            // start updating the subtitle and progress bar.
            try { payWeb.loadUrl(payLastUrl); } catch (Throwable ignored) {}
        }
    }

    /** JS bridge the hosted checkout page calls once a payment reference is submitted. */
    private class PayBridge {
        /** Called by the hosted checkout page after a reference is submitted. */
        @JavascriptInterface
        public void paid(final String order, final String ref) {
            // JavaScript interface methods are called on a WebView background thread, so all view
            // work is posted to the UI thread.
            runOnUiThread(() -> {
                String r = ref == null ? "" : ref.trim();
                // Only a real reference is the customer's claim of payment; a ping
                // without one keeps the user on the checkout page.
                if (r.isEmpty()) {
                    NavLog.i("WIZARD", "pay bridge ping without a reference (order=" + order
                            + ") — staying on the payment page");
                    return;
                }
                NavLog.i("WIZARD", "pay bridge: reference submitted for order=" + order);
                if (edPayTid != null) { edPayTid.setText(r); }
                // Unlike the button path, a GATEWAY_DISABLED reply is not checked here. The panel
                // switches straight away without waiting for the result.
                LicenseManager.payConfirm(OnboardingWizardActivity.this, r, res -> { /* admin decides; best effort */ });
                paying = false;
                openPending("pending");
            });
        }
    }

    /** Asks for the payment TID and submits it. */
    private void askTid() {
        // Re-checks the gateway first, then shows a bottom sheet with one text field. Cancel
        // simply closes the sheet.
        if (!isSelectedGatewayEnabled()) {
            err(txtPayError, selectedGatewayName() + " is currently unavailable. Please select an available payment method.");
            return;
        }
        EditText in = new EditText(this);
        in.setInputType(InputType.TYPE_CLASS_TEXT);
        in.setHint("TID / Transaction Ref");
        new BottomSheetPopupBuilder(this)
                .setTitle("Enter the payment TID")
                .setMessage("The transaction ID printed on your payment receipt.")
                .setView(in)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Submit", (dialog, which) -> {
                    String ref = in.getText().toString().trim();
                    // An empty submit shows the sheet again, and keeps doing so until the user
                    // enters a reference or cancels.
                    if (ref.isEmpty()) { askTid(); return; }
                    if (edPayTid != null) { edPayTid.setText(ref); } // saved for manual follow-up
                    LicenseManager.payConfirm(this, ref, res -> {
                        if (!res.success
                                && "GATEWAY_DISABLED".equalsIgnoreCase(res.errorCode)) {
                            err(txtPayError, inEnglish(res.message, res.errorCode));
                            return;
                        }
                        paying = false; openPending("pending");
                    });
                })
                .show();
    }

    /**
     * Renders the status panel in one of three modes: expired from the argument, rejected from the
     * argument or a stored status of rejected or declined, and pending otherwise. A banned mode or
     * banned licence goes to the suspended panel first.
     */
    private void openPending(String mode) {
        if ("banned".equals(mode) || LicenseManager.isBanned(this)) { openBanned(); return; }
        only(5);
        TextView txtPendingBadge = findViewById(R.id.txtPendingBadge);
        TextView txtPendingTitle = findViewById(R.id.txtPendingTitle);
        View btnPendingClose = findViewById(R.id.btnPendingClose);
        if (btnPendingClose != null) {
            // The close handler is set again on each call; setting a listener replaces the
            // previous one.
            btnPendingClose.setOnClickListener(v -> closeApprovalOrReturnToApp());
        }
        
        String ord = LicenseManager.orderNo(this);
        if (ord.isEmpty()) ord = "QT-2026-1042";
        if (txtPendingOrderNo != null) {
            txtPendingOrderNo.setText(ord.startsWith("#") ? ord : "#" + ord);
        }

        // Read any reject metadata from the local store
        JSONObject persistedOrd = LicenseManager.getSubscriptionOrderByNo(this, ord);
        // For the rejected test, a stored order status counts as well as the argument, so an order
        // stored as rejected shows as rejected even when opened in pending mode. Expired is still
        // checked first.
        String ordStatus = persistedOrd != null ? persistedOrd.optString("status", mode != null ? mode : "pending") : (mode != null ? mode : "pending");
        boolean isRejected = "rejected".equalsIgnoreCase(mode) || "rejected".equalsIgnoreCase(ordStatus) || "declined".equalsIgnoreCase(ordStatus);

        // Dynamic Card configurations
        if ("expired".equals(mode)) {
            if (txtPendingBadge != null) {
                txtPendingBadge.setText("● PLAN EXPIRED");
                txtPendingBadge.setBackgroundResource(R.drawable.qt_v2_pill_red);
                txtPendingBadge.setTextColor(getResources().getColor(R.color.qt_red_deep));
            }
            if (txtPendingTitle != null) txtPendingTitle.setText("Your Plan Has Expired");
            txtPendingMsg.setText("Your subscription plan has expired. Please renew your monthly plan to continue billing — all of your shop data & bills are 100% safe.");
            btnWa.setText("Contact Support on WhatsApp");
            btnRefresh.setText("Renew Monthly Plan Now");
            // In the expired and rejected modes the refresh button jumps to the plan panel.
            // Pending mode sets it back to polling.
            btnRefresh.setOnClickListener(v -> step3()); // Jump to plans
        } else if (isRejected) {
            if (txtPendingBadge != null) {
                txtPendingBadge.setText("● ORDER REJECTED");
                txtPendingBadge.setBackgroundResource(R.drawable.qt_v2_pill_red);
                txtPendingBadge.setTextColor(getResources().getColor(R.color.qt_red_deep));
            }
            if (txtPendingTitle != null) txtPendingTitle.setText("Payment Verification Rejected");
            
            String reason = persistedOrd != null ? persistedOrd.optString("reject_reason", "").trim() : "";
            String reasonText = reason.isEmpty() ? "Your payment reference was rejected by the administrator. Please submit a valid payment reference or contact support." : "Rejected by Admin: " + reason;
            txtPendingMsg.setText(reasonText);
            
            btnWa.setText("Contact Support on WhatsApp");
            btnRefresh.setText("Submit New Payment");
            btnRefresh.setOnClickListener(v -> step3()); // Back to plans list
        } else {
            // Pending mode
            if (txtPendingBadge != null) {
                txtPendingBadge.setText("● PENDING APPROVAL");
                txtPendingBadge.setBackgroundResource(R.drawable.qt_v2_pill_amber);
                txtPendingBadge.setTextColor(getResources().getColor(R.color.qt_amber_deep));
            }
            if (txtPendingTitle != null) txtPendingTitle.setText("Your Request is Pending");
            txtPendingMsg.setText("Your order has been created and sent to Admin for approval. You can close this screen anytime without logging out.");
            
            btnWa.setText("Send Receipt on WhatsApp (Instant)");
            btnRefresh.setText("Check Activation Now");
            btnRefresh.setOnClickListener(v -> pollStatus());
        }

        // Setup "Open App" or extension persistence button
        if (btnPendingData != null) {
            btnPendingData.setVisibility(View.VISIBLE);
            // The label reflects isPlanExtensionFlow, but both labels run
            // closeApprovalOrReturnToApp, which decides where the user actually goes.
            btnPendingData.setText(isPlanExtensionFlow() ? "Close & Return to App" : "Open App in Read-Only Mode");
            btnPendingData.setOnClickListener(v -> closeApprovalOrReturnToApp());
        }

        // Populate Summary Details
        String sName = LicenseManager.shopName(this);
        if (sName.isEmpty() && !text(edShop).isEmpty()) sName = text(edShop);
        if (sName.isEmpty()) sName = "Tillwise Store";
        if (txtPendingShop != null) txtPendingShop.setText(sName);

        // Months come from the stored order, then order_months in preferences, then the current
        // months. A value of 0 or less becomes 1.
        int ordMonths = persistedOrd != null ? persistedOrd.optInt("months", LicenseManager.sp(this).getInt("order_months", months > 0 ? months : 1))
                : LicenseManager.sp(this).getInt("order_months", months > 0 ? months : 1);
        if (ordMonths <= 0) ordMonths = 1;
        
        JSONObject p = selectedPlan();
        String pName = persistedOrd != null && !persistedOrd.optString("plan_name").isEmpty() ? persistedOrd.optString("plan_name") : (p != null ? p.optString("name", "Tillwise POS Monthly") : (LicenseManager.planName(this).isEmpty() ? "Tillwise POS Monthly" : LicenseManager.planName(this)));
        if (txtPendingPlan != null) {
            // Days are shown as months times 30, so 3 months reads 3 months (90 days).
            txtPendingPlan.setText(pName + " · " + ordMonths + (ordMonths == 1 ? " month (30 days)" : " months (" + (ordMonths * 30) + " days)"));
        }

        // Total payable: the persisted order first, then the locally stored amount,
        // then months * unit price.
        int total = persistedOrd != null ? persistedOrd.optInt("payable_amount", persistedOrd.optInt("amount", 0))
                : LicenseManager.sp(this).getInt("order_payable_amount", 0);
        // When no amount is known, the order's unit_price or the authoritative unit price is used,
        // or 1300 if that is not positive. Example: 2 months with a unit price of 0 gives Rs
        // 2,600.
        if (total <= 0) {
            int unitPrice = persistedOrd != null ? persistedOrd.optInt("unit_price", LicenseManager.resolveAuthoritativeUnitPrice(this)) : LicenseManager.resolveAuthoritativeUnitPrice(this);
            total = ordMonths * (unitPrice > 0 ? unitPrice : 1300);
        }
        if (txtPendingAmount != null) {
            txtPendingAmount.setText(String.format(Locale.US, "Rs %,d", total));
        }

        // TID reference
        String tid = persistedOrd != null && !persistedOrd.optString("tid").isEmpty() ? persistedOrd.optString("tid") : (edPayTid != null && !text(edPayTid).isEmpty() ? text(edPayTid) : LicenseManager.sp(this).getString("order_ref", ""));
        // The reference comes from the stored order's tid, then the typed field, then order_ref in
        // preferences. An empty value, or Awaiting TID, shows Awaiting Verification.
        if (txtPendingTid != null) {
            txtPendingTid.setText(tid == null || tid.isEmpty() || "Awaiting TID".equalsIgnoreCase(tid) ? "Awaiting Verification" : tid);
        }

        txtPendingOrder.setText(orderSummary());
        txtPendingCheck.setText(isRejected ? "Status: Rejected by Admin · Tap Submit New Payment to retry" : "Last checked: just now · Activates automatically once approved");

        // Spinner rotation animation on the waiting card
        View spinRing = findViewById(R.id.pendingSpinnerRing);
        // Tagged like the float animation, so reopening the pending panel does not start a second
        // endless rotation.
        if (spinRing != null && spinRing.getTag() == null) {
            spinRing.setTag(Boolean.TRUE);
            android.animation.ObjectAnimator rot = android.animation.ObjectAnimator.ofFloat(spinRing, "rotation", 0f, 360f);
            rot.setDuration(2400);
            rot.setInterpolator(new android.view.animation.LinearInterpolator());
            rot.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            rot.start();
        }

        // A rejected order waits for the user to submit a new payment, so the poll chain is
        // cancelled. Every other mode keeps polling.
        if (!isRejected) {
            startPolling();
        } else {
            stopPolling();
        }
    }

    /**
     * Builds order, plan and shop lines. With no order number the order line is left out, and the
     * plan line then starts without a leading newline.
     */
    private String orderSummary() {
        StringBuilder b = new StringBuilder();
        String ord = LicenseManager.orderNo(this);
        if (!ord.isEmpty()) { b.append("Order: ").append(ord); }
        
        JSONObject persistedOrd = LicenseManager.getSubscriptionOrderByNo(this, ord);
        int ordMonths = persistedOrd != null ? persistedOrd.optInt("months", months) : months;
        JSONObject p = selectedPlan();
        String pName = persistedOrd != null && !persistedOrd.optString("plan_name").isEmpty() ? persistedOrd.optString("plan_name") : (p != null ? p.optString("name", "Tillwise POS Monthly") : "Tillwise POS Monthly");
        b.append(b.length() > 0 ? "\n" : "").append("Plan: ").append(pName).append(ordMonths > 0 ? " · " + ordMonths + (ordMonths == 1 ? " month" : " months") : "");
        if (!LicenseManager.shopName(this).isEmpty()) { b.append("\nShop: ").append(LicenseManager.shopName(this)); }
        if (b.length() == 0) { b.append("Your payment details will be updated shortly."); }
        return b.toString();
    }

    /** Poll activation (first after 8s, then every 30s) while we wait for admin approval. */
    private void startPolling() {
        // Cancelling first keeps exactly one chain alive, even though openPending and openBanned
        // call this every time they render.
        stopPolling();
        pollTask = new Runnable() {
            // The runnable posts itself again after each poll, so the chain runs every 30 s until
            // stopPolling removes it.
            @Override public void run() { pollStatus(); poll.postDelayed(this, 30000); }
        };
        poll.postDelayed(pollTask, 8000);
    }

    private void stopPolling() { if (pollTask != null) { poll.removeCallbacks(pollTask); pollTask = null; } }

    /**
     * Sends two independent requests: a state refresh used only to spot a ban, and payStatus,
     * which decides the panel. Both callbacks stop early once the activity is finishing.
     */
    private void pollStatus() {
        LicenseManager.state(this, sRes -> {
            if (isFinishing() || isDestroyed()) { return; }
            if (LicenseManager.isBanned(this)) { openBanned(); }
        });
        LicenseManager.payStatus(this, res -> {
            if (isFinishing() || isDestroyed()) { return; }
            if (LicenseManager.isBanned(this)) { openBanned(); return; }
            // On failure the panel stays as it is and the next scheduled poll retries.
            if (!res.success) { txtPendingCheck.setText("Offline — retrying every 30s"); return; }
            JSONObject d = res.dataOrEmpty();
            JSONObject order = d.optJSONObject("order");
            JSONObject lic = d.optJSONObject("license");
            JSONObject shop = d.optJSONObject("shop");
            // A ban flag on any of the four objects stores the extracted reason and locks the
            // wizard on the suspended panel.
            if (LicenseManager.isJsonBanned(d) || LicenseManager.isJsonBanned(lic)
                    || LicenseManager.isJsonBanned(shop) || LicenseManager.isJsonBanned(order)) {
                LicenseManager.markBanned(this, LicenseManager.extractBanReason(d, lic, shop, order, res.message));
                openBanned(); return;
            }
            // Admin explicitly rejected this order → stop pending, show rejected screen
            if (order != null) {
                String ordSt = order.optString("status", "").toLowerCase(Locale.US);
                if ("rejected".equals(ordSt) || "declined".equals(ordSt)) {
                    stopPolling();
                    openPending("rejected");
                    return;
                }
            }
            // Activation only follows the approval of this order.
            boolean thisOrderApproved = order != null
                    && "approved".equalsIgnoreCase(order.optString("status"));
            // Activation requires this order's own status to be approved. An active licence alone,
            // as during an extension, does not end the wait.
            if (lic != null) {
                String st = lic.optString("status");
                if ("active".equalsIgnoreCase(st) && thisOrderApproved) {
                    stopPolling();
                    LicenseManager.markApproved(this);
                    showDone();
                    return;
                }
                // An expired licence with no approved order switches to expired mode. openPending
                // keeps polling in that mode.
                if ("expired".equalsIgnoreCase(st) && !thisOrderApproved) {
                    openPending("expired"); return;
                }
                if ("banned".equalsIgnoreCase(st) || "suspended".equalsIgnoreCase(st) || "blocked".equalsIgnoreCase(st)) {
                    openBanned(); return;
                }
            }
            // An approved order finishes even when the licence object is missing or not yet
            // active. The extra state refresh pulls in the new licence.
            if (thisOrderApproved) {
                stopPolling();
                LicenseManager.markApproved(this);
                LicenseManager.state(this, r -> {});
                showDone();
                return;
            }
            long now = System.currentTimeMillis();
            // Still pending: only the timestamp label changes, for example Last checked: 3:05 PM.
            txtPendingCheck.setText("Last checked: " + DateFormat.format("h:mm a", now));
        });
    }

    /**
     * The first call does the one-time work: stop polling, mark the licence approved, refresh
     * state and fill the done panel. Later calls only stop polling and show the panel again.
     */
    private void showDone() {
        if (doneShown) { stopPolling(); only(6); return; }
        doneShown = true;
        stopPolling();
        LicenseManager.markApproved(this);
        // Refresh the licence state.
        LicenseManager.state(this, r -> {});
        only(6);
        String plan = LicenseManager.planName(this);
        if (plan.isEmpty()) { plan = "Tillwise POS Monthly"; }
        String sName = LicenseManager.shopName(this);
        if (sName.isEmpty()) { }
        String exp = LicenseManager.expiresAt(this);
        int dl = LicenseManager.daysLeft(this);
        // needsFirstLogin picks between the first-login text and the extension text. It requires
        // the needs_account_login flag and no extension flow.
        boolean needsFirstLogin = LicenseManager.sp(this).getBoolean("needs_account_login", false)
                && !isPlanExtensionFlow();
        
        // Dynamic descriptive message
        if (txtDoneSub != null) {
            txtDoneSub.setText(needsFirstLogin
                    ? "Your license is verified! Sign in with your Account Login Password on the next screen."
                    : "Your plan extension is approved! Your days have been added to your account.");
        }
        if (btnOpenApp != null) {
            btnOpenApp.setText(needsFirstLogin ? "Continue to Account Login" : "Continue to POS");
        }
        
        // Dynamic Chip display in Green Success box
        if (txtDoneTier != null) {
            txtDoneTier.setText(plan + " plan is active");
        }
        if (txtDoneDaysChip != null) {
            // A days-left count of 0 or below shows 1 on the chip.
            txtDoneDaysChip.setText(String.valueOf(Math.max(1, dl)));
        }
        if (txtDoneValidUntil != null && !exp.isEmpty()) {
            txtDoneValidUntil.setText(exp);
        }
        if (txtDoneMode != null) {
            String m = LicenseManager.mode(this);
            txtDoneMode.setText("cafe".equals(m) ? "Café · Visual Grid" : "Retail · Barcode");
        }
        
        // Fallback dynamic plan paragraph
        StringBuilder b = new StringBuilder();
        b.append(plan).append(" plan is active");
        if (!exp.isEmpty()) { b.append("\nExpiry: ").append(exp); }
        // Days left is listed only when the count is zero or more.
        if (dl >= 0) { b.append("\nDays left: ").append(dl); }
        b.append("\n\nGoogle Drive backup runs inside your own account.");
        txtDonePlan.setText(b.toString());

        // "Pop" animation of the green hero circle when the customer lands on this page
        View heroCircle = findViewById(R.id.doneHeroCircle);
        if (heroCircle != null) {
            heroCircle.setScaleX(0.6f);
            heroCircle.setScaleY(0.6f);
            heroCircle.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(420)
                    .setInterpolator(new android.view.animation.OvershootInterpolator(1.6f))
                    .start();
        }

        // Run "success ping" ring pulsing effect natively on the hero circle
        View pingRing = findViewById(R.id.donePingRing);
        if (pingRing != null && pingRing.getTag() == null) {
            pingRing.setTag(Boolean.TRUE);
            android.animation.ValueAnimator va = android.animation.ValueAnimator
                    .ofFloat(0f, 1f);
            va.setDuration(2600);
            va.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            // Example: halfway through a cycle f is 0.5, so the ring scales to 1.5 with alpha
            // 0.45. At the end f is 1, reaching scale 2.4 and alpha 0, and the next cycle starts
            // again small and opaque.
            va.addUpdateListener(anim -> {
                float f = (float) anim.getAnimatedValue();
                float s = 0.6f + (f * 1.8f); // scales from 0.6 to 2.4
                pingRing.setScaleX(s);
                pingRing.setScaleY(s);
                pingRing.setAlpha(0.9f * (1f - f)); // gradually fades to 0
            });
            va.start();
        }
    }

    /**
     * An extension started in the app that has a screen below it simply finishes. Otherwise
     * NavPolicy decides read-only mode, and login is required only when the app is not read-only,
     * this is not an extension flow, and needs_account_login is set.
     */
    private void openApp() {
        if (appOpened) { NavLog.suppressed(this, "POS", "WIZARD_ALREADY_OPENED_APP", "double tap ignored"); return; }
        // Plan extension/upgrade/renew opened from inside the app: finishing
        // returns to the caller instead of launching a fresh dashboard on top.
        if (isPlanExtensionFlow() && !isTaskRoot() && !LicenseManager.sp(this)
                .getBoolean("needs_account_login", false)) {
            appOpened = true;
            finish();
            return;
        }
        // One authoritative snapshot decides whether the POS opens read-only.
        NavPolicy.State st = LicenceRouter.snapshot(this);
        boolean readOnly = NavPolicy.wizardOpensPosReadOnly(st);
        NavLog.i("WIZARD", "openApp readOnly=" + readOnly + " " + LicenceRouter.describeState(this));
        appOpened = true;
        boolean needsLogin = !readOnly && !isPlanExtensionFlow() && LicenseManager.sp(this).getBoolean("needs_account_login", false);
        // Ensure a session is registered when going straight to the POS
        if (!needsLogin) {
            try {
                AppPrefs prefs = AppPrefs.get(this);
                // When going straight to the dashboard with no access token, a local token is
                // built from login_user, else the licence phone, else the word user.
                if (prefs != null && (prefs.getAccessToken() == null || prefs.getAccessToken().isEmpty())) {
                    String u = LicenseManager.sp(this).getString("login_user", LicenseManager.phone(this));
                    prefs.setAccessToken("qxl_session_" + (u != null && !u.isEmpty() ? u : "user"));
                }
                SessionManager.get(this).markActivity();
            } catch (Throwable ignored) {}
        }
        Intent i = new Intent(this, needsLogin ? LoginActivity.class : MainActivity.class);
        if (!needsLogin) { i.putExtra("licence_view", readOnly); }
        // NEW_TASK with CLEAR_TASK empties the task, so back from the dashboard or login cannot
        // return to the wizard.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A navigation fault must never finish the wizard into a blank app.
        // Keep the setup screen alive and let the user retry instead.
        try {
            startActivity(i);
            NavLog.accepted(this, needsLogin ? "LOGIN" : "POS", "WIZARD_OPEN_APP(readOnly="
                    + readOnly + ", needsLogin=" + needsLogin + ")", LicenceRouter.describeState(this));
            // Only recorded once startActivity succeeded.
            LicenceRouter.noteStateChanged(this, readOnly ? "view" : "active");
            finish();
        } catch (Throwable t) {
            // appOpened is reset so a later tap can try the navigation again.
            appOpened = false;
            NavLog.e("WIZARD_OPEN_APP_FAILED", "staying on the wizard", t);
            Toast.makeText(this, "The screen could not open — please try again", Toast.LENGTH_LONG).show();
        }
    }

    // ---------- utils ----------

    private String text(TextInputEditText e) { return e.getText() == null ? "" : e.getText().toString().trim(); }

    /**
     * Sets the message and makes the view visible. The view must be non-null, so callers pass
     * views that exist in the layout.
     */
    private void err(TextView t, String msg) { t.setText(msg); t.setVisibility(View.VISIBLE); }

    /**
     * Translates a server error into the app's English-only copy. The server's
     * technical messages (and a couple of its literal Urdu strings) must never
     * reach a customer.
     */
    private static String inEnglish(String message, String code) {
        // Each rule checks the error code first, then known fragments of the server message, and
        // the first rule that matches wins. Unmatched messages pass through trimmed, and an empty
        // message gets a generic line.
        String m = message == null ? "" : message.trim();
        if ("SETUP_REQUIRED".equals(code) || m.contains("Pehle setup")) {
            return "Your shop details are not saved on the server yet. "
                    + "Go back one step and tap \u201cNext\u201d again, then reopen the payment page.";
        }
        if ("PLAN_NOT_FOUND".equals(code) || m.contains("Plan nahi mila")) {
            return "That plan is no longer available. Please choose another plan.";
        }
        if (m.contains("zaroori hain")) {
            return "Some required details are missing. Go back, complete them and try again.";
        }
        if (m.contains("Password kam az kam")) {
            return "The password is too short. Please use at least 4 characters.";
        }
        if ("PHONE_IN_USE".equals(code) || m.contains("pehle se kisi aur shop")) {
            return "This phone number is already registered with another shop. "
                    + "Use a different number, or log in with your existing account.";
        }
        // Low-level failures that can leak a raw technical string — keep them
        // as friendly English too.
        if ("VALIDATION".equals(code)) {
            return "The server rejected the request. Check the details and try again.";
        }
        if (m.contains("Rate limit") || m.contains("bohot jaldi")) {
            return "Too many attempts. Please wait a minute and try again.";
        }
        return m.isEmpty() ? "Something went wrong. Please try again." : m;
    }

    /**
     * Rounds to the nearest pixel. For example, 22 dp at density 2.75 is 60.5, which rounds to 61.
     */
    private int dp(int v) { return Math.round(getResources().getDisplayMetrics().density * v); }

    /**
     * Order of checks: extension flows on the pending or done panel close out first. Then
     * NavPolicy.wizardBack may require an exit. Only after that is back handled step by step.
     */
    @Override public void onBackPressed() {
        // Plan extension/upgrade/renew: leaving the pending/done screen closes
        // it like the close button, not like first-time onboarding.
        String request = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_STEP);
        boolean cameFromApp = "upgrade".equals(request) || "plans".equals(request)
                || "renew".equals(request);
        // Steps 5 and 6 are pending and done. Here back behaves like their close button.
        if ((step == 5 || step == 6) && (cameFromApp || isPlanExtensionFlow())) {
            closeApprovalOrReturnToApp();
            return;
        }
        // Where back goes is decided by NavPolicy from the licence snapshot and
        // the current step.
        NavPolicy.State st = LicenceRouter.snapshot(this);
        NavPolicy.BackAction action = NavPolicy.wizardBack(st, step, detailStep, cameFromApp);
        NavLog.i("WIZARD", "back step=" + step + " detailStep=" + detailStep
                + " cameFromApp=" + cameFromApp + " -> " + action);
        if (action == NavPolicy.BackAction.EXIT_APP) {
            if (step == 1 && !st.setupDone()) {
                // No licence yet → login is the only way out of the unlicensed path.
                Nav.goRoot(this, LoginActivity.class, null, "WIZARD_BACK_TO_LOGIN");
                return;
            }
            finishAffinity();
            return;
        }
        // In-app flow: return to the caller.
        if (cameFromApp && step <= 3) { super.onBackPressed(); return; }
        if (step == 2) {
            // step2 resets detailStep to 0, so with the single-page form this normally goes
            // straight to welcome.
            if (detailStep > 0) { detailStep--; renderDetails(); }
            else { step1(); }
            return;
        }
        // From plans, an expired licence goes to the expired status panel instead of back to the
        // details form.
        if (step == 3 && LicenseManager.isExpired(this)) {
            openPending("expired");
            return;
        }
        if (step == 3) { step2(); return; }
        if (step == 4) { step3(); return; }
        if (step == 5) {
            // Back from pending before setup is done closes the app. After setup it leaves the
            // same way as the close button.
            if (!LicenseManager.setupDone(this)) {
                finishAffinity();
                return;
            }
            closeApprovalOrReturnToApp();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Stops polling first so no callback reaches a destroyed activity, then blanks and destroys
     * the WebView. Exceptions are swallowed, which also covers payWeb being null when bind never
     * completed.
     */
    @Override protected void onDestroy() {
        stopPolling();
        try {
            payWeb.loadUrl("about:blank");
            payWeb.destroy();
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    /**
     * True for the three in-app request values, for a stored extension flag, or for a finished
     * setup that no longer needs account login. For example, setup done with needs_account_login
     * false counts as an extension even with no extra.
     */
    private boolean isPlanExtensionFlow() {
        String request = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_STEP);
        return "upgrade".equals(request) || "plans".equals(request) || "renew".equals(request)
                || LicenseManager.sp(this).getBoolean("pending_order_is_extension", false)
                || (LicenseManager.setupDone(this)
                && !LicenseManager.sp(this).getBoolean("needs_account_login", false));
    }

    /**
     * Closes the approval screen without activating the account locally. An
     * extension flow that has a screen below returns to it; otherwise the app
     * is opened.
     */
    private void closeApprovalOrReturnToApp() {
        // isTaskRoot is false when another activity sits below, and finishing returns to it. A
        // root wizard would leave nothing behind, so openApp runs instead.
        stopPolling();
        if (isPlanExtensionFlow() && !isTaskRoot()) { finish(); return; }
        openApp();
    }

    // ---------- BANNED / SUSPENDED mode ----------

    /** Locks the wizard into the SUSPENDED screen. The user cannot reach setup,
     *  plans, payment or POS — only WhatsApp support and a status re-check. */
    private void openBanned() {
        // Polling continues on this panel so pollStatus can notice an unban. Each call restarts
        // the poll chain.
        only(7);
        String reason = LicenseManager.banReason(this);
        if (txtBannedReason != null) {
            txtBannedReason.setText(reason == null || reason.trim().isEmpty()
                    ? "Account access was suspended by the administrator." : reason.trim());
        }
        if (imgBannedHero != null && imgBannedHero.getTag() == null) {
            imgBannedHero.setTag(Boolean.TRUE);
            // The hero grows to 103.5 percent and back every 2.4 s on both axes. The tag keeps
            // repeat calls from stacking animators.
            android.animation.ObjectAnimator pulseX = android.animation.ObjectAnimator.ofFloat(imgBannedHero, "scaleX", 1.0f, 1.035f, 1.0f);
            pulseX.setDuration(2400);
            pulseX.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            pulseX.start();
            android.animation.ObjectAnimator pulseY = android.animation.ObjectAnimator.ofFloat(imgBannedHero, "scaleY", 1.0f, 1.035f, 1.0f);
            pulseY.setDuration(2400);
            pulseY.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            pulseY.start();
        }
        startPolling(); // keep watching for an admin unban
    }

    /** Re-checks server status. Active → done; otherwise revert to the correct screen. */
    private void recheckBannedStatus() {
        // The button is disabled until the state callback returns. The checks then run in order:
        // active, banned, expired, pending. If none matches, the suspended panel stays.
        if (btnBannedRefresh != null) {
            btnBannedRefresh.setEnabled(false);
            btnBannedRefresh.setText("Checking status…");
        }
        LicenseManager.state(this, res -> {
            if (isFinishing() || isDestroyed()) return;
            if (btnBannedRefresh != null) {
                btnBannedRefresh.setEnabled(true);
                btnBannedRefresh.setText("Check status again");
            }
            if (LicenseManager.isActive(this)) { stopPolling(); showDone(); return; }
            if (LicenseManager.isBanned(this)) {
                openBanned();
                Toast.makeText(this, "Account is still suspended by administrator.", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("expired".equals(LicenseManager.status(this))) { openPending("expired"); return; }
            if (LicenseManager.isPending(this)) { openPending("pending"); }
        });
    }
}
