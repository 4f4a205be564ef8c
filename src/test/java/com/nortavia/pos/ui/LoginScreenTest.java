/*
 * Checks LoginActivity's refusals with a LicenceServerStandIn set as the app's server. An empty
 * form must show the status message while no request reaches the server, judged by the request
 * count before and after. A filled form must be posted to the login endpoint and refused, leaving
 * the session signed out and no next screen started.
 */
package com.nortavia.pos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.auth.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubs.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginScreenTest {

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
    public void emptyFormIsRefusedOnScreenAndAFilledOneIsRefusedByTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestEnv.settle();
        // Requests made while the screen loads are counted first, so only a request from the empty
        // submit would change the count.
        int before = server.requests().size();

        login.findViewById(R.id.buttonLogin).performClick();
        TestEnv.settle();
        android.widget.TextView status = login.findViewById(R.id.textStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Please use your own Account", status.getText().toString());
        assertEquals(before, server.requests().size());

        ((android.widget.EditText) login.findViewById(R.id.inputEmail)).setText("0300 1234567");
        ((android.widget.EditText) login.findViewById(R.id.inputPassword)).setText("secret-pass");
        // Hiding the status before the second submit means the message seen afterwards comes from
        // the server's refusal, not from the first attempt.
        status.setVisibility(View.GONE);
        login.findViewById(R.id.buttonLogin).performClick();
        StandIn.awaitRequest(server, "POST v1/auth/login");
        // The test waits until the login button is enabled again, and takes that as the sign the
        // server's answer has been handled.
        TestEnv.await(() -> login.findViewById(R.id.buttonLogin).isEnabled());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Please use your own Account", status.getText().toString());
        assertFalse(SessionManager.get(context).isSignedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
