/*
 * Plain JUnit tests of NavPolicy's routing rules, with no Android runtime. Each builds a State by
 * hand and checks the Decision's target, action, wizard step or reason from splashRoute,
 * routerAnswer, splashFallback, posResume and posLicenceAnswer, plus the wizard and lock helpers.
 * They pin down the order in which setup stage, licence status, demo mode, sign-in, idle time and
 * the server's answer are weighed.
 */
package com.nortavia.pos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortavia.pos.util.NavPolicy.Action;
import com.nortavia.pos.util.NavPolicy.Decision;
import com.nortavia.pos.util.NavPolicy.Screen;
import com.nortavia.pos.util.NavPolicy.State;

import org.junit.Test;

public class NavPolicyTest {

    /**
     * A state past setup (details saved) with the given local licence status, which is the
     * starting point for most cases.
     */
    private static State setUp(String licence) {
        State s = new State();
        s.setupStage = NavPolicy.STAGE_DETAILS_SAVED;
        s.licenceStatus = licence;
        return s;
    }

    @Test
    public void splashRoutesInItsOrder() {
        State fresh = new State();
        // A Decision prints as ACTION->TARGET [REASON]; an empty state goes first to the
        // permissions screen by a root reset.
        assertEquals("ROOT_RESET->PERMISSIONS [FIRST_INSTALL_PERMISSIONS]", NavPolicy.splashRoute(fresh).toString());
        fresh.demoMode = true;
        assertEquals(Screen.POS, NavPolicy.splashRoute(fresh).target);

        State banned = new State();
        // With only permissions done, a banned licence opens the banned step, while an active one
        // still opens the details step.
        banned.setupStage = NavPolicy.STAGE_PERMISSIONS_DONE;
        banned.licenceStatus = "banned";
        assertEquals("banned", NavPolicy.splashRoute(banned).wizardStep);
        banned.licenceStatus = "active";
        assertEquals("details", NavPolicy.splashRoute(banned).wizardStep);

        assertEquals(Screen.POS, NavPolicy.splashRoute(setUp("active")).target);
        assertEquals("pending", NavPolicy.splashRoute(setUp("pending")).wizardStep);
        assertEquals("expired", NavPolicy.splashRoute(setUp("expired")).wizardStep);
        // An empty local licence opens the wizard but is marked as needing the server's answer;
        // "trial" sends the user to sign-in.
        Decision unknown = NavPolicy.splashRoute(setUp(""));
        assertEquals(Screen.WIZARD, unknown.target);
        assertTrue(NavPolicy.needsServerAnswer(unknown));
        assertEquals(Screen.LOGIN, NavPolicy.splashRoute(setUp("trial")).target);

        State locked = setUp("trial");
        locked.signedIn = true;
        // 300_001 ms idle routes a signed-in trial to the POS, while exactly 300_000 stays put and
        // waits for the server, so the bound is strictly greater than 300_000.
        locked.idleMs = 300_001;
        assertEquals(Screen.POS, NavPolicy.splashRoute(locked).target);
        locked.idleMs = 300_000;
        Decision wait = NavPolicy.splashRoute(locked);
        assertEquals(Action.STAY, wait.action);
        assertTrue(NavPolicy.needsServerAnswer(wait));
    }

    @Test
    public void serverAnswerRefinesOnlyUndecidedRoutes() {
        State s = setUp("");
        s.serverState = "OFFLINE";
        // OFFLINE is refused without grace and opens the POS with it. ACTIVE gives the active step
        // until serverUnlocked and serverConfirmed are both true, and a null server state gives
        // the unusable-answer reason.
        assertEquals("OFFLINE_NO_GRACE", NavPolicy.routerAnswer(s).reason);
        s.offlineGraceAllowed = true;
        assertEquals(Screen.POS, NavPolicy.routerAnswer(s).target);

        s.serverState = "ACTIVE";
        assertEquals("active", NavPolicy.routerAnswer(s).wizardStep);
        s.serverUnlocked = true;
        s.serverConfirmed = true;
        assertEquals("SERVER_ACTIVE_CONFIRMED", NavPolicy.routerAnswer(s).reason);

        s.serverState = "SUSPENDED";
        assertEquals("banned", NavPolicy.routerAnswer(s).wizardStep);
        s.serverState = "NO_ACCOUNT";
        assertEquals("plans", NavPolicy.routerAnswer(s).wizardStep);
        s.serverState = null;
        assertEquals("SERVER_ANSWER_UNUSABLE_SHOW_LICENCE_FLOW", NavPolicy.routerAnswer(s).reason);

        State pending = setUp("pending");
        pending.serverState = "ACTIVE";
        pending.serverUnlocked = pending.serverConfirmed = true;
        // A local "pending" status keeps the pending step even against a confirmed ACTIVE answer,
        // because only undecided routes are refined.
        assertEquals("pending", NavPolicy.routerAnswer(pending).wizardStep);
    }

    @Test
    public void fallbackWithoutServerIgnoresDemoMode() {
        State s = new State();
        s.demoMode = true;
        // Without a server answer, demo mode does not skip the permissions screen, unlike
        // splashRoute above.
        assertEquals(Screen.PERMISSIONS, NavPolicy.splashFallback(s).target);
        s.setupStage = NavPolicy.STAGE_PERMISSIONS_DONE;
        assertEquals("details", NavPolicy.splashFallback(s).wizardStep);
        assertEquals(Screen.POS, NavPolicy.splashFallback(setUp("active")).target);
        assertEquals("expired", NavPolicy.splashFallback(setUp("expired")).wizardStep);
    }

    @Test
    public void wizardStartsAtTheStepItsStateAllows() {
        assertEquals("welcome", NavPolicy.wizardFirstStep(new State(), "plans", false));
        assertEquals("details", NavPolicy.wizardFirstStep(new State(), "", true));
        // The requested step is matched regardless of case ("BANNED" gives banned); with an active
        // licence, an empty request gives done and "Renew" gives plans.
        assertEquals("banned", NavPolicy.wizardFirstStep(new State(), "BANNED", false));
        assertEquals("done", NavPolicy.wizardFirstStep(setUp("active"), "", false));
        assertEquals("plans", NavPolicy.wizardFirstStep(setUp("active"), "Renew", false));
        assertEquals("expired", NavPolicy.wizardFirstStep(setUp("pending"), "expired", false));
        assertEquals("pending", NavPolicy.wizardFirstStep(setUp("pending"), "", false));
        assertEquals("plans", NavPolicy.wizardFirstStep(setUp(""), null, false));

        assertTrue(NavPolicy.wizardOpensPosReadOnly(setUp("pending")));
        assertFalse(NavPolicy.wizardOpensPosReadOnly(setUp("active")));
        // The same step counts give EXIT_APP or STEP_BACK depending only on the last argument.
        assertEquals(NavPolicy.BackAction.EXIT_APP, NavPolicy.wizardBack(new State(), 1, 0, false));
        assertEquals(NavPolicy.BackAction.STEP_BACK, NavPolicy.wizardBack(new State(), 1, 0, true));
    }

    @Test
    public void posLocksOnlyWhenSignedInAndDue() {
        State s = setUp("pending");
        s.signedIn = true;
        s.locked = true;
        // A locked, signed-in POS asks for the unlock screen for a result; when returning from a
        // child screen the reason is POS_LOCK_AGAIN_AFTER_CHILD, and demo mode skips the lock.
        assertEquals(Action.FOR_RESULT, NavPolicy.posResume(s, false).action);
        assertEquals("POS_LOCK_AGAIN_AFTER_CHILD", NavPolicy.posResume(s, true).reason);
        s.demoMode = true;
        assertEquals(Action.STAY, NavPolicy.posResume(s, false).action);

        State out = new State();
        assertEquals(Screen.LOGIN, NavPolicy.posResume(out, false).target);
        assertEquals(Action.STAY, NavPolicy.posResume(setUp("pending"), false).action);

        // Only the first case locks: setting the first argument false, or the second or fourth
        // true, stops the lock.
        assertTrue(NavPolicy.shouldLockOnStop(true, false, true, false));
        assertFalse(NavPolicy.shouldLockOnStop(false, false, true, false));
        assertFalse(NavPolicy.shouldLockOnStop(true, true, true, false));
        assertFalse(NavPolicy.shouldLockOnStop(true, false, true, true));
    }

    @Test
    public void posLicenceAnswerRoutesOncePerState() {
        State s = setUp("pending");
        s.serverState = "EXPIRED";
        // The second argument is the state already routed, so a repeated EXPIRED answer stays put.
        // View-only mode also stays, but a local banned status still routes to the banned step.
        Decision first = NavPolicy.posLicenceAnswer(s, null);
        assertEquals("expired", first.wizardStep);
        assertEquals(Action.STAY, NavPolicy.posLicenceAnswer(s, "EXPIRED").action);
        s.licenceViewOnly = true;
        assertEquals(Action.STAY, NavPolicy.posLicenceAnswer(s, null).action);
        s.licenceStatus = "banned";
        assertEquals("banned", NavPolicy.posLicenceAnswer(s, null).wizardStep);
    }
}
