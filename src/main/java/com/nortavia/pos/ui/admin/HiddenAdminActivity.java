/*
 * Provides a PIN-gated settings screen for the POS app's server URL, API credentials, Firebase
 * config and business mode. The static ask method shows a bottom-sheet PIN prompt, tracks wrong
 * attempts and a lockout time in a private preferences file, and starts the activity only when
 * checkPin accepts the entry. Once open, onCreate binds the views, wires each button to a handler,
 * and fill copies current values from EndpointConfig and LicenseManager into the fields. Handlers
 * write through those classes, then refresh the summary with renderEffective or reload every field
 * with fill. test pings the server on a background executor and posts the result back to the UI
 * thread.
 */
package com.nortavia.pos.ui.admin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.R;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.net.ApiClient;
import com.nortavia.pos.net.ApiResponse;
import com.nortavia.pos.net.EndpointConfig;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.SecurityVault;
import com.nortavia.pos.util.AppExecutors;

import org.json.JSONObject;

/**
 * Hidden admin console for NortaVia POS, opened behind a PIN prompt.
 *
 * Configures, persisted on the device:
 *   1. Business mode  - Retail (Live Camera Scanner) or Cafe (Table & Menu POS)
 *   2. Server URL     - API base override
 *   3. API credentials- App ID + API Key sent to the panel
 *   4. Firebase       - manual / JSON bootstrap applied to the app
 */
public class HiddenAdminActivity extends AppCompatActivity {

    /**
     * The preferences file holds the salted PIN hash, the wrong-attempt count and the lockout
     * deadline; ask, checkPin and savePin all reach it through sp, so the prompt and the activity
     * see the same values.
     */
    private static final String PREFS_NAME = "qx_hidden_admin";
    private static final String KEY_PIN = "pin";
    private static final String KEY_PIN_HASH = "pin_hash_v2";
    private static final String KEY_FAIL_COUNT = "pin_fails";
    private static final String KEY_LOCKOUT_UNTIL = "pin_lockout_until";

    // 5 wrong tries -> 5-minute lockout.
    private static final int MAX_ATTEMPTS = 5;
    /**
     * 5 × 60 × 1000 = 300,000 ms, added to the wall-clock time of the failing attempt to form the
     * stored lockout deadline.
     */
    private static final long LOCKOUT_MS = 5L * 60L * 1000L;

    /**
     * checkPin compares against this value only while no PIN hash has been saved; after savePin
     * runs, the stored hash is used instead.
     */
    private static String defaultPin() {
        return String.valueOf(45200);
    }

    /**
     * Bound in onCreate; fill and the handlers call these without null checks, so the layout must
     * provide every one except the two mode buttons.
     */
    private TextInputEditText inputUrl, inputAppId, inputApiKey;
    private TextInputEditText inputFbProject, inputFbAppId, inputFbApiKey, inputFbSender, inputFbJson;
    private TextInputEditText inputPin;
    private TextView textEffective, textTest;
    private MaterialButton buttonModeRetail, buttonModeCafe;

    /**
     * Going through the application context gives the same preferences file whether ask is called
     * from another Activity or from this one.
     */
    public static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns false at once for null or blank input; otherwise the trimmed entry is checked
     * against the stored hash when one exists, or else against the default PIN.
     */
    private static boolean checkPin(Context c, String pinToVerify) {
        if (pinToVerify == null || pinToVerify.trim().isEmpty()) return false;
        String entered = pinToVerify.trim();
        SharedPreferences prefs = sp(c);
        String hash = prefs.getString(KEY_PIN_HASH, "");
        if (hash != null && !hash.isEmpty()) {
            // The entry is hashed with SecurityVault.hashPinSalted, the same call savePin uses to
            // store it, so both sides must keep using that one function for a correct PIN to
            // match.
            return hash.equals(com.nortavia.pos.util.SecurityVault.hashPinSalted(c, entered));
        } else {
            // No PIN has been set yet: compare against the default PIN
            return defaultPin().equals(entered);
        }
    }

    /** Ask for the PIN, then open the hidden admin console. Supports attempt lockouts. */
    public static void ask(final Context c) {
        // The lockout is checked before the dialog is built, so while locked no prompt appears at
        // all.
        final long now = System.currentTimeMillis();
        final SharedPreferences prefs = sp(c);
        long lockUntil = prefs.getLong(KEY_LOCKOUT_UNTIL, 0);
        if (lockUntil > now) {
            long remaining = lockUntil - now;
            // Rounds the remaining milliseconds up to whole seconds, e.g. 1,500 ms becomes (1500 +
            // 999) / 1000 = 2 s, so the message never shows 0 while still locked.
            long remainingSecs = Math.max(1, (remaining + 999) / 1000);
            Toast.makeText(c, "Admin locked due to failed attempts (" + remainingSecs + "s remaining)", Toast.LENGTH_LONG).show();
            return;
        }

        final EditText in = new EditText(c);
        // Numeric keypad with password variation, plus the transformation on the next line so the
        // digits are masked as they are typed.
        in.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        in.setTransformationMethod(PasswordTransformationMethod.getInstance());
        in.setHint("Enter Admin PIN");
        // 20 dp of padding converted to pixels, e.g. density 3.0 gives 60 px on the sides and 30
        // px on top.
        int pad = Math.round(c.getResources().getDisplayMetrics().density * 20);
        FrameLayout wrap = new FrameLayout(c);
        wrap.setPadding(pad, pad / 2, pad, 0);
        wrap.addView(in);
        new BottomSheetPopupBuilder(c)
                .setTitle("Hidden Admin Console")
                .setMessage("Enter Super-Admin PIN to continue")
                .setView(wrap)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Open Admin", (d, w) -> {
                    // A null Editable is treated as an empty entry, which checkPin then rejects
                    // and which counts as a failed attempt.
                    String entered = in.getText() == null ? "" : in.getText().toString().trim();
                    if (checkPin(c, entered)) {
                        // Success: Reset counters and open admin console
                        sp(c).edit()
                                .putInt(KEY_FAIL_COUNT, 0)
                                .putLong(KEY_LOCKOUT_UNTIL, 0)
                                .apply();
                        // Counters are reset before this start, so the next failure after a
                        // successful login begins again from zero.
                        c.startActivity(new Intent(c, HiddenAdminActivity.class));
                    } else {
                        // Failed attempt: Increment counter
                        int fails = sp(c).getInt(KEY_FAIL_COUNT, 0) + 1;
                        // Example: four stored failures plus this one gives 5, reaching
                        // MAX_ATTEMPTS; the count is reset to 0 and the deadline set, so after the
                        // lockout another five tries are allowed.
                        if (fails >= MAX_ATTEMPTS) {
                            // Trigger 5-minute lockout
                            sp(c).edit()
                                    .putInt(KEY_FAIL_COUNT, 0)
                                    .putLong(KEY_LOCKOUT_UNTIL, System.currentTimeMillis() + LOCKOUT_MS)
                                    .apply();
                            Toast.makeText(c, "5 failed attempts! Admin locked for 5 minutes.", Toast.LENGTH_LONG).show();
                        } else {
                            // Below the limit only the incremented count is written; the message
                            // shows the remainder, e.g. after 2 failures "3 attempts left".
                            sp(c).edit().putInt(KEY_FAIL_COUNT, fails).apply();
                            Toast.makeText(c, "Incorrect Admin PIN (" + (MAX_ATTEMPTS - fails) + " attempts left)", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Marks the window FLAG_SECURE before inflating the layout, so the API key fields are covered
     * from their first frame.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screen capture / recents thumbnail / screen recording while the
        // hidden admin console + API keys are on screen.
        getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_hidden_admin);

        inputUrl     = findViewById(R.id.inputUrl);
        inputAppId   = findViewById(R.id.inputAppId);
        inputApiKey  = findViewById(R.id.inputApiKey);
        inputFbProject = findViewById(R.id.inputFbProject);
        inputFbAppId   = findViewById(R.id.inputFbAppId);
        inputFbApiKey  = findViewById(R.id.inputFbApiKey);
        inputFbSender  = findViewById(R.id.inputFbSender);
        inputFbJson    = findViewById(R.id.inputFbJson);
        inputPin       = findViewById(R.id.inputPin);
        textEffective  = findViewById(R.id.textEffective);
        textTest       = findViewById(R.id.textTest);
        buttonModeRetail = findViewById(R.id.buttonModeRetail);
        buttonModeCafe   = findViewById(R.id.buttonModeCafe);

        // The mode buttons are null-checked, so layouts without them still work. The buttons
        // below are not checked, so their IDs must exist in the layout.
        if (buttonModeRetail != null) buttonModeRetail.setOnClickListener(v -> setBusinessMode("retail"));
        // The mode is stored immediately through LicenseManager on tap; there is no separate save
        // step for it.
        if (buttonModeCafe != null) buttonModeCafe.setOnClickListener(v -> setBusinessMode("cafe"));

        findViewById(R.id.buttonClose).setOnClickListener(v -> finish());
        findViewById(R.id.buttonSaveUrl).setOnClickListener(v -> saveUrl());
        findViewById(R.id.buttonResetUrl).setOnClickListener(v -> resetUrl());
        findViewById(R.id.buttonSaveCreds).setOnClickListener(v -> saveCreds());
        findViewById(R.id.buttonBuiltIn).setOnClickListener(v -> builtIn());
        findViewById(R.id.buttonFbApply).setOnClickListener(v -> saveFirebase());
        findViewById(R.id.buttonFbJson).setOnClickListener(v -> applyJson());
        findViewById(R.id.buttonFbClear).setOnClickListener(v -> clearFirebase());
        findViewById(R.id.buttonTest).setOnClickListener(v -> test());
        findViewById(R.id.buttonSavePin).setOnClickListener(v -> savePin());

        // Runs after every listener is wired so the fields open showing the currently stored
        // configuration.
        fill();
    }

    /**
     * Also used after resets and JSON apply to reload every field, since those calls can change
     * several values at once.
     */
    private void fill() {
        inputUrl.setText(EndpointConfig.effectiveApiBase(this));
        inputAppId.setText(EndpointConfig.appId(this));
        // The API key text is shown only when manual credentials are stored; otherwise the field
        // is left empty with a hint, so saving credentials from this state needs a key typed in.
        if (EndpointConfig.manualCredentials(this)) {
            inputApiKey.setText(EndpointConfig.apiKey(this));
        } else {
            inputApiKey.setText("");
            inputApiKey.setHint("•••••••••••••••• (Protected Built-in Key)");
        }
        inputFbProject.setText(EndpointConfig.fbProject(this));
        inputFbAppId.setText(EndpointConfig.fbAppId(this));
        inputFbApiKey.setText(EndpointConfig.fbApiKey(this));
        inputFbSender.setText(EndpointConfig.fbSender(this));
        inputFbJson.setText(EndpointConfig.firebaseJson(this));
        inputPin.setText("");
        inputPin.setHint("Enter new 4+ digit PIN to update");
        renderMode();
        renderEffective();
    }

    // ---------- Business mode ----------
    private void setBusinessMode(String mode) {
        LicenseManager.setMode(this, mode);
        renderMode();
        Toast.makeText(this,
                "cafe".equalsIgnoreCase(mode)
                        ? "Cafe mode enabled — Table & Menu POS active"
                        : "Retail mode enabled — Live Camera Scanner POS active",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the mode back from LicenseManager rather than trusting the last tap, so the buttons
     * and the label reflect what is actually stored.
     */
    private void renderMode() {
        boolean cafe = LicenseManager.isCafe(this);
        float density = getResources().getDisplayMetrics().density;
        styleModeButton(buttonModeRetail, !cafe, density);
        styleModeButton(buttonModeCafe,   cafe,  density);
        TextView now = findViewById(R.id.textModeNow);
        if (now == null) return;
        now.setText("ACTIVE MODE : " + (cafe
                ? "CAFE // TAP TO ORDER (DINE-IN · TAKEAWAY · DELIVERY)"
                : "RETAIL // LIVE CAMERA SCAN + BARCODE"));
    }

    /**
     * Active: blue fill, white text and icon, blue stroke of width 0. Inactive: white fill, ink
     * text and icon, hairline stroke of 1 dp, e.g. 2 px at density 2.0.
     */
    private void styleModeButton(MaterialButton btn, boolean active, float density) {
        if (btn == null) return;
        String blueStr = "#0B73D1";   // accent blue
        String inkStr  = "#0B0F19";   // ink
        String lineStr = "#D3DBE7";   // hairline
        btn.setBackgroundTintList(ColorStateList.valueOf(active ? Color.parseColor(blueStr) : Color.WHITE));
        btn.setTextColor(active ? Color.WHITE : Color.parseColor(inkStr));
        btn.setIconTint(ColorStateList.valueOf(!active ? Color.parseColor(inkStr) : Color.WHITE));
        btn.setStrokeColor(ColorStateList.valueOf(active ? Color.parseColor(blueStr) : Color.parseColor(lineStr)));
        btn.setStrokeWidth(Math.round((active ? 0 : 1) * density));
    }

    /**
     * Builds the read-only summary of the active settings, labelling where the URL and credentials
     * come from.
     */
    private void renderEffective() {
        String url = EndpointConfig.effectiveApiBase(this);
        // The credential source is "manual" when set here, "Build" when the app ID equals the
        // built-in one, and "Panel (bootstrap)" otherwise.
        String urlSrc = EndpointConfig.manualUrl(this) ? "Hidden Admin" : "Firebase / Build";
        String credSrc = EndpointConfig.manualCredentials(this) ? "Hidden Admin (manual)"
                : (EndpointConfig.builtInAppId().equals(EndpointConfig.appId(this)) ? "Build" : "Panel (bootstrap)");
        StringBuilder b = new StringBuilder();
        b.append("MODE    : ").append(LicenseManager.isCafe(this) ? "CAFE" : "RETAIL").append("\n");
        b.append("URL     : ").append(url).append(" (").append(urlSrc).append(")\n");
        b.append("APP ID  : ").append(EndpointConfig.appId(this)).append("\n");
        b.append("KEY     : ").append(mask(EndpointConfig.apiKey(this))).append(" (").append(credSrc).append(")\n");
        b.append("BUILD   : ").append("2.0.16")
          .append(" (").append(47).append(")");
        textEffective.setText(b.toString());
    }

    /** Shortens keys of 12+ chars to their first 6 and last 4 characters for display. */
    private static String mask(String key) {
        // Keys shorter than 12 characters are returned unchanged and null becomes an empty string.
        if (key == null || key.length() < 12) return key == null ? "" : key;
        // Example: a 20-character key "abcdefghij0123456789" is shown as "abcdef…6789".
        return key.substring(0, 6) + "…" + key.substring(key.length() - 4);
    }

    /**
     * Empty input and input rejected by EndpointConfig.setApiBaseManual each stop with a toast
     * before anything is refreshed.
     */
    private void saveUrl() {
        String v = text(inputUrl);
        if (v.isEmpty()) { toast("Enter a valid Server URL"); return; }
        if (!EndpointConfig.setApiBaseManual(this, v)) { toast("Invalid URL — must start with https://"); return; }
        toast("Server URL saved");
        renderEffective();
        // Once setup is done, refresh the license state against the new server.
        if (LicenseManager.setupDone(this)) {
            // Runs the license check only once setup is done, with a callback that ignores the
            // result.
            LicenseManager.state(this, r -> { });
        }
    }

    private void resetUrl() {
        EndpointConfig.clearApiBaseManual(this);
        fill();
        toast("Restored default Server URL");
    }

    /**
     * Validation lives in EndpointConfig.setCredentials; when it returns false this method only
     * shows the length rule and leaves the summary untouched.
     */
    private void saveCreds() {
        String id = text(inputAppId);
        String key = text(inputApiKey);
        if (!EndpointConfig.setCredentials(this, id, key)) {
            toast("App ID must be at least 4 chars and API Key at least 16 chars");
            return;
        }
        toast("API credentials saved");
        renderEffective();
    }

    private void builtIn() {
        EndpointConfig.clearCredentials(this);
        fill();
        toast("Restored built-in APK credentials");
    }

    // ---------- Firebase ----------
    private void saveFirebase() {
        // All four fields are passed even when empty, then the JSON box is reloaded with the
        // config as EndpointConfig now holds it.
        EndpointConfig.setFirebaseFields(this,
                text(inputFbProject), text(inputFbAppId), text(inputFbApiKey), text(inputFbSender));
        inputFbJson.setText(EndpointConfig.firebaseJson(this));
        toast("Firebase config saved");
    }

    /**
     * When the JSON is rejected, the fields keep what the user typed; on success fill reloads
     * every field from the stored values.
     */
    private void applyJson() {
        String json = text(inputFbJson);
        if (!EndpointConfig.setFirebaseJson(this, json)) { toast("Invalid Firebase JSON"); return; }
        fill();
        toast("Firebase JSON applied");
    }

    private void clearFirebase() {
        EndpointConfig.clearFirebase(this);
        fill();
        toast("Firebase config cleared");
    }

    /**
     * Only the length is checked here; the salted hash replaces any earlier one, so checkPin stops
     * accepting the default PIN from then on.
     */
    private void savePin() {
        String p = text(inputPin);
        if (p.length() < 4) {
            toast("PIN must be at least 4 digits");
            return;
        }
        sp(this).edit()
                .putString(KEY_PIN_HASH, com.nortavia.pos.util.SecurityVault.hashPinSalted(this, p))
                .remove(KEY_PIN) // purge legacy plaintext if present
                .apply();
        // The field is cleared so the new PIN does not stay on screen after saving.
        inputPin.setText("");
        toast("Admin PIN updated securely");
    }

    // ---------- Test ----------
    private void test() {
        textTest.setText("Pinging server…");
        // The application context is what the background task uses for ApiClient and
        // EndpointConfig.
        final Context app = getApplicationContext();
        AppExecutors.io().execute(() -> {
            String label;
            try {
                ApiResponse res = ApiClient.get(app, "v1/app/bootstrap", null, false);
                JSONObject d = res.dataOrEmpty();
                label = "URL     : " + EndpointConfig.effectiveApiBase(app) + "\n"
                        + "HTTP    : " + res.httpCode + "\n"
                        + "SUCCESS : " + res.success
                        + (res.message == null || res.message.isEmpty() ? "" : "\nMESSAGE : " + res.message)
                        + (d.has("app_id") ? "\nAPP_ID  : " + d.optString("app_id") : "")
                        + (d.has("api_base_url") ? "\nAPI_URL : " + d.optString("api_base_url") : "");
            } catch (Exception e) {
                // Any exception becomes a one-line FAIL label with its class name and message
                // instead of escaping the executor.
                label = "FAIL: " + e.getClass().getSimpleName() + " — " + e.getMessage();
            }
            final String out = label;
            // Views are updated only on the UI thread; renderEffective runs again in case the call
            // changed stored settings.
            runOnUiThread(() -> { textTest.setText(out); renderEffective(); });
        });
    }

    // ---------- helpers ----------
    private String text(TextInputEditText e) {
        // A null view or null text yields an empty string, and surrounding whitespace is removed
        // before any validation.
        return e == null || e.getText() == null ? "" : e.getText().toString().trim();
    }

    private void toast(String m) { Toast.makeText(this, m, Toast.LENGTH_SHORT).show(); }
}
