package com.nortavia.pos.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Central, safe navigation.
 *
 * <h3>Liveness model</h3>
 * An <b>alive</b> activity has {@code onCreate} called and {@code onDestroy} not yet.
 * <i>Alive is not the same as visible</i>: an activity behind another is still alive.
 * {@link #top()} tracks the foreground; {@link #isForeground()} whether the app is visible at all.
 * All of these are pure lifecycle-callback state, so they can be used for a synchronous
 * "may I start X now?" decision.
 *
 * <h3>The one rule</h3>
 * Root transitions are decided by {@link NavPolicy} first; this class only performs the action it
 * allows, and every accept/suppress is logged with the activity and the reason.
 *
 * <h3>Duplicate launches</h3>
 * The caller of a root launch is not destroyed by the time the launch returns, so a guard that
 * only checks "caller not destroyed yet" would let two requests start the target twice. We
 * therefore stamp the (caller, target) pair the moment we fire, so {@link NavPolicy#rootGuard}
 * recognises the in-flight launch on the next call and suppresses it.
 */
public final class Nav {

    private Nav() {}

    /** Alive-instance refcount per concrete activity class (0 == no live instance). */
    private static final Map<Class<?>, Integer> ALIVE = new HashMap<>();

    /** Per caller activity: which targets it already launched (weak keys, and removed when the
     *  caller resumes or is destroyed). */
    private static final WeakHashMap<Activity, Set<Class<?>>> FIRED = new WeakHashMap<>();

    /** Per-screen single-fire latch: which keys each activity has already fired. Keyed by value
     *  not class — see takeKey(). Cleared on resume like FIRED, so a second request on a later
     *  foreground is not swallowed. */
    private static final WeakHashMap<Activity, Set<String>> FIRED_KEYS = new WeakHashMap<>();

    /** Foreground bookkeeping. */
    private static volatile Activity topActivity;
    private static int startedCount;

    /** Whether the next started activity was opened by {@link #goChild} / {@link #goForResult}. */
    private static boolean ownChildStart;

    private static boolean installed;

    /** Registers the lifecycle callbacks once. Idempotent. */
    public static synchronized void install(Application app) {
        // A null application is ignored without setting the flag, so a later call with a real one
        // can still register the callbacks.
        if (installed || app == null) return;
        installed = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {
                // ALIVE and the other maps are plain HashMap/WeakHashMap, so every read and write
                // goes through the Nav.class lock.
                synchronized (Nav.class) { bump(a.getClass(), +1); }
                NavLog.life(a, "onCreate");
            }
            @Override public void onActivityStarted(Activity a) {
                synchronized (Nav.class) { startedCount++; }
            }
            @Override public void onActivityResumed(Activity a) {
                synchronized (Nav.class) {
                    // topActivity is volatile so top() and the goRoot checks can read it without
                    // taking the lock.
                    topActivity = a;
                    FIRED.remove(a);       // it resumed; its earlier launches no longer block
                    FIRED_KEYS.remove(a);  // a fresh foreground gets a fresh set of keys
                }
                NavLog.life(a, "onResume");
            }
            @Override public void onActivityPaused(Activity a) {
                synchronized (Nav.class) {
                    // Clears only if the pausing activity is still recorded as top, so a newer
                    // activity that already resumed is not wiped.
                    if (topActivity == a) topActivity = null;
                }
            }
            @Override public void onActivityStopped(Activity a) {
                // Clamped at zero so an unmatched stop cannot drive the count negative and hide a
                // real start.
                synchronized (Nav.class) { startedCount = Math.max(0, startedCount - 1); }
                NavLog.life(a, "onStop");
            }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { /* no-op */ }
            @Override public void onActivityDestroyed(Activity a) {
                synchronized (Nav.class) {
                    // Destroy drops the refcount and both latch maps, so a dead caller never
                    // blocks or leaks a launch record.
                    bump(a.getClass(), -1);
                    FIRED.remove(a);
                    FIRED_KEYS.remove(a);
                    if (topActivity == a) topActivity = null;
                }
                NavLog.life(a, "onDestroy");
            }
        });
    }

    /**
     * Caller must hold the Nav.class lock. Entries at zero or below are removed, so ALIVE only
     * ever holds positive counts. For example, two creates give 2 and one destroy gives 1. A
     * destroy with no entry computes -1 and simply leaves no entry.
     */
    private static void bump(Class<?> c, int delta) {
        Integer cur = ALIVE.get(c);
        int next = (cur == null ? 0 : cur) + delta;
        if (next <= 0) ALIVE.remove(c); else ALIVE.put(c, next);
    }

    // ── Visibility probes (all lifecycle state) ─────────────────────────────────────────────

    public static Activity top() { return topActivity; }

    /** True while any of our activities is visible (between onStart and onStop). When false the
     *  app is backgrounded or the visible thing is another app. */
    public static boolean isForeground() {
        synchronized (Nav.class) { return startedCount > 0; }
    }

    /** True if at least one instance of {@code c} is alive. */
    public static boolean isAlive(Class<?> c) {
        synchronized (Nav.class) {
            Integer n = ALIVE.get(c);
            return n != null && n > 0;
        }
    }

    /** Null- and exception-safe {@code isDestroyed()}; a null activity counts as destroyed. */
    public static boolean isDestroyed(Activity a) {
        if (a == null) return true;
        // A throwing isDestroyed() is treated as not destroyed. This differs from null, which
        // counts as destroyed.
        try { return a.isDestroyed(); } catch (Throwable t) { return false; }
    }

    /** True only if the activity can safely be used as a launch context right now. */
    public static boolean isAliveActivity(Activity a) {
        // Finishing counts as not alive, so a caller that has called finish() but is not yet
        // destroyed is rejected as a launch context.
        return a != null && !a.isFinishing() && !isDestroyed(a);
    }

    // ── Own-child-page marker ───────────────────────────────────────────────────────────────
    //
    // goChild / goForResult mark the next start as the host's own intentional child page;
    // callers can query and clear that mark.
    public static void markOwnChild() {
        synchronized (Nav.class) { ownChildStart = true; }
    }
    public static void clearOwnChild() {
        synchronized (Nav.class) { ownChildStart = false; }
    }
    public static boolean startedOwnChild() {
        synchronized (Nav.class) { return ownChildStart; }
    }

    // ── Duplicate-launch guard bookkeeping ───────────────────────────────────────────────────

    /** Forgets the launches recorded for {@code caller} so its record no longer blocks a future,
     *  deliberate launch. */
    public static void clearLatch(Activity caller) {
        if (caller == null) return;
        synchronized (Nav.class) { FIRED.remove(caller); }
    }

    /** Single-fire latch for a launch decision that isn't keyed by activity class — one screen
     *  whose branches each want a different page must not fire every page every resume.
     *  Set-add semantics: true exactly once per (activity, key) until the activity next resumes.
     *  Dead activity → false, nothing recorded. */
    public static boolean takeKey(Activity caller, String key) {
        // A null key records nothing and never fires.
        if (caller == null || key == null) return false;
        if (!isAliveActivity(caller)) return false;
        synchronized (Nav.class) {
            Set<String> s = FIRED_KEYS.get(caller);
            if (s == null) {
                s = new HashSet<>();
                FIRED_KEYS.put(caller, s);
            }
            // HashSet.add returns true only for a key not yet in the set, which is what makes this
            // fire once.
            return s.add(key);
        }
    }

    /** Undo a {@link #takeKey} when the decided launch could not actually run, so the screen can
     *  try again. */
    public static void releaseKey(Activity caller, String key) {
        if (caller == null) return;
        synchronized (Nav.class) {
            Set<String> s = FIRED_KEYS.get(caller);
            if (s != null) s.remove(key);
        }
    }

    private static boolean alreadyFired(Activity caller, Class<?> target) {
        synchronized (Nav.class) {
            Set<Class<?>> s = FIRED.get(caller);
            return s != null && s.contains(target);
        }
    }

    private static void markFired(Activity caller, Class<?> target) {
        synchronized (Nav.class) {
            Set<Class<?>> s = FIRED.get(caller);
            if (s == null) { s = new HashSet<>(); FIRED.put(caller, s); }
            s.add(target);
        }
    }

    // ── Root reset ──────────────────────────────────────────────────────────────────────────

    /**
     * Makes {@code target} the root, after {@link NavPolicy#rootGuard} allows it.
     *
     * <ol>
     *   <li><b>Target alive, caller is not the target</b> → start {@code target} with
     *       {@code FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP}, which brings the live
     *       instance back over anything above it, then {@code caller.finish()}; no new Activity
     *       object is created.</li>
     *   <li><b>Otherwise</b> → start {@code target} with {@code FLAG_ACTIVITY_NEW_TASK |
     *       FLAG_ACTIVITY_CLEAR_TASK} (passing {@code wizardStep} as the "show" extra when
     *       given), then {@code caller.finish()}. Without a caller nothing is started.</li>
     * </ol>
     * {@code reason} rides only on the log line. Returns true if a launch or return happened.
     */
    public static boolean goRoot(Activity caller, Class<?> target, String wizardStep, String reason) {
        if (target == null) {                                  // alias resolved to nothing: not a crash
            NavLog.suppressed(caller, "null", "NO_TARGET_RESOLVED", reason);
            return false;
        }
        String state = describe(caller);

        boolean callerAlive      = isAliveActivity(caller);
        boolean callerIsTarget   = caller != null && caller.getClass().equals(target);
        // targetInFront compares the exact class of the resumed activity. A subclass of target
        // does not count as in front.
        boolean targetInFront    = topActivity != null && topActivity.getClass().equals(target);
        boolean alreadyFiredOnce = caller != null && alreadyFired(caller, target);

        switch (NavPolicy.rootGuard(callerAlive, callerIsTarget, targetInFront, alreadyFiredOnce)) {
            case SUPPRESS_CALLER_GONE:
                NavLog.suppressed(caller, NavLog.name(target), "CALLER_FINISHED_OR_DESTROYED", state);
                return false;
            case SUPPRESS_ALREADY_THERE:
                NavLog.suppressed(caller, NavLog.name(target), "ALREADY_ON_TARGET", state);
                return false;
            case SUPPRESS_ALREADY_IN_FRONT:
                NavLog.suppressed(caller, NavLog.name(target), "TARGET_ALREADY_IN_FRONT", state);
                return false;
            case SUPPRESS_DUPLICATE_FROM_SAME_CALLER:
                NavLog.suppressed(caller, NavLog.name(target), "DUPLICATE_REQUEST_SAME_CALLER", state);
                return false;
            // Every result other than the four suppress cases, LAUNCH included, proceeds to a
            // launch.
            default: // LAUNCH — fall through
        }

        // Target is alive but not in front: clearing what lies above it returns to it.
        if (!callerIsTarget && isAlive(target) && caller != null) {
            markFired(caller, target);
            caller.startActivity(new Intent(caller, target)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            NavLog.accepted(caller, NavLog.name(target), reason + ":RETURN_TO_LIVE_INSTANCE", state);
            caller.finish();   // no new Activity object is created
            return true;
        }

        try {
            // Only an Activity caller can anchor the launch; without one nothing is started.
            if (caller != null) {
                Intent i = new Intent(caller, target);
                // An empty wizardStep is treated like null, and no "show" extra is added.
                if (wizardStep != null && !wizardStep.isEmpty()) i.putExtra("show", wizardStep);
                // CLEAR_TASK together with NEW_TASK makes the started target the only activity in
                // its task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                markFired(caller, target);  // latch BEFORE firing so a re-entrant call can't slip in
                caller.startActivity(i);
                NavLog.accepted(caller, NavLog.name(target), reason + ":ROOT_RESET", state);
                // The caller finishes only after startActivity returns, so a throw leaves it open,
                // and the latch set above is taken back below so that a retry may launch.
                caller.finish();
                return true;
            } else {
                NavLog.suppressed(null, NavLog.name(target), "NO_ACTIVITY_CALLER", state);
                return false;
            }
        } catch (Throwable t) {
            synchronized (Nav.class) {
                Set<Class<?>> s = FIRED.get(caller);
                if (s != null) s.remove(target);
            }
            NavLog.e("ROOT_RESET_FAILED", NavLog.name(target) + " reason=" + reason, t);
            return false;
        }
    }

    // ── Child page (push on top of the current page, never replace) ──────────────────────────

    /** Push a child page: a normal {@code startActivity} (no flags) so back returns here.
     *  Suppressed only for a missing or dead anchor, or when the anchor already is the target. */
    public static boolean goChild(Activity caller, Class<?> target, String reason) {
        if (target == null) {
            NavLog.suppressed(caller, "null", "NO_TARGET_RESOLVED", reason);
            return false;
        }
        // A null caller yields null from hostActivity, so this always ends in NO_ACTIVITY_CONTEXT.
        Activity a = caller != null ? caller : hostActivity(caller);
        if (a == null) {
            NavLog.suppressed(null, NavLog.name(target), "NO_ACTIVITY_CONTEXT", "");
            return false;
        }
        if (!isAliveActivity(a)) {
            NavLog.suppressed(a, NavLog.name(target), "CALLER_FINISHED_OR_DESTROYED", describe(a));
            return false;
        }
        if (a.getClass().equals(target)) {
            NavLog.suppressed(a, NavLog.name(target), "ALREADY_ON_TARGET", describe(a));
            return false;
        }
        try {
            // The marker is set before the start and is never cleared here. It stays true until a
            // caller runs clearOwnChild, even if startActivity throws.
            markOwnChild();
            // There is no FIRED dedupe on this path, so two calls push two child pages.
            a.startActivity(new Intent(a, target));
            NavLog.accepted(a, NavLog.name(target), reason + ":CHILD_PAGE", describe(a));
            return true;
        } catch (Throwable t) {
            NavLog.e("CHILD_PAGE_FAILED", NavLog.name(target) + " reason=" + reason, t);
            return false;
        }
    }

    /** Push a child page expecting a result. Guarded against an in-flight duplicate launch. */
    public static boolean goForResult(Activity caller, Class<?> target, int requestCode, String reason) {
        if (target == null) {
            NavLog.suppressed(caller, "null", "NO_TARGET_RESOLVED", reason);
            return false;
        }
        if (caller == null || !isAliveActivity(caller)) {
            NavLog.suppressed(caller, NavLog.name(target), "CALLER_FINISHED_OR_DESTROYED", describe(caller));
            return false;
        }
        // The latch clears when the caller resumes, which normally happens when the result page
        // closes. After that the same request may fire again.
        if (alreadyFired(caller, target)) {
            NavLog.suppressed(caller, NavLog.name(target), "RESULT_LAUNCH_ALREADY_IN_FLIGHT", describe(caller));
            return false;
        }
        try {
            markFired(caller, target);
            markOwnChild();
            caller.startActivityForResult(new Intent(caller, target), requestCode);
            NavLog.accepted(caller, NavLog.name(target), reason + ":FOR_RESULT", describe(caller));
            return true;
        } catch (Throwable t) {
            synchronized (Nav.class) {  // nothing is in flight, so a retry may launch
                Set<Class<?>> s = FIRED.get(caller);
                if (s != null) s.remove(target);
            }
            NavLog.e("RESULT_LAUNCH_FAILED", NavLog.name(target), t);
            return false;
        }
    }

    // ── Service / app-context root (no Activity caller) ─────────────────────────────────────

    /**
     * Root-reset from a non-Activity context. There is no caller to finish, so the only
     * dedupe is the target-in-front check: suppressed only when {@code target} is already the
     * top activity. Otherwise starts it from the application context with
     * {@code FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK}.
     */
    public static boolean goRootFromApp(Context appContext, Class<?> target, String wizardStep, String reason) {
        // Using the application context means the start does not depend on any activity being
        // alive. A null context or target returns false without a log line.
        Context c = appContext == null ? null : appContext.getApplicationContext();
        if (c == null || target == null) return false;
        Activity top = topActivity;
        // This is the only duplicate guard on this path, so two quick calls before the target
        // resumes both start it.
        if (top != null && top.getClass().equals(target)) {
            NavLog.suppressed(top, NavLog.name(target), "TARGET_ALREADY_IN_FRONT", describe(top));
            return false;
        }
        try {
            Intent i = new Intent(c, target);
            if (wizardStep != null && !wizardStep.isEmpty()) i.putExtra("show", wizardStep);
            // NEW_TASK is required when starting an activity from a non-Activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            c.startActivity(i);
            // top may be null here; describe then omits the callerAlive field.
            NavLog.i("ACCEPTED", "from=app -> " + NavLog.name(target) + " reason=" + reason + ":ROOT_RESET_FROM_APP " + describe(top));
            return true;
        } catch (Throwable t) {
            NavLog.e("ROOT_RESET_FROM_APP_FAILED", NavLog.name(target), t);
            return false;
        }
    }

    /** Unwraps a (possibly wrapped) context to its host Activity, at most 12 levels deep, or
     *  null. */
    public static Activity hostActivity(Context c) {
        Context cur = c;
        // Activity is itself a ContextWrapper, so it is caught inside the loop. For example, a
        // ContextThemeWrapper around an activity resolves on the second pass. A context that is
        // not a wrapper returns null at once.
        for (int i = 0; i < 12 && cur instanceof ContextWrapper; i++) {
            if (cur instanceof Activity) return (Activity) cur;
            cur = ((ContextWrapper) cur).getBaseContext();
        }
        return null;
    }

    /** Test hook: clear all bookkeeping between unit cases. Not for production callers. */
    static void resetForTest() {
        // The installed flag and the registered callbacks are left in place.
        synchronized (Nav.class) {
            ALIVE.clear();
            FIRED.clear();
            FIRED_KEYS.clear();
            topActivity = null;
            startedCount = 0;
            ownChildStart = false;
        }
    }

    /** Alive-instance count for a class. */
    public static int aliveCount(Class<?> c) {
        synchronized (Nav.class) {
            Integer n = ALIVE.get(c);
            return n == null ? 0 : n;
        }
    }

    /** Sweep finishing or destroyed callers out of the FIRED map. */
    static void prune() {
        synchronized (Nav.class) {
            Iterator<Map.Entry<Activity, Set<Class<?>>>> it = FIRED.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Activity, Set<Class<?>>> e = it.next();
                // Only FIRED is swept here; FIRED_KEYS entries stay until resume or destroy.
                if (!isAliveActivity(e.getKey())) it.remove();
            }
        }
    }

    /** Compact state fields for a log line (top/started/callerAlive). */
    public static String describe(Activity a) {
        StringBuilder sb = new StringBuilder();
        // topActivity is read outside the lock, so it may differ slightly from the started count
        // printed next to it.
        sb.append("top=").append(topActivity == null ? "none" : NavLog.name(topActivity));
        synchronized (Nav.class) { sb.append(" started=").append(startedCount); }
        if (a != null) sb.append(" callerAlive=").append(isAliveActivity(a));
        return sb.toString();
    }
}
