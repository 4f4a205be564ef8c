package com.nortavia.pos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentActivity;

import com.nortavia.pos.R;
import com.nortavia.pos.auth.BiometricAuth;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.databinding.ActivityUnlockBinding;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.util.PinFlow;
import com.nortavia.pos.util.SecurityVault;
import com.nortavia.pos.util.AppPrefs;

/**
 * Lock screen. Unlocks with a 4-digit lock PIN (created once on first use) or a
 * fingerprint, with a 5-strike / 60s keypad lockout. A successful unlock marks the
 * session unlocked, best-effort re-signs in with the saved credentials, and finishes
 * with RESULT_OK.
 */
public class UnlockActivity extends FragmentActivity {

    private static final int MAX_PIN_ATTEMPTS = 5;
    private static final long PIN_LOCKOUT_MS = 60_000L;

    private ActivityUnlockBinding binding;
    private SessionManager session;
    private boolean autoPromptAttempted;
    private boolean biometricInFlight;
    private String firstPin; // pending first entry while creating the lock PIN
    private android.animation.ValueAnimator breathe; // endless, cancelled in onDestroy

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the PIN screen out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        binding = ActivityUnlockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        session = SessionManager.get(this);
        // Creating this screen always puts the session into the locked state first, so only
        // unlocked() can release it.
        session.lockNow(); // we ARE the lock screen — make sure the session is locked

        AppPrefs p = AppPrefs.get(this);
        // Big title shows the registered SHOP / store name.
        String store = p.getStoreName();
        if (TextUtils.isEmpty(store)) store = LicenseManager.shopName(this);
        if (TextUtils.isEmpty(store)) store = "NORTAVIA STORE";
        binding.textUser.setText(store.toUpperCase());
        // Owner name: saved full name, then the license owner, then the session user name.
        String who = p.getFullName();
        if (TextUtils.isEmpty(who)) who = LicenseManager.ownerName(this);
        if (TextUtils.isEmpty(who)) who = session.username();
        if (TextUtils.isEmpty(who)) who = "";
        binding.buttonFingerprint.setVisibility(View.VISIBLE);
        binding.textPinHint.setText(p.hasLockPin() ? "SIGNED IN · ENTER 4-DIGIT PIN OR FINGERPRINT"
                : "FIRST TIME · CREATE 4-DIGIT PIN");

        // Slow "breathing" pulse on the locked-logo tile.
        final View logoTile = findViewById(R.id.unlockLogoTile);
        if (logoTile != null) {
            breathe = android.animation.ValueAnimator.ofFloat(1f, 1.06f, 1f);
            breathe.setDuration(2400);
            breathe.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            breathe.addUpdateListener(anim -> {
                float s = (float) anim.getAnimatedValue();
                logoTile.setScaleX(s); logoTile.setScaleY(s);
            });
            breathe.start();
        }
        // Status/error text is hidden until there's something to report.
        binding.textStatus.setVisibility(View.GONE);

        // PIN dots mirror the typed length; each change may auto-submit the PIN.
        binding.inputPin.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePinDots(s == null ? 0 : s.length());
            }
            @Override public void afterTextChanged(Editable s) { maybeAutoCheck(); }
        });
        updatePinDots(0);

        binding.buttonUnlock.setOnClickListener(v -> {
            String pw = binding.inputPin.getText() == null ? "" : binding.inputPin.getText().toString().trim();
            // An empty field goes to the fingerprint prompt when one is available. Anything else
            // goes through the PIN check.
            if (pw.isEmpty() && BiometricAuth.isAvailable(this)) promptBiometric(); else verifyPin();
        });
        binding.inputPin.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) { verifyPin(); return true; }
            return false;
        });
        binding.buttonFingerprint.setOnClickListener(v -> promptBiometric());
        binding.buttonSignOut.setOnClickListener(v -> signOut());

        // Custom keypad: the digit is derived from the key's id (key0 → 0, keyN → key1 offset + 1).
        int[] digitIds = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
        for (int i = 0; i < digitIds.length; i++) {
            View k = findViewById(digitIds[i]);
            if (k != null) {
                // Requires R.id.key1 to key9 to be consecutive ascending ids, so key7 maps to key7
                // - key1 + 1 = 7; key0 is special-cased because its id is not part of that run.
                final String digit = String.valueOf(digitIds[i] == R.id.key0 ? 0 : digitIds[i] - R.id.key1 + 1);
                k.setOnClickListener(v -> appendPin(digit));
            }
        }
        View del = findViewById(R.id.keyDel);
        if (del != null) del.setOnClickListener(v -> {
            Editable e = binding.inputPin.getText();
            if (e != null && e.length() > 0) e.delete(e.length() - 1, e.length());
        });
    }

    /** Appends one digit (at most 6) to the PIN field and hides the status text. */
    private void appendPin(String digit) {
        Editable e = binding.inputPin.getText();
        // The field is capped at 6 digits even though only 4 dots are shown.
        if (e == null || e.length() >= PinFlow.MAX_LEN) return;
        binding.textStatus.setVisibility(View.GONE);
        e.append(digit);
    }

    /** Fills the 4 PIN dots — a brief scale "pop" on the newest one for feedback. */
    private void updatePinDots(int len) {
        int[] ids = {R.id.pinDot1, R.id.pinDot2, R.id.pinDot3, R.id.pinDot4};
        for (int i = 0; i < ids.length; i++) {
            View d = findViewById(ids[i]);
            if (d == null) continue;
            boolean on = i < len;
            d.setBackgroundResource(on ? R.drawable.qt_v2_pin_on : R.drawable.qt_v2_pin_off);
            // Only the dot at position len - 1 pops, so it also pops after a delete. Beyond 4
            // typed digits no dot pops, because only 4 dots exist.
            if (on && i == len - 1) { // newest dot
                d.setScaleX(0.5f); d.setScaleY(0.5f);
                d.animate().scaleX(1f).scaleY(1f).setDuration(260)
                        .setInterpolator(new OvershootInterpolator(1.8f)).start();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Offer the fingerprint prompt once (automatically) when fingerprint unlock is enabled.
        if (!autoPromptAttempted && session != null && session.isFingerprintEnabled()
                && BiometricAuth.isAvailable(this)) {
            autoPromptAttempted = true;
            // The flag is set before posting, so the automatic prompt is offered once per activity
            // instance even if the activity resumes again.
            binding.getRoot().postDelayed(this::promptBiometric, 300);
        }
    }

    @Override
    protected void onDestroy() {
        if (breathe != null) breathe.cancel();
        super.onDestroy();
    }

    /**
     * Manual unlock / setup attempt. PIN-policy decisions live in
     * {@link PinFlow}; this activity drives it and owns the UI/IO.
     * {@code firstPin} holds the pending first entry while creating the PIN.
     */
    private void verifyPin() {
        AppPrefs p = AppPrefs.get(this);
        long now = System.currentTimeMillis();
        String pin = pinText();
        boolean hasPin = p.hasLockPin();
        // The stored PIN is only compared when one exists. During creation, match is always false.
        boolean match = hasPin && p.checkLockPin(pin);
        PinFlow.Action action = PinFlow.decide(pin, hasPin, match,
                p.lockPinLen(), firstPin, parseLockUntil(p), now, /*manual*/ true);
        handlePinAction(action, pin, p, now);
    }

    /**
     * Runs the PIN check automatically when {@link PinFlow#shouldAutoCheck} allows it
     * (no Done tap needed). Called from the text-changed watcher on every keystroke.
     */
    private void maybeAutoCheck() {
        // The watcher can fire before binding is set or while the activity is torn down, so it
        // bails out quietly.
        if (binding == null) return;
        AppPrefs p = AppPrefs.get(this);
        if (p == null) return;
        long now = System.currentTimeMillis();
        String pin = pinText();
        boolean hasPin = p.hasLockPin();
        long lockUntil = parseLockUntil(p);
        // Returns early so entries PinFlow does not yet accept never reach decide, and never count
        // as a wrong attempt.
        if (!PinFlow.shouldAutoCheck(pin, hasPin, p.lockPinLen(),
                lockUntil, now)) return;
        boolean match = hasPin && p.checkLockPin(pin);
        PinFlow.Action action = PinFlow.decide(pin, hasPin, match,
                p.lockPinLen(), firstPin, lockUntil, now, /*manual*/ false);
        handlePinAction(action, pin, p, now);
    }

    private String pinText() {
        return binding.inputPin.getText() == null ? "" : binding.inputPin.getText().toString().trim();
    }

    /**
     * A missing or unparsable flag reads as 0, which means no lockout is active.
     */
    private static long parseLockUntil(AppPrefs p) {
        try { return Long.parseLong(p.getStringFlag("pin_lockout_until")); }
        catch (Throwable ignore) { return 0; }
    }

    /** Applies a {@link PinFlow.Action} — shared by the manual and auto-submit paths. */
    private void handlePinAction(PinFlow.Action action, String pin, AppPrefs p, long now) {
        switch (action) {
            case TOO_SHORT:
                showStatus("The PIN must be at least 4 digits.");
                break;
            case LOCKED_OUT: {
                // Rounds the remaining time up to whole seconds, so 1500 ms left shows "2s"; the
                // floor of 1 keeps it from ever reading "0s".
                long secLeft = Math.max(1, (parseLockUntil(p) - now + 999) / 1000);
                // Clearing the field fires the text watcher again, which re-enters maybeAutoCheck
                // with an empty PIN.
                binding.inputPin.setText("");
                showStatus("Too many failed attempts. Locked for " + secLeft + "s.");
                break;
            }
            case SET_CONFIRM: // first entry → ask to confirm
                // Kept across entries and passed to PinFlow.decide, so the next entry is checked
                // against it as the confirmation.
                firstPin = pin;
                binding.inputPin.setText("");
                binding.textPinHint.setText("Re-enter the new PIN to confirm");
                showStatus("PIN set — enter it once more to confirm.");
                break;
            case CONFIRM_MISMATCH: // mismatch → start over
                firstPin = null;
                binding.inputPin.setText("");
                binding.textPinHint.setText("First time: create your 4-digit PIN");
                showStatus("The two PINs do not match — please try again.");
                break;
            case UNLOCK:
                // UNLOCK with no stored PIN means the new PIN was just confirmed. It is stored
                // here, and any failure starting the sync is swallowed.
                if (!p.hasLockPin()) {
                    // No PIN yet → save the new one and sync the customer data in the background.
                    p.setLockPin(pin);
                    try { LicenseManager.syncCustomerMainDataToServerAsync(UnlockActivity.this); } catch (Throwable ignore) {}
                }
                // Every successful PIN unlock clears both the fail count and any lockout.
                p.setStringFlag("pin_fail_count", "0");
                p.setStringFlag("pin_lockout_until", "0");
                firstPin = null;
                unlocked();
                break;
            case WRONG:
                binding.inputPin.setText("");
                onWrongPin(p, now);
                break;
            default:
                break;
        }
    }

    /** Wrong PIN: count failed attempts; lock out after the 5th (60s keypad lock). */
    private void onWrongPin(AppPrefs p, long now) {
        int fails = 0;
        // An unreadable count is treated as 0 rather than blocking the check.
        try { fails = Integer.parseInt(p.getStringFlag("pin_fail_count")); } catch (Throwable ignore) {}
        fails++;
        // On the 5th consecutive miss the counter is reset to 0 as the lockout starts, so each
        // lockout is followed by a fresh 5 attempts.
        if (fails >= MAX_PIN_ATTEMPTS) {
            p.setStringFlag("pin_fail_count", "0");
            p.setStringFlag("pin_lockout_until", String.valueOf(now + PIN_LOCKOUT_MS));
            showStatus("5 failed attempts! Keypad locked for 60 seconds.");
        } else {
            p.setStringFlag("pin_fail_count", String.valueOf(fails));
            int rem = MAX_PIN_ATTEMPTS - fails;
            showStatus("Incorrect PIN (" + rem + " attempt" + (rem == 1 ? "" : "s") + " left).");
        }
    }

    /** Marks the session unlocked and finishes with RESULT_OK.
     *  If the session is not signed in, silently signs in again with the saved
     *  login credentials (best-effort). */
    private void unlocked() {
        session.markUnlocked();
        try {
            if (!session.isSignedIn()) {
                android.content.SharedPreferences sp = LicenseManager.sp(this);
                // Falls back to the setup phone number when no login user was saved.
                String loginUser = sp.getString("login_user", sp.getString("setup_account_phone", ""));
                String srvPass = SecurityVault.decrypt(this, sp.getString("srv_login_pass", ""));
                String accPass = SecurityVault.decrypt(this, sp.getString("setup_account_pass", ""));
                // The server login password takes priority; the setup account password is only
                // used when the server one is empty.
                String passToUse = (srvPass != null && !srvPass.isEmpty()) ? srvPass : accPass;
                if (loginUser != null && !loginUser.isEmpty() && passToUse != null && !passToUse.isEmpty()) {
                    // The result is ignored. The activity finishes right after, whether or not the
                    // sign-in succeeds.
                    session.login(loginUser, passToUse, (ok, m, c) -> { /* best-effort, ignore */ });
                }
            }
        } catch (Throwable ignore) { /* never let this block the unlock */ }
        setResult(RESULT_OK);
        finish();
    }

    private void promptBiometric() {
        // Prevents a second prompt while one is showing, for example the automatic prompt plus a
        // button tap.
        if (isFinishing() || biometricInFlight) return;
        if (!BiometricAuth.isAvailable(this)) {
            showStatus(BiometricAuth.unavailableReason(this));
            return;
        }
        biometricInFlight = true;
        BiometricAuth.prompt(this, "Unlock " + AppPrefs.get(this).getThemeAppName(),
                "Confirm it's you to continue", new BiometricAuth.Listener() {
                    @Override public void onSuccess() { biometricInFlight = false; unlocked(); }
                    @Override public void onFailure(String message, boolean fatal) {
                        biometricInFlight = false;
                        // fatal → send them to the PIN; non-fatal failures show nothing
                        if (fatal) showStatus(message + " — use your PIN.");
                    }
                });
    }

    /** Signs out and returns to the login screen in a fresh task. */
    private void signOut() {
        // Disables Unlock for the rest of the logout. The activity finishes in the callback, so it
        // is never re-enabled.
        setBusy(true);
        // Raise the explicit login gate before the session logout.
        try { LicenseManager.sp(this).edit().putBoolean("needs_account_login", true).apply(); } catch (Throwable ignore) {}
        session.logout((ok, message, code) -> {
            // CLEAR_TASK with NEW_TASK drops the existing back stack, so back from login cannot
            // return to this screen or the screens behind it.
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
    }

    @Override public void onBackPressed() {
        // No escape from the lock screen via back.
    }

    private void showStatus(String message) {
        binding.textStatus.setText(message);
        // A null or empty message hides the status line instead of showing a blank one.
        binding.textStatus.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setBusy(boolean busy) {
        binding.progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        binding.buttonUnlock.setEnabled(!busy);
    }
}
