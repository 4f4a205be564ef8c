/*
 * Checks whether a weak-class biometric can be used and shows the system prompt, reporting the
 * outcome through Listener. isAvailable and unavailableReason both go through check, so they
 * always agree on the same status; prompt builds a new BiometricPrompt on each call, tied to the
 * given activity.
 */
package com.nortavia.pos.auth;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/** Fingerprint (weak biometric) unlock through androidx.biometric. */
public final class BiometricAuth {

    public interface Listener {
        void onSuccess();
        /** {@code fatal}: lockout, no hardware or nothing enrolled; the PIN must be used. */
        void onFailure(String message, boolean fatal);
    }

    private static final int AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK;

    private BiometricAuth() {}

    /**
     * Any RuntimeException from the platform query is reported as HW_UNAVAILABLE, so
     * unavailableReason then says the sensor is unavailable right now instead of the call failing.
     */
    private static int check(Context c) {
        try {
            return BiometricManager.from(c).canAuthenticate(AUTHENTICATORS);
        } catch (RuntimeException e) {
            return BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
        }
    }

    public static boolean isAvailable(Context c) {
        return check(c) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static String unavailableReason(Context c) {
        switch (check(c)) {
            // An empty string means a fingerprint can be used; every other status gets a message,
            // with the default covering codes not listed here.
            case BiometricManager.BIOMETRIC_SUCCESS: return "";
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE: return "This device has no fingerprint sensor";
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED: return "No fingerprint is enrolled on this device";
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE: return "The fingerprint sensor is unavailable right now";
            default: return "Fingerprint unlock is unavailable on this device";
        }
    }

    public static void prompt(FragmentActivity a, String title, String subtitle, Listener l) {
        // The callbacks run on the activity's main executor, so Listener methods are called on the
        // main thread.
        BiometricPrompt prompt = new BiometricPrompt(a, ContextCompat.getMainExecutor(a),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        l.onSuccess();
                    }
                    @Override public void onAuthenticationError(int code, CharSequence msg) {
                        // Only the user's own cancel, the "Use PIN" button or a system cancel
                        // count as non-fatal; any other error code, such as a lockout, is passed
                        // on with fatal = true.
                        boolean cancelled = code == BiometricPrompt.ERROR_USER_CANCELED
                                || code == BiometricPrompt.ERROR_NEGATIVE_BUTTON
                                || code == BiometricPrompt.ERROR_CANCELED;
                        l.onFailure(msg == null ? "Fingerprint failed" : msg.toString(), !cancelled);
                    }
                    // A finger that is not recognised is non-fatal; the prompt stays open for
                    // another try.
                    @Override public void onAuthenticationFailed() {
                        l.onFailure("Fingerprint not recognised", false);
                    }
                });
        // A null or blank title, such as "  ", becomes "Unlock"; the negative button text is
        // required because device credentials are not among the allowed authenticators.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title == null || title.trim().isEmpty() ? "Unlock" : title)
                .setSubtitle(subtitle)
                .setAllowedAuthenticators(AUTHENTICATORS)
                .setNegativeButtonText("Use PIN")
                .build();
        prompt.authenticate(info);
    }
}
