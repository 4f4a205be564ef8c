package com.nortavia.pos.util;

import java.util.Locale;

/**
 * Pure, framework-free navigation decision logic.
 *
 * <p>Every routing rule is expressed as a function of a small {@link State} snapshot and
 * returns a {@link Decision}. Nothing here touches Android APIs; callers gather a
 * {@link State}, ask NavPolicy, and carry out the returned action.</p>
 */
public final class NavPolicy {
    private NavPolicy() {}

    /** Where a routing decision wants the app to go. */
    public enum Screen { NONE, SPLASH, PERMISSIONS, WIZARD, LOGIN, UNLOCK, POS, CHILD }

    /** How the screen should be reached. */
    public enum Action {
        /** Stay exactly where we are. */
        STAY,
        /** Navigate reset-to-root. Clears the stack. */
        ROOT_RESET,
        /** Navigate as a normal child page above the root (stack grows). */
        CHILD_PAGE,
        /** Launch the screen for a result (current screen waits). */
        FOR_RESULT
    }

    /** Snapshot of everything a routing/guard decision depends on. Plain data, no Android. */
    public static final class State {
        /**
         * The raw value is read only through stage(), so null or any unrecognised string counts as
         * fresh.
         */
        public String setupStage = STAGE_FRESH;   // fresh | permissions_done | details_saved
        public boolean demoMode;                  // demo mode bypasses all gates → POS
        public boolean signedIn;                  // a session exists
        public boolean hasLockPin;                // a PIN is configured
        public boolean locked;                    // account explicitly locked
        public long idleMs;                       // ms since last interaction
        /**
         * Zero or negative disables idle locking. With the default 5, the lock falls due once
         * idleMs exceeds 300000.
         */
        public int autoLockMinutes = 5;           // idle auto-lock window (0 disables)
        /**
         * Must not be null: splashRoute calls isEmpty() on it. Other values than those listed fall
         * through every licence check.
         */
        public String licenceStatus = "";         // pending | active | expired | banned | ""(unknown)
        public boolean licenceViewOnly;
        /**
         * Null is tolerated; every reader maps it to "" before comparing.
         */
        public String serverState = "";           // server licence state, or "" if not yet answered
        public boolean serverUnlocked;
        public boolean serverConfirmed;
        public boolean serverNetworkOk = true;
        public boolean offlineGraceAllowed;
        public boolean permissionGranted;
        public boolean permissionPermanentlyDenied;
        public boolean permissionAlreadyAsked;

        public boolean permissionsDone() { return !STAGE_FRESH.equals(stage()); }
        public boolean setupDone() { return STAGE_DETAILS_SAVED.equals(stage()); }
        public boolean licenceActive() { return "active".equals(licenceStatus); }
        public boolean licencePending() { return "pending".equals(licenceStatus); }

        /** True when a security lock must be presented (PIN-gated, explicit lock, or idle). */
        public boolean shouldLock() {
            if (hasLockPin && locked) return true;
            // An explicit lock applies whether or not a PIN is configured or a session exists.
            if (locked) return true;
            // Idle time only counts toward a lock while signed in.
            return idleLockDue();
        }

        /** True when the idle auto-lock window has elapsed. */
        public boolean idleLockDue() {
            if (!signedIn) return false;
            if (autoLockMinutes <= 0) return false;
            // The widening to long comes before the multiply, so large minute values cannot
            // overflow int. The comparison is strict: at 5 minutes, exactly 300000 ms is not yet
            // due.
            return idleMs > (long) autoLockMinutes * 60_000L;
        }

        /** Normalised setup stage; unknown values count as fresh. */
        public String stage() {
            if (STAGE_DETAILS_SAVED.equals(setupStage)) return STAGE_DETAILS_SAVED;
            if (STAGE_PERMISSIONS_DONE.equals(setupStage)) return STAGE_PERMISSIONS_DONE;
            return STAGE_FRESH;
        }

        /**
         * Every field is a primitive or an immutable String, so the copy can be changed without
         * affecting the original.
         */
        public State copy() {
            State s = new State();
            s.setupStage = setupStage; s.demoMode = demoMode; s.signedIn = signedIn;
            s.hasLockPin = hasLockPin; s.locked = locked; s.idleMs = idleMs;
            s.autoLockMinutes = autoLockMinutes; s.licenceStatus = licenceStatus;
            s.licenceViewOnly = licenceViewOnly; s.serverState = serverState;
            s.serverUnlocked = serverUnlocked; s.serverConfirmed = serverConfirmed;
            s.serverNetworkOk = serverNetworkOk; s.offlineGraceAllowed = offlineGraceAllowed;
            s.permissionGranted = permissionGranted; s.permissionPermanentlyDenied = permissionPermanentlyDenied;
            s.permissionAlreadyAsked = permissionAlreadyAsked;
            return s;
        }
    }

    /** The routing answer for a single question. */
    public static final class Decision {
        public final Action action;
        public final Screen target;
        /** Wizard starting step when {@code target == WIZARD} (e.g. "pending","expired"). */
        public final String wizardStep;
        /** Human-readable rule that fired — explains the decision. */
        public final String reason;

        /**
         * Outside this package, decisions come only from NavPolicy's methods.
         */
        Decision(Action action, Screen target, String wizardStep, String reason) {
            this.action = action; this.target = target; this.wizardStep = wizardStep; this.reason = reason;
        }

        /** True when this decision changes the screen. */
        public boolean navigates() { return action != Action.STAY; }
        /** True when this decision resets the stack to the target. */
        public boolean clearsTask() { return action == Action.ROOT_RESET; }

        /**
         * Renders like "ROOT_RESET->WIZARD(pending) [LICENCE_PENDING]", or "STAY [reason]" when
         * there is no target.
         */
        @Override public String toString() {
            return action + (target == Screen.NONE ? "" : "->" + target)
                    + (wizardStep == null || wizardStep.isEmpty() ? "" : "(" + wizardStep + ")")
                    + " [" + reason + "]";
        }
    }

    /** Setup-stage identifiers. */
    public static final String STAGE_FRESH = "fresh";
    public static final String STAGE_PERMISSIONS_DONE = "permissions_done";
    public static final String STAGE_DETAILS_SAVED = "details_saved";

    /**
     * STAY carries an empty step; needsServerAnswer treats every STAY as waiting, whatever its
     * step.
     */
    private static Decision stay(String reason) { return new Decision(Action.STAY, Screen.NONE, "", reason); }
    private static Decision root(Screen t, String step, String reason) { return new Decision(Action.ROOT_RESET, t, step, reason); }
    private static Decision child(Screen t, String reason) { return new Decision(Action.CHILD_PAGE, t, "", reason); }
    private static Decision forResult(Screen t, String reason) { return new Decision(Action.FOR_RESULT, t, "", reason); }

    // ------------------------------------------------------------------
    // 1. Splash routing — what the cached local state says on first open.
    // ------------------------------------------------------------------

    /**
     * First-pass routing decided from cached state, before any network answer. Decisions for
     * which {@link #needsServerAnswer} is true are refined later via {@link #routerAnswer}.
     *
     * <p>Returns {@link #stay(String)} when the caller must wait for the server.</p>
     */
    public static Decision splashRoute(State s) {
        // Order matters. Demo mode wins over everything, permissions come before licence, and
        // banned comes before the setup check, so a banned device never resumes the details step.
        if (s.demoMode) return root(Screen.POS, "", "DEMO_MODE");
        if (!s.permissionsDone()) return root(Screen.PERMISSIONS, "", "FIRST_INSTALL_PERMISSIONS");
        if ("banned".equals(s.licenceStatus)) return root(Screen.WIZARD, "banned", "LICENCE_BANNED");
        if (!s.setupDone()) return root(Screen.WIZARD, "details", "SETUP_INCOMPLETE_RESUME_WIZARD");
        // Setup complete from here on.
        if (s.licenceActive()) return root(Screen.POS, "", "LICENCE_ACTIVE");
        if (s.licencePending()) return root(Screen.WIZARD, "pending", "LICENCE_PENDING");
        if ("expired".equals(s.licenceStatus)) return root(Screen.WIZARD, "expired", "LICENCE_EXPIRED");
        // Licence status unknown: show the wizard without a step until the server answers.
        if (s.licenceStatus.isEmpty()) return root(Screen.WIZARD, "", "LICENCE_STATUS_UNKNOWN");
        if (!s.signedIn) return root(Screen.LOGIN, "", "LEGACY_NO_SESSION");
        // The lock itself is raised by posResume once POS is shown.
        if (s.shouldLock()) return root(Screen.POS, "", "SESSION_LOCKED_OPEN_POS_UNDER_UNLOCK");
        // Signed in and unlocked with an unresolved licence status → wait for the server answer.
        return stay("DEFER_TO_SERVER_LICENCE_ANSWER");
    }

    /**
     * Routing after Splash has the server-state answer. Unusable results still route to the
     * licence wizard instead of leaving the launcher blank.
     */
    public static Decision routerAnswer(State s) {
        Decision cached = splashRoute(s);
        // A cached decision that already names a step is final; the server answer cannot override
        // it.
        if (cached.action != Action.STAY && !"".equals(cached.wizardStep)) return cached; // cached state names a step
        // Non-wizard targets do not depend on the server answer.
        if (cached.action != Action.STAY && cached.target != Screen.WIZARD) return cached;
        // Null means not yet answered, which is handled the same as "".
        String st = s.serverState == null ? "" : s.serverState;
        if ("OFFLINE".equals(st))
            return s.offlineGraceAllowed
                    ? root(Screen.POS, "", "OFFLINE_GRACE_ALLOWS_POS")
                    : root(Screen.WIZARD, s.licenceStatus, "OFFLINE_NO_GRACE");
        // ACTIVE alone is not enough. Without both flags it falls to the next rule and opens the
        // wizard at "active".
        if ("ACTIVE".equals(st) && s.serverUnlocked && s.serverConfirmed)
            return root(Screen.POS, "", "SERVER_ACTIVE_CONFIRMED");
        // For example, "SUSPENDED" gives WIZARD("banned") with reason "SERVER_SUSPENDED".
        // Unrecognised states give an empty step.
        if (!"".equals(st) && !"UNKNOWN".equals(st))
            return root(Screen.WIZARD, mapServerStateToWizardStep(st), "SERVER_" + st);
        // Unknown/unresolved: open the licence wizard without a specific step.
        return root(Screen.WIZARD, "", "SERVER_ANSWER_UNUSABLE_SHOW_LICENCE_FLOW");
    }

    /** True when the caller must wait for the live server answer before acting on screen-flow
     *  routing (STAY, or a wizard decision with no step yet derived from server state). */
    public static boolean needsServerAnswer(Decision d) {
        // A null step counts the same as an empty one.
        return d.action == Action.STAY
                || (d.target == Screen.WIZARD && (d.wizardStep == null || d.wizardStep.isEmpty()));
    }

    /**
     * Fallback when the server never answers: resume the first incomplete setup step,
     * otherwise the cached licence wizard state.
     */
    public static Decision splashFallback(State s) {
        // Unlike splashRoute, demo mode is not consulted, and banned is reached only through
        // licenceStatus as the step.
        if (!s.permissionsDone()) return root(Screen.PERMISSIONS, "", "FALLBACK_FIRST_INSTALL");
        if (!s.setupDone()) return root(Screen.WIZARD, "details", "FALLBACK_SETUP_INCOMPLETE");
        if (s.licenceActive()) return root(Screen.POS, "", "FALLBACK_LICENCE_ACTIVE");
        // The step is the raw cached status, so it may be "" or "expired", "pending" or "banned".
        return root(Screen.WIZARD, s.licenceStatus, "FALLBACK_LICENCE_UNRESOLVED");
    }

    // ------------------------------------------------------------------
    // 2. Global app-page guard — may THIS screen be the top page over POS?
    // ------------------------------------------------------------------

    /**
     * May a protected child page be opened?
     *
     * <p>An active licence or demo mode always allows it. Pending, expired and banned licences
     * still allow viewing data; billing is gated by {@link #posLicenceAnswer}.</p>
     */
    public static Decision protectedChild(State s) {
        // Active licence and demo mode are checked before setup, so they allow child pages even
        // with setup incomplete.
        if (s.licenceActive()) return stay("CHILD_ALLOWED_LICENCE_FLOW_ACTIVE");
        if (s.demoMode) return stay("CHILD_ALLOWED_DEMO_MODE");
        if (!s.setupDone()) {
            // "welcome" when permissions are not done yet, otherwise "details".
            String step = s.permissionsDone() ? "details" : "welcome";
            return root(Screen.WIZARD, step, "CHILD_BLOCKED_SETUP_INCOMPLETE");
        }
        String st = s.serverState == null ? "" : s.serverState;
        if ("OFFLINE".equals(st)) {
            return s.offlineGraceAllowed
                    ? stay("CHILD_ALLOWED_OFFLINE_GRACE")
                    : root(Screen.WIZARD, s.licenceStatus, "CHILD_BLOCKED_OFFLINE_NO_GRACE");
        }
        if ("ACTIVE".equals(st) && s.serverUnlocked && s.serverConfirmed)
            return stay("CHILD_ALLOWED_SERVER_ACTIVE_CONFIRMED");
        // Checked after the OFFLINE and confirmed-ACTIVE answers. Any of these cached statuses
        // then allows the page whatever the server says.
        boolean cachedDataOnly = "pending".equals(s.licenceStatus)
                || "expired".equals(s.licenceStatus)
                || "banned".equals(s.licenceStatus);
        if (cachedDataOnly) return stay("CHILD_ALLOWED_DATA_VIEW_ONLY_BILLING_GATED");
        // NO_ACCOUNT and INVALID do not block child pages here, whereas routerAnswer and
        // posLicenceAnswer send them to "plans".
        if (!"".equals(st) && !"UNKNOWN".equals(st) && !"NO_ACCOUNT".equals(st) && !"INVALID".equals(st))
            return root(Screen.WIZARD, mapServerStateToWizardStep(st), "CHILD_BLOCKED_" + st);
        // An empty or UNKNOWN server answer never blocks a child page.
        return stay("CHILD_ALLOWED_NO_BLOCKING_STATE");
    }

    // ------------------------------------------------------------------
    // 3. POS resume / return-from-child re-guard.
    // ------------------------------------------------------------------

    /**
     * When POS resumes (first open, returning from a child screen, or becoming visible again),
     * what should happen?
     *
     * @param returnedFromChild POS is coming back from a child page; only changes the reason
     *        reported when a lock is required.
     */
    public static Decision posResume(State s, boolean returnedFromChild) {
        // Neither demo mode nor an active licence reaches the lock check below.
        if (s.demoMode) return stay("POS_DEMO_REFRESH");
        if (s.licenceActive()) return stay("POS_LICENCE_ACTIVE_REFRESH_ONLY");
        if (!s.signedIn) {
            // Setup incomplete → login. With setup saved, a silent refresh must not kick an
            // unauthenticated user to login.
            if (!s.setupDone()) return root(Screen.LOGIN, "", "POS_LEGACY_NEEDS_LOGIN");
            return stay("POS_NEW_FLOW_NO_LOGIN_REFRESH_ONLY");
        }
        // A pending lock must appear again when the user returns to POS, including after a
        // child page.
        if (s.shouldLock()) {
            // FOR_RESULT keeps POS underneath while the unlock screen waits for the PIN.
            return forResult(Screen.UNLOCK, returnedFromChild
                    ? "POS_LOCK_AGAIN_AFTER_CHILD" : "POS_LOCKED_NEEDS_UNLOCK");
        }
        return stay("POS_SIGNED_IN_REFRESH_ONLY");
    }

    // ------------------------------------------------------------------
    // 4. POS licence answer — what to do when the periodic check lands.
    // ------------------------------------------------------------------

    /**
     * Decide how POS reacts to a resolved licence answer, de-bouncing on unchanged state.
     *
     * @param lastRoutedState the last state we routed for; if unchanged we stay put so the
     *        cashier is not snatched mid-task by a repeated identical answer.
     */
    public static Decision posLicenceAnswer(State s, String lastRoutedState) {
        // Banned is checked before view-only and active, so it always routes unless de-bounced.
        if ("banned".equals(s.licenceStatus)) {
            return changed(lastRoutedState, "BANNED", root(Screen.WIZARD, "banned", "POS_LICENCE_BANNED"));
        }
        // View-only suppresses every routing rule below it.
        if (s.licenceViewOnly) {
            return stay("POS_LICENCE_VIEW_ONLY_NO_ROUTING");
        }
        if (s.licenceActive()) {
            return stay("POS_LICENCE_FLOW_ACTIVE_NO_ROUTING");
        }
        // Incomplete setup pulls back into the wizard.
        if (!s.setupDone()) {
            String step = s.permissionsDone() ? "details" : "welcome";
            return changed(lastRoutedState, "SETUP_INCOMPLETE", root(Screen.WIZARD, step, "POS_SETUP_INCOMPLETE_GO_WIZARD"));
        }
        String st = s.serverState == null ? "" : s.serverState;
        if ("OFFLINE".equals(st)) {
            if (s.offlineGraceAllowed) return stay("POS_OFFLINE_GRACE_ALLOWS_SELLING");
            // De-bounce keys are "BANNED", "SETUP_INCOMPLETE", "OFFLINE" or the raw server state.
            // The caller must remember the key it acted on.
            return changed(lastRoutedState, "OFFLINE",
                    root(Screen.WIZARD, s.licenceStatus, "POS_OFFLINE_NO_GRACE"));
        }
        if ("ACTIVE".equals(st) && s.serverUnlocked && s.serverConfirmed)
            return stay("POS_SERVER_ACTIVE_CONFIRMED");
        if (!"".equals(st) && !"UNKNOWN".equals(st)) {
            // The key is the raw state, e.g. "EXPIRED". Two different states that map to the same
            // step still each route once.
            return changed(lastRoutedState, st, root(Screen.WIZARD, mapServerStateToWizardStep(st), "POS_LICENCE_" + st));
        }
        // An empty or UNKNOWN answer leaves the cashier's screen untouched.
        return stay("POS_NO_USABLE_SERVER_ANSWER_KEEP_SCREEN");
    }

    private static Decision changed(String lastRoutedState, String newState, Decision d) {
        // A null lastRoutedState never matches, so the first answer after start always routes.
        return newState.equals(lastRoutedState) ? stay("POS_LICENCE_STATE_UNCHANGED_" + newState) : d;
    }

    /** Maps a server state to the wizard start step. */
    public static String mapServerStateToWizardStep(String serverState) {
        // A switch on a null String throws NullPointerException, hence this guard.
        if (serverState == null) return "";
        switch (serverState) {
            case "BLOCKED": case "REVOKED": case "SUSPENDED": return "banned";
            case "EXPIRED": return "expired";
            case "PENDING": return "pending";
            case "ACTIVE": return "active";
            // OFFLINE without a grace decision is shown as the pending step.
            case "OFFLINE": return "pending";
            case "NO_ACCOUNT": case "INVALID": return "plans";
            default: return "";
        }
    }

    // ------------------------------------------------------------------
    // 5. Wizard entry intent — which start step?
    // ------------------------------------------------------------------

    /**
     * Resolve the wizard's starting step from the requested intent + saved state. Tokens:
     * banned, welcome, details, done, plans, expired, pending.
     */
    public static String wizardFirstStep(State s, String requested, boolean hasDraft) {
        // Locale.ROOT keeps lowercasing independent of the device language, for example the
        // Turkish dotless i.
        String want = requested == null ? "" : requested.toLowerCase(Locale.ROOT);
        // "upgrade" and "renew" are aliases for "plans".
        boolean wantsPlans = "plans".equals(want) || "upgrade".equals(want) || "renew".equals(want);
        // Banned, whether requested or cached, wins even over incomplete setup.
        if ("banned".equals(want) || "banned".equals(s.licenceStatus)) return "banned";
        if (!s.setupDone()) {
            // A saved draft skips welcome even when permissions are not done.
            if (!hasDraft && !s.permissionsDone()) return "welcome";
            return "details";
        }
        // An active licence lands on "done" unless plans are explicitly asked for.
        if (s.licenceActive() && !wantsPlans) return "done";
        if (wantsPlans) return "plans";
        if ("expired".equals(want) || "expired".equals(s.licenceStatus)) return "expired";
        if ("pending".equals(want) || s.licencePending()) return "pending";
        // Any other or empty licence status falls back to "plans".
        return "plans";
    }

    // ------------------------------------------------------------------
    // 6. Wizard close/back.
    // ------------------------------------------------------------------

    /**
     * True when the licence is not active, so POS shown with the wizard may only be read-only.
     */
    public static boolean wizardOpensPosReadOnly(State s) {
        return !s.licenceActive();
    }

    /** What back/close inside the wizard should do given context. */
    public static BackAction wizardBack(State s, int step, int detailStep, boolean cameFromApp) {
        // When opened from the app, this also covers step 0, step 1 and negative steps.
        if (cameFromApp && step <= 3) return BackAction.STEP_BACK;
        // Steps 2 to 5 always walk back one step.
        if (step == 2) return BackAction.STEP_BACK;
        if (step == 3) return BackAction.STEP_BACK;
        if (step == 4) return BackAction.STEP_BACK;
        if (step == 5) return BackAction.STEP_BACK;
        // Brand-new business (setup not done): back exits the app.
        if (!s.setupDone()) return BackAction.EXIT_APP;
        return BackAction.STEP_BACK;
    }

    public enum BackAction { STEP_BACK, EXIT_APP, STAY }

    // ------------------------------------------------------------------
    // 7. Lock-on-stop — when must the PIN lock appear?
    // ------------------------------------------------------------------

    /**
     * Should the lock PIN be presented when POS is stopped? Only when a PIN exists and the app
     * is really going to the background.
     */
    public static boolean shouldLockOnStop(boolean hasLockPin, boolean changingConfigurations,
                                           boolean appGoingToBackground, boolean startedOwnChild) {
        if (!hasLockPin) return false;
        // Order matters: a configuration change or the screen's own child start overrides
        // backgrounding.
        if (changingConfigurations) return false;          // rotation keeps POS mounted
        if (startedOwnChild) return false;                 // POS opened a child; not an app exit
        if (appGoingToBackground) return true;             // real task backgrounding / handoff
        return false;
    }

    // ------------------------------------------------------------------
    // 8. Runtime permissions.
    // ------------------------------------------------------------------

    /** What to do for a single capability given whether it is already granted. */
    public static PermissionAction permissionDecision(State s) {
        // Granted is checked first. A permanently denied permission is only explained and never
        // requested again.
        if (s.permissionGranted) return PermissionAction.SKIP_GRANTED;
        if (s.permissionPermanentlyDenied) return PermissionAction.EXPLAIN_ONLY;
        if (s.permissionAlreadyAsked) return PermissionAction.SKIP_ALREADY_ASKED;
        return PermissionAction.REQUEST;
    }

    public enum PermissionAction { REQUEST, SKIP_GRANTED, SKIP_ALREADY_ASKED, EXPLAIN_ONLY }

    // ------------------------------------------------------------------
    // 9. RouteGuard verdict — should this single navigation be fired at all?
    // ------------------------------------------------------------------

    /**
     * Pure once-only verdict (mirrors {@code RouteGuard.shouldNavigate} + the context checks).
     * Returns {@code ACCEPT} only if the caller is alive, the target differs from the caller and
     * the current top, and the caller has not already navigated.
     */
    public static GuardVerdict rootGuard(boolean callerAlive, boolean callerIsTarget, boolean targetInFront,
                                         boolean callerAlreadyFired) {
        // Checks run in order, and the first one that fails is the verdict reported.
        if (!callerAlive) return GuardVerdict.SUPPRESS_CALLER_GONE;
        if (callerIsTarget) return GuardVerdict.SUPPRESS_ALREADY_THERE;
        if (targetInFront) return GuardVerdict.SUPPRESS_ALREADY_IN_FRONT;
        if (callerAlreadyFired) return GuardVerdict.SUPPRESS_DUPLICATE_FROM_SAME_CALLER;
        return GuardVerdict.ACCEPT;
    }

    public enum GuardVerdict {
        ACCEPT,
        SUPPRESS_CALLER_GONE,
        SUPPRESS_ALREADY_THERE,
        SUPPRESS_ALREADY_IN_FRONT,
        SUPPRESS_DUPLICATE_FROM_SAME_CALLER
    }
}
