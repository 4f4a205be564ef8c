/*
 * Builds a login screen that sends the typed identifier and password to SessionManager.login and,
 * on success or a SHOP_INACTIVE code, saves the typed credentials and waits for a
 * LicenseManager.state refresh before routing to the banned, expired or POS screen. When the
 * server refuses with a code other than the three hard rejections or a ban, the typed input is
 * matched against credentials saved in LicenseManager's preferences, and a stored server password
 * may be replayed in a second login call. The loginInFlight flag and setBusy keep one login chain
 * running at a time. The failure paths and the state callback clear both. The screen also wires
 * demo mode, registration, plans, support, password visibility, focus styling and a floating
 * illustration.
 */
package com.nortavia.pos.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavia.pos.R;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.databinding.ActivityLoginBinding;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.admin.HiddenAdminActivity;
import com.nortavia.pos.ui.plans.PlansActivity;
import com.nortavia.pos.ui.support.SupportDialog;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.SecurityVault;
import com.nortavia.pos.util.AppPrefs;

/**
 * Login screen: signs in with the account credentials and routes to the
 * banned, expired or POS screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Several bound views are null-checked before use, so the screen still works with a layout
     * that leaves them out.
     */
    private ActivityLoginBinding binding;
    /**
     * Shared session obtained in onCreate, used both for login calls and for markUnlocked after a
     * successful sign-in.
     */
    private SessionManager session;

    /** Guard against rapid taps starting overlapping login / state() traffic. */
    private boolean loginInFlight = false;
    /** The illustration's endless float, cancelled in onDestroy. */
    private android.animation.ValueAnimator heroFloat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window, including typed credentials, out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        session = SessionManager.get(this);
        // Show the counter this tablet serves on the login screen.
        String linkedCity = LicenseManager.city(this);
        // Falls back to a fixed city when the licence holds none, so the label never shows null or
        // a blank city.
        if (linkedCity == null || linkedCity.isEmpty()) linkedCity = "Lahore";
        if (binding.textDevice != null) binding.textDevice.setText("Device: Counter #01 · " + linkedCity);

        // Background licence refresh; the result is not used here.
        LicenseManager.state(this, null);

        // The login button is the only path into submit and the server login chain.
        binding.buttonLogin.setOnClickListener(v -> submit());

        if (binding.buttonDemo != null) {
            binding.buttonDemo.setOnClickListener(v -> enterDemoMode());
        }
        if (binding.buttonRegister != null) {
            binding.buttonRegister.setOnClickListener(v -> LicenseManager.openFlow(this, "welcome"));
        }
        if (binding.buttonPlans != null) {
            binding.buttonPlans.setOnClickListener(v -> Nav.goChild(this, PlansActivity.class, "LOGIN_PLANS"));
        }
        if (binding.buttonContact != null) {
            binding.buttonContact.setOnClickListener(v -> contactAdmin());
        }
        if (binding.textForgot != null) {
            binding.textForgot.setOnClickListener(v -> contactAdmin());
        }
        // The toggle is looked up by id rather than through the binding, so a layout without it
        // simply gets no toggle.
        View btnTogglePass = findViewById(R.id.btnTogglePass);
        if (btnTogglePass != null) {
            btnTogglePass.setOnClickListener(v -> {
                int type = binding.inputPassword.getInputType();
                // Only the variation bits are tested, e.g. TYPE_CLASS_TEXT | VARIATION_PASSWORD
                // gives true, so the next line switches to VISIBLE_PASSWORD.
                boolean isPwd = (type & android.text.InputType.TYPE_MASK_VARIATION)
                        == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
                // The new type holds only the text class and the chosen variation.
                binding.inputPassword.setInputType(android.text.InputType.TYPE_CLASS_TEXT | (isPwd
                        ? android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                if (binding.inputPassword.getText() != null)
                    binding.inputPassword.setSelection(binding.inputPassword.getText().length());
            });
        }
        // Focused input turns blue (border + icon tint)
        View boxUser = findViewById(R.id.boxLoginUser);
        View boxPass = findViewById(R.id.boxLoginPass);
        android.widget.ImageView icoUser = findViewById(R.id.icoLoginUser);
        android.widget.ImageView icoPass = findViewById(R.id.icoLoginPass);
        // One listener serves both fields and reads their current focus rather than the event
        // arguments, so every change repaints both boxes consistently.
        View.OnFocusChangeListener fc = (vv, hasFocus) -> {
            boolean uf = binding.inputEmail.hasFocus();
            boolean pf = binding.inputPassword.hasFocus();
            // With neither field focused, the username box stays highlighted as the default.
            if (!uf && !pf) uf = true;
            if (boxUser != null)
                boxUser.setBackgroundResource(uf
                        ? R.drawable.qt_v2_login_input_active
                        : R.drawable.qt_v2_login_input_idle);
            if (icoUser != null)
                icoUser.setColorFilter(android.graphics.Color.parseColor(uf ? "#0B73D1" : "#667287"));
            if (boxPass != null)
                boxPass.setBackgroundResource(pf
                        ? R.drawable.qt_v2_login_input_active
                        : R.drawable.qt_v2_login_input_idle);
            if (icoPass != null)
                icoPass.setColorFilter(android.graphics.Color.parseColor(pf ? "#0B73D1" : "#667287"));
        };
        binding.inputEmail.setOnFocusChangeListener(fc);
        binding.inputPassword.setOnFocusChangeListener(fc);
        // Subtle floating of the illustration
        View heroImg = findViewById(R.id.imgLoginHero);
        if (heroImg != null) {
            // density converts 4 dp to pixels, e.g. density 2.0 lifts the image 8 px at the top of
            // the float.
            final float dp = getResources().getDisplayMetrics().density;
            // The path 0 → up → 0 ends each 3600 ms cycle at rest, so the infinite repeat has no
            // visible jump.
            android.animation.ValueAnimator fa = android.animation.ValueAnimator.ofFloat(
                    0f, -(4f * dp), 0f);
            fa.setDuration(3600);
            fa.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            fa.addUpdateListener(an -> heroImg.setTranslationY((Float) an.getAnimatedValue()));
            fa.start();
            // Kept in a field so onDestroy can cancel the endless animator along with the view
            // updates it drives.
            heroFloat = fa;
            // A long press on the illustration opens the hidden admin console, behind its PIN.
            heroImg.setOnLongClickListener(v -> { HiddenAdminActivity.ask(this); return true; });
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels the float before the view goes away; null when the layout has no illustration.
        if (heroFloat != null) heroFloat.cancel();
        super.onDestroy();
    }

    private void submit() {
        String email = value(binding.inputEmail.getText());
        String password = value(binding.inputPassword.getText());
        // Both values are already trimmed by value(), so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            // Field-visible error so empty taps don't look like a dead click.
            showStatus("Please use your own Account");
            return;
        }

        // Credentials saved on this device by an earlier sign-in.
        android.content.SharedPreferences sp = com.nortavia.pos.license.LicenseManager.sp(this);
        // When no phone was saved under this key, the licence's phone is used instead.
        String setupPhone = sp.getString("setup_account_phone",
                com.nortavia.pos.license.LicenseManager.phone(this));
        String setupEmail = sp.getString("setup_account_email", "");
        String setupUser  = sp.getString("login_user", "");
        // setup_account_pass is written encrypted by onAccountLoginSuccess and decrypted here for
        // a plain comparison.
        String setupPass  = com.nortavia.pos.util.SecurityVault.decrypt(this, sp.getString("setup_account_pass", ""));
        // A saved setup-account credential counts even when its phone wasn't
        // captured, as long as login_user / setup_account_pass are present.
        boolean hasSetupAccount = !TextUtils.isEmpty(setupPhone)
                || !TextUtils.isEmpty(setupUser)
                || !TextUtils.isEmpty(setupPass);
        // True when the typed identifier equals the saved phone, login_user or email, as worked
        // through matchesSetupIdentifier.
        boolean identifierMatches = matchesSetupIdentifier(email, setupPhone, setupEmail, setupUser);
        // Needs a non-empty saved password matching the typed one exactly, case included. These
        // values are read at tap time and captured by the login callback.
        boolean passMatches   = !TextUtils.isEmpty(setupPass) && setupPass.equals(password);

        // SHOP_INACTIVE from the server still lets the user into the POS.
        // BAD_CREDENTIALS / DEVICE_MISMATCH / ACCOUNT_BLOCKED never fall back
        // to the saved credentials.
        if (loginInFlight) return;   // ignore double-tap / re-entrant submit
        // Set before any async work. Cleared on each failure branch and in the licence-state
        // callback.
        loginInFlight = true;
        // Hides the previous error so a retry starts from a clean screen.
        binding.textStatus.setVisibility(View.GONE);
        // A real login always exits demo mode.
        AppPrefs.get(this).setDemoMode(false);
        // Besides showing progress, this disables the login button until the chain finishes.
        setBusy(true);
        session.login(email, password, (ok, message, errCode) -> {
            if (ok) {
                // Server accepted the credentials; saving and routing continue in
                // onAccountLoginSuccess.
                onAccountLoginSuccess(email, password);
                return;
            }
            // Any terminal ban code opens the banned flow.
            if (LicenseManager.isErrorCodeBanned(errCode) && !"SHOP_INACTIVE".equalsIgnoreCase(errCode)) {
                loginInFlight = false;
                setBusy(false);
                // Called before markBanned and the banned flow, so the account data is in place
                // when that screen opens.
                LicenseManager.restoreOldAccountOnLogin(this, email, password);
                LicenseManager.markBanned(this, message);
                LicenseManager.openFlow(this, "banned");
                return;
            }
            // SHOP_INACTIVE: enter the POS normally.
            if ("SHOP_INACTIVE".equalsIgnoreCase(errCode)) {
                // SHOP_INACTIVE goes through the same success path as ok.
                onAccountLoginSuccess(email, password);
                return;
            }

            // False only for the three hard rejections. Any other code, including null, lets the
            // saved-credential fallback be tried.
            boolean allowReplayFromSaved = !(
                    "BAD_CREDENTIALS".equalsIgnoreCase(errCode)
                 || "DEVICE_MISMATCH".equalsIgnoreCase(errCode)
                 || "ACCOUNT_BLOCKED".equalsIgnoreCase(errCode));
            // All four must hold. E.g. saved phone "0300-1112222" and typed "+92 300 1112222" both
            // normalize to "03001112222", so the identifier matches.
            if (allowReplayFromSaved && hasSetupAccount && identifierMatches && passMatches) {
                // Old account login: replay the saved server password.
                String savedSrv = com.nortavia.pos.util.SecurityVault.decrypt(this,
                        com.nortavia.pos.license.LicenseManager.sp(this)
                                .getString("srv_login_pass", ""));
                // Replay only when a stored server password exists and differs from the typed one,
                // since the typed one was just refused.
                if (!savedSrv.isEmpty() && !savedSrv.equals(password)) {
                    // Logs in as the saved login_user when present, otherwise as the typed
                    // identifier.
                    session.login(setupUser.isEmpty() ? email : setupUser, savedSrv, (ok2, m2, code2) -> {
                        // A second refusal counts as rejected for the hard codes or for any ban
                        // code except SHOP_INACTIVE.
                        boolean rejected2 = "BAD_CREDENTIALS".equalsIgnoreCase(code2)
                                || "DEVICE_MISMATCH".equalsIgnoreCase(code2)
                                || "ACCOUNT_BLOCKED".equalsIgnoreCase(code2)
                                || (LicenseManager.isErrorCodeBanned(code2)
                                    && !"SHOP_INACTIVE".equalsIgnoreCase(code2));
                        // Success is ok2, SHOP_INACTIVE, or an unrejected failure on a device
                        // whose setup is done. Either way the typed credentials, not savedSrv, are
                        // stored afterward.
                        if (ok2 || "SHOP_INACTIVE".equalsIgnoreCase(code2)
                               || (!rejected2 && com.nortavia.pos.license.LicenseManager.setupDone(this))) {
                            onAccountLoginSuccess(email, password);
                        } else {
                            loginInFlight = false; setBusy(false);
                            showStatus("Please use your own Account");
                            android.widget.Toast.makeText(this, "Please use your own Account",
                                    android.widget.Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The replay callback owns the outcome, so the outer failure handling must not
                    // run.
                    return;
                }
                // No saved password to replay — setupDone is the proof.
                if (com.nortavia.pos.license.LicenseManager.setupDone(this)) {
                    // Also reached when the saved server password equals the typed one, so no
                    // second call is made.
                    onAccountLoginSuccess(email, password);
                    return;
                }
            }

            // Wrong identifier, no saved account, or a server rejection.
            loginInFlight = false;
            setBusy(false);
            showStatus("Please use your own Account");
            android.widget.Toast.makeText(this, "Please use your own Account",
                    android.widget.Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Match the typed Username / Email field against every credential the
     * saved account could have been issued under (setup phone, login_user
     * alias, optional email). Phone numbers are compared digits-only, so
     * separators and +92 / 0092 prefixes don't matter.
     */
    private static boolean matchesSetupIdentifier(String input, String setupPhone,
                                                  String setupEmail, String setupUser) {
        // Blank input never matches, even when the saved values are blank too.
        if (input == null || input.trim().isEmpty()) return false;
        String in = input.trim();
        if (setupPhone != null && !setupPhone.trim().isEmpty()) {
            // Compared both as text, case-insensitively, and as a phone number by digits.
            if (in.equalsIgnoreCase(setupPhone.trim()) || phonesEqual(in, setupPhone))
                return true;
        }
        if (setupUser != null && !setupUser.trim().isEmpty()) {
            // login_user gets the same phone comparison because onAccountLoginSuccess stores the
            // same typed value under login_user and setup_account_phone.
            if (in.equalsIgnoreCase(setupUser.trim()) || phonesEqual(in, setupUser))
                return true;
        }
        // The email gets only a case-insensitive text match, with no digit normalization.
        if (setupEmail != null && !setupEmail.trim().isEmpty()
                && in.equalsIgnoreCase(setupEmail.trim()))
            return true;
        return false;
    }

    /** True when two phone strings refer to the same number independent of
     * separators (dashes, spaces, +92 vs 0). */
    private static boolean phonesEqual(String a, String b) {
        String da = normalizePhoneDigits(a);
        String db = normalizePhoneDigits(b);
        // Strings with no digits never match here, so two different usernames can't pass as equal
        // phones.
        if (da.isEmpty() || db.isEmpty()) return false;
        if (da.equals(db)) return true;
        // Numbers may differ between the 10-digit local form and the
        // 11-digit leading-0 form. Compare the trailing 10 digits.
        if (da.length() >= 10 && db.length() >= 10)
            return da.substring(da.length() - 10).equals(db.substring(db.length() - 10));
        // Numbers shorter than 10 digits must match exactly. E.g. "3001112222" and "03001112222"
        // share their trailing 10 digits and match above.
        return false;
    }

    private static String normalizePhoneDigits(String p) {
        if (p == null) return "";
        // Strips everything but digits, so "+92 300-1112222" becomes "923001112222".
        String d = p.replaceAll("[^0-9]", "");
        // "00923001112222" becomes "03001112222". The length guard leaves a bare "0092" unchanged.
        if (d.startsWith("0092") && d.length() > 4) d = "0" + d.substring(4);
        else if (d.startsWith("92") && d.length() >= 11) d = "0" + d.substring(2);
        // Other inputs come back as their bare digits. A "92" prefix with fewer than 11 digits,
        // e.g. "921234", is kept as it is.
        return d;
    }

    /**
     * Saves the entered credentials, refreshes the licence state and then
     * routes to the banned, expired or POS screen.
     */
    private void onAccountLoginSuccess(String email, String password) {
        // Keeps the spinner up across the licence refresh, including when reached from the replay
        // callback.
        setBusy(true);
        // Any Throwable while saving is ignored, so routing still proceeds.
        try {
            String u = email == null ? "" : email.trim();
            if (!u.isEmpty()) {
                SharedPreferences.Editor lf = LicenseManager.sp(this).edit();
                // The same trimmed identifier goes to three keys, which submit later reads back as
                // setupUser and setupPhone.
                lf.putString("login_user", u);
                lf.putString("phone", u);
                lf.putString("setup_account_phone", u);
                if (password != null && !password.isEmpty())
                    lf.putString("setup_account_pass", SecurityVault.encrypt(this, password));
                // apply writes asynchronously, so the state callback below does not wait for the
                // disk.
                lf.apply();
            }
        } catch (Throwable ignore) { }
        LicenseManager.state(this, res -> {
            // If the activity is finishing or destroyed, the callback does nothing at all.
            if (isFinishing() || isDestroyed()) return;
            loginInFlight = false;
            setBusy(false);
            try {
                LicenseManager.restoreOldAccountOnLogin(this, email, password);
                AppPrefs prefs = AppPrefs.get(this);
                prefs.setUsername(email);
                // Flag read elsewhere through AppPrefs, set to mark that this start came from a
                // credential login.
                prefs.setBooleanFlag("just_logged_in_account", true);
                // Fresh credential entry always lifts any overlay lock
                prefs.setLocked(false);
                prefs.touchActivity();
            } catch (Throwable ignore) { }
            // Unlocks the session after the prefs update, whether or not that update threw.
            session.markUnlocked();
            com.nortavia.pos.util.NavLog.i("LOGIN", "sign-in ok — restored old account profile & opening POS");
            // Fresh login resets the root latch
            Nav.clearLatch(this);
            // Banned is checked before expired, so a device that is both goes to the banned flow.
            if (LicenseManager.isBanned(this)) {
                com.nortavia.pos.license.LicenceRouter.noteStateChanged(this, "banned");
                LicenseManager.openFlow(this, "banned");
                // finish removes the login screen so back does not return to it.
                finish();
                return;
            }
            if (LicenseManager.isExpired(this)) {
                com.nortavia.pos.license.LicenceRouter.noteStateChanged(this, "expired");
                LicenseManager.openFlow(this, "expired");
                finish();
                return;
            }
            // Records the POS state before opening MainActivity as the new root.
            com.nortavia.pos.license.LicenceRouter.noteStateChanged(this, "POS");
            // Open the POS dashboard.
            Nav.goRoot(this, MainActivity.class, null,
                    "OLD_ACCOUNT_LOGIN_OPEN_POS");
        });
    }
private void enterDemoMode() {
        // Demo mode is set before navigation. A later real login in submit clears it.
        AppPrefs.get(this).setDemoMode(true);
        Nav.goRoot(this, MainActivity.class, null, "DEMO_MODE");
    }

    private void showPlans() {
        // Starts PlansActivity with a plain intent, unlike the Plans button, which goes through
        // Nav.goChild.
        startActivity(new Intent(this, PlansActivity.class));
    }

    private void contactAdmin() {
        // Both Contact and Forgot open this same support dialog topic.
        SupportDialog.show(this, "Licence / approval");
    }

    private void showStatus(String message) {
        binding.textStatus.setText(message);
        // The status text stays visible until the next submit hides it.
        binding.textStatus.setVisibility(View.VISIBLE);
    }

    private void setBusy(boolean busy) {
        binding.progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        // Disabling the button blocks taps, and loginInFlight guards any that still reach submit.
        binding.buttonLogin.setEnabled(!busy);
    }

    private String value(CharSequence value) {
        // The password is trimmed too, so leading or trailing spaces never reach the login call or
        // the saved copy.
        return value == null ? "" : value.toString().trim();
    }
}
