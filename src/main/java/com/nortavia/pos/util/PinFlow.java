package com.nortavia.pos.util;

/**
 * Pure, Android-free decision logic for the PIN lock / set / confirm flow.
 *
 * <p>{@link #decide} compares the whole entered PIN once the entry is long enough, and
 * {@link #shouldAutoCheck} tells the screen when a pad change should trigger that check.</p>
 */
public final class PinFlow {
    private PinFlow() {}

    /** Minimum PIN length. */
    public static final int MIN_LEN = 4;
    /** Maximum PIN length. */
    public static final int MAX_LEN = 6;

    /** What the PIN screen should do next. */
    public enum Action {
        /** Not enough has been entered yet — do nothing (and show no error). */
        WAIT,
        /** The entered PIN is correct (or the confirm entry matches) — unlock. */
        UNLOCK,
        /** The entry does not match — genuine wrong PIN. */
        WRONG,
        /** No PIN is set and this is the first setup entry — show the confirm step. */
        SET_CONFIRM,
        /** Confirm step entry does not match the first entry. */
        CONFIRM_MISMATCH,
        /** A manual action was taken below {@link #MIN_LEN} — block with a short reason. */
        TOO_SHORT,
        /** Locked out — no verification at all until the cooldown elapses. */
        LOCKED_OUT
    }

    /**
     * Decide the next action for the current pad {@code entered} value.
     *
     * @param entered       current pad value (may be null→empty)
     * @param hasPin        a lock PIN is already configured
     * @param currentMatches whether {@code entered} already equals the current saved PIN
     * @param storedLen     stored PIN length (4–6) when known, else 0
     * @param pendingPin    the first set-PIN entry while awaiting confirm, else null
     * @param lockoutUntilMs lockout deadline (0 / past ⇒ none)
     * @param nowMs         current time
     * @param explicit      true when the cashier manually tapped OK / Continue
     */
    public static Action decide(String entered, boolean hasPin, boolean currentMatches, int storedLen,
                                String pendingPin, long lockoutUntilMs, long nowMs, boolean explicit) {
        // Lockout is checked before length or comparison. A deadline equal to nowMs no longer
        // locks.
        if (lockoutUntilMs > nowMs) return Action.LOCKED_OUT;
        // Surrounding whitespace is ignored for both length and comparison.
        final String e = entered == null ? "" : entered.trim();
        if (e.length() < MIN_LEN) {
            // Below the minimum: a manual action is blocked, otherwise no error yet.
            return explicit ? Action.TOO_SHORT : Action.WAIT;
        }

        if (!hasPin) {
            // A non-empty pendingPin means this is the confirm entry; null or empty means the
            // first entry.
            if (pendingPin != null && !pendingPin.isEmpty()) {
                return e.equals(pendingPin) ? Action.UNLOCK : Action.CONFIRM_MISMATCH;
            }
            // Any first entry of MIN_LEN or more proceeds; MAX_LEN is not checked here.
            return Action.SET_CONFIRM;
        }

        if (currentMatches) return Action.UNLOCK;

        // With an unknown stored length, an automatic check waits until the maximum length.
        if (!explicit && storedLen == 0) return e.length() >= MAX_LEN ? Action.WRONG : Action.WAIT;

        return Action.WRONG;
    }

    /**
     * Should the screen auto-run a verification as soon as {@code entered} changes? With a
     * known stored length it fires only once the entry reaches that length.
     */
    public static boolean shouldAutoCheck(String entered, boolean hasPin, int storedLen,
                                          long lockoutUntilMs, long nowMs) {
        final String e = entered == null ? "" : entered.trim();
        // During lockout this fires from 4 characters, so decide runs and returns LOCKED_OUT.
        if (lockoutUntilMs > nowMs) return e.length() >= MIN_LEN; // any full-ish entry
        if (e.length() < MIN_LEN) return false;
        if (!hasPin) return true;                // set/confirm: the 4–6 range is self-contained
        // With storedLen 5, the check fires at 5 digits, not at 4.
        if (storedLen > 0) return e.length() >= storedLen; // unlock: fire exactly at true length
        return true;                             // unknown layout: keep checking
    }
}
