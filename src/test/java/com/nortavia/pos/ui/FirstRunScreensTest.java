package com.nortavia.pos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.onboard.OnboardingWizardActivity;
import com.nortavia.pos.ui.perm.PermissionsActivity;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.NavPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FirstRunScreensTest {

    private Context context;
    private LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        context = TestEnv.fresh();
        server = StandIn.startFor(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void permissionsScreenGrantsOrSkipsThenGoesToLoginOrTheDraftedWizard() {
        PermissionsActivity perm = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        MaterialButton camera = perm.findViewById(R.id.btnPermCamera);
        assertEquals("Allow", camera.getText().toString());
        camera.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(perm).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // A system dialog dismissed without a choice is shown again on the next tap.
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        camera.performClick();
        // A new request object proves the second tap asked again instead of being ignored.
        assertNotSame(asked, shadowOf(perm).getLastRequestedPermission());
        asked = shadowOf(perm).getLastRequestedPermission();
        // The grant is made on the shadow application too, so later permission checks see the
        // camera as allowed.
        shadowOf(perm.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("✔ Allowed", camera.getText().toString());
        assertFalse(camera.isEnabled());

        // Skip records the permissions stage as done and, with no draft stored, goes to login.
        perm.findViewById(R.id.btnPermSkip).performClick();
        assertEquals(NavPolicy.STAGE_PERMISSIONS_DONE, LicenseManager.setupStage(context));
        Intent next = shadowOf(perm).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // With a stashed draft, Next returns to the wizard at the details step instead of login.
        LicenseManager.stashDraft(context, "Corner Mart", "Ali", "03001234567", "Lahore", "retail");
        PermissionsActivity again = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        again.findViewById(R.id.btnPermNext).performClick();
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(OnboardingWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("details", next.getStringExtra(OnboardingWizardActivity.EXTRA_STEP));
    }

    @Test
    public void wizardChecksTheShopFormThenShowsTheServersRefusal() {
        OnboardingWizardActivity wiz = Robolectric.buildActivity(OnboardingWizardActivity.class).setup().get();
        TestEnv.settle();
        wiz.findViewById(R.id.btnStart).performClick();
        assertEquals(View.VISIBLE, wiz.findViewById(R.id.stepDetails).getVisibility());
        TextView error = wiz.findViewById(R.id.txtDetailsError);

        // An empty form is rejected first for the shop name.
        next(wiz);
        assertEquals("Enter the shop name (at least 2 characters).", error.getText().toString());
        type(wiz, R.id.edShop, "Corner Mart");
        type(wiz, R.id.edOwner, "Ali Raza");
        // Nine digits are refused; the eleven-digit number typed next is accepted.
        type(wiz, R.id.edPhone, "0300 12345");
        next(wiz);
        assertEquals("Enter a valid WhatsApp / phone number.", error.getText().toString());
        type(wiz, R.id.edPhone, "0300 1234567");
        next(wiz);
        assertEquals("Enter an Account Login Password (at least 4 characters).", error.getText().toString());
        type(wiz, R.id.edAccPass, "4321");
        // A letter in the PIN is refused even though the password already passed.
        type(wiz, R.id.edPass, "12a4");
        next(wiz);
        assertEquals("The Secure Counter PIN must contain numbers only (4 to 6 digits).", error.getText().toString());
        // A PIN equal to the account password is refused.
        type(wiz, R.id.edPass, "4321");
        next(wiz);
        assertEquals("Your Account Login Password and Secure Counter PIN must be different.", error.getText().toString());
        // None of the refusals above reached the server.
        assertFalse(server.requests().contains("POST v1/shop/setup"));

        // Different from the PIN "4321", so the form is finally valid and is posted.
        type(wiz, R.id.edAccPass, "shop-pass");
        next(wiz);
        StandIn.awaitRequest(server, "POST v1/shop/setup");
        MaterialButton button = wiz.findViewById(R.id.btnDetailsNext);
        // Waits for the button label to change, which happens once the server reply is handled.
        TestEnv.await(() -> "Continue to Plans".contentEquals(button.getText()));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Registration refused: this licence server stand-in registers no shop.", error.getText().toString());
        // The wizard stays on the details step after the refusal.
        assertEquals(View.VISIBLE, wiz.findViewById(R.id.stepDetails).getVisibility());
        assertFalse(LicenseManager.setupDone(context));
        assertTrue(LicenseManager.hasDraft(context));
        assertEquals("Corner Mart", LicenseManager.draft(context, "shop"));
        assertFalse(AppPrefs.get(context).hasLockPin());
    }

    private static void next(OnboardingWizardActivity wiz) {
        // No settle here: the validation errors asserted after each call are already set when the
        // click returns.
        wiz.findViewById(R.id.btnDetailsNext).performClick();
    }

    private static void type(OnboardingWizardActivity wiz, int id, String text) {
        ((EditText) wiz.findViewById(id)).setText(text);
    }
}
