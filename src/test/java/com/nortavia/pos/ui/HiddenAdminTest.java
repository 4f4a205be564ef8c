/*
 * Drives the hidden admin console under Robolectric against a LicenceServerStandIn that is started
 * on a free port for each test and stopped after it. One test opens the PIN sheet by long-pressing
 * the login hero image. It checks that a wrong PIN only shows a toast, and that the value returned
 * by the private defaultPin method starts HiddenAdminActivity. The other test walks the console in
 * order: URL check and save, credential check and save, a connection test, then a reset. It reads
 * each outcome from toasts, the effective-settings text and EndpointConfig.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.sheet;
import static com.nortavia.pos.ui.Views.views;
import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.net.EndpointConfig;
import com.nortavia.pos.ui.admin.HiddenAdminActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import stubs.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HiddenAdminTest {

    private Context context;
    private LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        context = TestEnv.fresh();
        // Port 0 lets the server choose a free port, which the tests read back through port() and
        // url(). The app's server URL is not set here, because the console test sets it through
        // the screen itself.
        server = LicenceServerStandIn.start(0);
    }

    @After
    public void tearDown() {
        // Stopping the server in @After means no test's server outlives it, even when an assertion
        // fails.
        server.stop();
    }

    @Test
    public void pinSheetOpensTheConsoleOnlyForTheAdminPin() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong PIN must leave the host on the login screen. The toast counts down the attempts
        // left, and no activity is started.
        enterPin(host, "0000");
        assertEquals("Incorrect Admin PIN (4 attempts left)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // The real PIN comes by reflection from HiddenAdminActivity's private static defaultPin,
        // so the test follows whatever that method returns instead of copying the value.
        Method pin = HiddenAdminActivity.class.getDeclaredMethod("defaultPin");
        pin.setAccessible(true);
        enterPin(host, (String) pin.invoke(null));
        // getNextStartedActivity takes the next intent off the queue. The earlier null check
        // showed the wrong PIN queued nothing, so this intent comes from the second PIN.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HiddenAdminActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void consoleSavesAndResetsTheServerUrlAndCredentialsAndTestsTheServer() {
        HiddenAdminActivity admin = Robolectric.buildActivity(HiddenAdminActivity.class).setup().get();
        TextView effective = admin.findViewById(R.id.textEffective);

        // A plain http URL pointing at the live server is refused before saving, so manualUrl
        // stays false.
        type(admin, R.id.inputUrl, "http://127.0.0.1:" + server.port() + "/");
        admin.findViewById(R.id.buttonSaveUrl).performClick();
        assertEquals("Invalid URL — must start with https://", ShadowToast.getTextOfLatestToast());
        assertFalse(EndpointConfig.manualUrl(context));

        type(admin, R.id.inputUrl, server.url());
        admin.findViewById(R.id.buttonSaveUrl).performClick();
        assertEquals("Server URL saved", ShadowToast.getTextOfLatestToast());
        assertTrue(effective.getText().toString().contains("URL     : " + server.url() + " (Hidden Admin)"));

        // The App ID shop has 4 characters, which meets the minimum, so the refusal comes from the
        // 9-character key too-short. The 16-character key on the next try passes.
        type(admin, R.id.inputAppId, "shop");
        type(admin, R.id.inputApiKey, "too-short");
        admin.findViewById(R.id.buttonSaveCreds).performClick();
        assertEquals("App ID must be at least 4 chars and API Key at least 16 chars", ShadowToast.getTextOfLatestToast());
        type(admin, R.id.inputApiKey, "0123456789abcdef");
        admin.findViewById(R.id.buttonSaveCreds).performClick();
        assertEquals("API credentials saved", ShadowToast.getTextOfLatestToast());
        assertTrue(effective.getText().toString().contains("(Hidden Admin (manual))"));

        TextView result = admin.findViewById(R.id.textTest);
        // The result arrives asynchronously, so the test waits with TestEnv.await until the result
        // text holds an HTTP line before asserting on it.
        admin.findViewById(R.id.buttonTest).performClick();
        TestEnv.await(() -> result.getText().toString().contains("HTTP"));
        // The console calls the bootstrap endpoint. The server answers 403 for these credentials,
        // and the screen reports that as SUCCESS false.
        assertTrue(server.requests().contains("GET v1/app/bootstrap"));
        assertTrue(result.getText().toString().contains("HTTP    : 403"));
        assertTrue(result.getText().toString().contains("SUCCESS : false"));

        // Reset clears both the stored base and the URL field. A test run with no base then
        // reports HTTP 0 instead of a server status.
        admin.findViewById(R.id.buttonResetUrl).performClick();
        assertEquals("", EndpointConfig.effectiveApiBase(context));
        assertEquals("", ((EditText) admin.findViewById(R.id.inputUrl)).getText().toString());
        admin.findViewById(R.id.buttonTest).performClick();
        TestEnv.await(() -> result.getText().toString().contains("HTTP    : 0"));
    }

    /**
     * Long-pressing the login hero image opens the admin PIN sheet. The looper is idled so the
     * sheet exists before sheet() looks it up. It is idled again after the click so the toast or
     * activity start has happened before the caller asserts.
     */
    private static void enterPin(AppCompatActivity host, String pin) {
        host.findViewById(R.id.imgLoginHero).performLongClick();
        ShadowLooper.idleMainLooper();
        View root = sheet();
        // Every EditText in the sheet gets the PIN, so the helper works whichever field of the
        // sheet is the PIN input.
        for (View v : views(root, new ArrayList<>())) if (v instanceof EditText) ((EditText) v).setText(pin);
        withText(root, "Open Admin").performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(HiddenAdminActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
