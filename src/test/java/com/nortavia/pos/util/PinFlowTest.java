/*
 * Plain JUnit tests of PinFlow's pure decisions. decide maps an entered PIN and the lock state to
 * a single Action for both setting and unlocking, and shouldAutoCheck decides when a partial entry
 * is long enough to check without a confirm tap.
 */
package com.nortavia.pos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortavia.pos.util.PinFlow.Action;

import org.junit.Test;

public class PinFlowTest {

    @Test
    public void setPinAsksForConfirmationThenCompares() {
        assertEquals(Action.WAIT, PinFlow.decide("12", false, false, 0, null, 0, 0, false));
        assertEquals(Action.TOO_SHORT, PinFlow.decide("12", false, false, 0, null, 0, 0, true));
        assertEquals(Action.SET_CONFIRM, PinFlow.decide("1234", false, false, 0, null, 0, 0, false));
        // Spaces around the entry are trimmed before it is compared with the first entry, so "
        // 1234 " confirms "1234".
        assertEquals(Action.UNLOCK, PinFlow.decide(" 1234 ", false, false, 0, "1234", 0, 0, false));
        assertEquals(Action.CONFIRM_MISMATCH, PinFlow.decide("4321", false, false, 0, "1234", 0, 0, false));
    }

    @Test
    public void unlockChecksTheStoredPinAndHonoursLockout() {
        assertEquals(Action.UNLOCK, PinFlow.decide("1234", true, true, 4, null, 0, 10, false));
        assertEquals(Action.WRONG, PinFlow.decide("1235", true, false, 4, null, 0, 10, false));
        assertEquals(Action.WAIT, PinFlow.decide("12345", true, false, 0, null, 0, 10, false));
        assertEquals(Action.WRONG, PinFlow.decide("123456", true, false, 0, null, 0, 10, false));
        // The sixth argument at 11 against a limit of 10 locks out a correct PIN; at exactly 10 it
        // still unlocks.
        assertEquals(Action.LOCKED_OUT, PinFlow.decide("1234", true, true, 4, null, 11, 10, false));
        assertEquals(Action.UNLOCK, PinFlow.decide("1234", true, true, 4, null, 10, 10, false));
    }

    @Test
    public void autoCheckFiresAtTheStoredLength() {
        // With a stored length of 5, four digits wait and five check; with no stored PIN, four
        // digits check.
        assertFalse(PinFlow.shouldAutoCheck("1234", true, 5, 0, 0));
        assertTrue(PinFlow.shouldAutoCheck("12345", true, 5, 0, 0));
        assertTrue(PinFlow.shouldAutoCheck("1234", false, 0, 0, 0));
        assertFalse(PinFlow.shouldAutoCheck("123", true, 0, 50, 0));
        assertTrue(PinFlow.shouldAutoCheck("1234", true, 6, 50, 0));
    }
}
