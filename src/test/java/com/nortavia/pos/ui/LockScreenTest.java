/*
 * Exercises UnlockActivity with Robolectric, with a LicenceServerStandIn set as the app's server
 * through StandIn.startFor. The first test runs the first-time flow of creating and confirming a
 * PIN. It then drives the lockout after five wrong PINs and the unlock once the stored lockout
 * time has passed, checking AppPrefs' lock state and the activity result at each stage. The second
 * test covers the fingerprint button on a host with no usable sensor, then sign-out. Sign-out must
 * call the server's logout, clear the session and start LoginActivity on a cleared task.
 */
package com.nortavia.pos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import stubs.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LockScreenTest {

    /**
     * Maps each digit to its keypad button by the digit's value, so press can turn a PIN string
     * into clicks.
     */
    private static final int[] KEYS = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
            R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};

    private Context context;
    private AppPrefs prefs;
    private LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        context = TestEnv.fresh();
        prefs = AppPrefs.get(context);
        server = StandIn.startFor(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void setConfirmAndUnlockWithAPinWhileWrongPinsLockTheKeypadOut() {
        UnlockActivity first = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // With no PIN saved, the activity starts in setup mode. The first entry is only held for
        // confirmation, and nothing is stored until a second matching entry.
        assertTrue(prefs.isLocked());
        TextView hint = first.findViewById(R.id.textPinHint);
        assertEquals("FIRST TIME · CREATE 4-DIGIT PIN", hint.getText().toString());
        press(first, "2580");
        assertEquals("Re-enter the new PIN to confirm", hint.getText().toString());
        assertFalse(prefs.hasLockPin());
        press(first, "2580");
        assertTrue(prefs.hasLockPin());
        // A confirmed PIN both stores the PIN and unlocks: the activity finishes with RESULT_OK
        // and isLocked turns false.
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertFalse(prefs.isLocked());

        UnlockActivity lock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        TextView status = lock.findViewById(R.id.textStatus);
        // One wrong PIN leaves 4 attempts. The four more wrong PINs in the loop bring the total to
        // 5 failures, which starts a 60-second keypad lockout.
        press(lock, "1111");
        assertEquals("Incorrect PIN (4 attempts left).", status.getText().toString());
        for (int i = 0; i < 4; i++) press(lock, "1111");
        assertEquals("5 failed attempts! Keypad locked for 60 seconds.", status.getText().toString());
        // During the lockout even the correct PIN is refused, the activity keeps running and the
        // app stays locked.
        press(lock, "2580");
        assertTrue(status.getText().toString().startsWith("Too many failed attempts. Locked for "));
        assertFalse(lock.isFinishing());
        assertTrue(prefs.isLocked());

        // The minute passes.
        prefs.setStringFlag("pin_lockout_until", String.valueOf(System.currentTimeMillis() - 1));
        // Setting pin_lockout_until one millisecond in the past ends the lockout without a real
        // wait, so the same correct PIN now unlocks.
        press(lock, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertFalse(prefs.isLocked());
    }

    @Test
    public void fingerprintIsUnavailableHereAndSignOutGoesToSignIn() {
        // A stored access token gives sign-out a session to end on the server.
        prefs.setAccessToken("session-from-an-earlier-sign-in");
        // This host has no fingerprint sensor.
        ShadowBiometricManager sensor = Shadow.extract(context.getSystemService(BiometricManager.class));
        // setCanAuthenticate(false) makes BiometricManager report that it cannot authenticate, and
        // the screen shows this as having no fingerprint sensor.
        sensor.setCanAuthenticate(false);
        UnlockActivity lock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        lock.findViewById(R.id.buttonFingerprint).performClick();
        TextView status = lock.findViewById(R.id.textStatus);
        assertEquals("This device has no fingerprint sensor", status.getText().toString());

        lock.findViewById(R.id.buttonSignOut).performClick();
        // Sign-out completes asynchronously. The test waits for the logout request to reach the
        // server, and for the activity to finish, before it inspects the next intent.
        StandIn.awaitRequest(server, "POST v1/auth/logout");
        TestEnv.await(lock::isFinishing);
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK leaves the login screen alone on its task. The licence prefs
        // also gain needs_account_login set to true.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SessionManager.get(context).isSignedIn());
        assertTrue(LicenseManager.sp(context).getBoolean("needs_account_login", false));
    }

    private static void press(UnlockActivity a, String digits) {
        // c - '0' turns a digit character into its index in KEYS, so 2580 clicks key2, key5, key8,
        // then key0. A non-digit character would index outside the array.
        for (char c : digits.toCharArray()) a.findViewById(KEYS[c - '0']).performClick();
    }
}
