/*
 * Robolectric tests for work that runs away from the billing screens: the licence-expiry worker,
 * the crash upload, kiosk lock-task mode and the licence banner. Each test gets a context from
 * TestEnv.fresh() and a server started for that context in setUp and stopped in tearDown. Several
 * tests read that server's requests() list to see which calls the code under test made. Android
 * services are checked through Robolectric shadows for notifications, device policy, started
 * activities and dialogs.
 */
package com.nortavia.pos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.device.AdminReceiver;
import com.nortavia.pos.device.KioskController;
import com.nortavia.pos.license.LicenseExpiryWorker;
import com.nortavia.pos.ui.license.LicenceBanner;
import com.nortavia.pos.ui.license.LicenceGuard;
import com.nortavia.pos.ui.onboard.OnboardingWizardActivity;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CrashLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

import stubs.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BackgroundJobsTest {

    /**
     * Rebuilt by TestEnv.fresh() before every test.
     */
    private Context context;
    /**
     * Started for the new context in setUp, so each test sees only its own requests; tearDown
     * stops it.
     */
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
    public void expiryWorkerAsksTheServerOnlyWhenSignedInAndPostsNoReminderForARefusal() {
        // The worker is built from WorkerParameters with a random id, Data.EMPTY as input and null
        // for the remaining collaborators, so doWork is called here directly rather than
        // scheduled.
        LicenseExpiryWorker worker = new LicenseExpiryWorker(context, new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0,
                null, null, null, null, null));
        // With no access token stored yet, the worker must still report success and send no
        // licence-state request.
        assertEquals(ListenableWorker.Result.success(), TestEnv.off(worker::doWork));
        assertFalse(server.requests().contains("GET v1/license/state"));

        // Storing a token is the only change before the second run, so the request that follows
        // depends on the signed-in state alone.
        AppPrefs.get(context).setAccessToken("session-from-an-earlier-sign-in");
        assertEquals(ListenableWorker.Result.success(), TestEnv.off(worker::doWork));
        assertTrue(server.requests().contains("GET v1/license/state"));
        // After that answer, no notification may be posted and the last reminder key must still
        // read empty.
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(nm).size());
        assertEquals("", AppPrefs.get(context).getLastLicenseReminderKey());
    }

    @Test
    public void crashTextIsKeptWhenTheServerRefusesItsUpload() throws Exception {
        CrashLog.writeCrash(context, "java.lang.IllegalStateException: till drawer jammed\n\tat Counter.open\n");
        CrashLog.uploadPending(context);
        // The upload is waited for by joining each live thread named crash-pending for up to 30
        // seconds; a thread that has already ended is not in the snapshot and is skipped.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("crash-pending".equals(t.getName())) t.join(30_000);
        }
        // Once the POST has been seen, the crash text must still be readable from CrashLog.
        assertTrue(server.requests().contains("POST v1/app/crash"));
        assertTrue(CrashLog.readCrash(context).contains("till drawer jammed"));
    }

    @Test
    public void kioskRunsLockTaskOnlyAsDeviceOwner() {
        KioskController kiosk = new KioskController(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a device owner, all three calls must report false.
        assertFalse(kiosk.isDeviceOwner());
        assertFalse(kiosk.configureKiosk());
        assertFalse(kiosk.enableKioskMode(activity));

        ComponentName admin = new ComponentName(context, AdminReceiver.class);
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        ShadowDevicePolicyManager host = shadowOf(dpm);
        // The device-policy shadow marks the app's AdminReceiver as both active admin and device
        // owner before kiosk mode is tried again.
        host.setActiveAdmin(admin);
        host.setDeviceOwner(admin);
        assertTrue(kiosk.isDeviceAdminActive());
        assertTrue(kiosk.enableKioskMode(activity));
        // Enabling kiosk mode must allow lock task for this app's own package and no other.
        assertArrayEquals(new String[]{context.getPackageName()}, dpm.getLockTaskPackages(admin));
        assertTrue(kiosk.isKioskModeEnabled());
        assertTrue(kiosk.disableKioskMode(activity));
        assertFalse(kiosk.isKioskModeEnabled());
    }

    @Test
    public void guardedChildScreenGetsItsLicenceBanner() {
        // Demo mode is on and no token is stored when the guard is applied to a plain Activity.
        AppPrefs.get(context).setDemoMode(true);
        Activity child = Robolectric.buildActivity(Activity.class).setup().get();
        TextView page = new TextView(child);
        child.setContentView(page);
        LicenceGuard.protect(child);
        LicenceBanner banner = child.findViewById(R.id.licenseBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Licence not verified yet.",
                ((TextView) banner.findViewById(R.id.textBannerStatus)).getText().toString());
        // The page must stay attached after protect, a second attach must return a LicenceBanner,
        // and the content frame must still hold one child, so banner and page share one wrapper.
        assertTrue(page.isAttachedToWindow());
        assertEquals(LicenceBanner.class, LicenceGuard.attach(child).getClass());
        assertEquals(1, ((android.view.ViewGroup) child.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void posLicenceBannerVerifiesWithTheServerAndRoutesToSetup() {
        // A stored token lets the POS ask the server about the licence as it opens.
        AppPrefs.get(context).setAccessToken("session-from-an-earlier-sign-in");
        MainActivity pos = Robolectric.buildActivity(MainActivity.class).setup().get();
        LicenceBanner banner = pos.findViewById(R.id.licenseBanner);
        TextView text = pos.findViewById(R.id.textBannerStatus);
        // Opening the POS asks the server about the licence and routes for its answer.
        StandIn.awaitRequest(server, "GET v1/license/state");
        TestEnv.await(() -> "No licence yet. Choose a plan to start billing.".contentEquals(text.getText()));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The same answer must also start the onboarding wizard at its welcome step.
        Intent next = shadowOf(pos).getNextStartedActivity();
        assertEquals(OnboardingWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("welcome", next.getStringExtra(OnboardingWizardActivity.EXTRA_STEP));

        // Requests are counted before the Verify tap, so the wait below passes only on a new
        // licence-state request and not on the one made on opening.
        int asked = Collections.frequency(server.requests(), "GET v1/license/state");
        pos.findViewById(R.id.buttonBannerVerify).performClick();
        TestEnv.await(() -> Collections.frequency(server.requests(), "GET v1/license/state") > asked);

        pos.findViewById(R.id.buttonBannerContact).performClick();
        // Contact opens a dialog; its decor view is searched for the support number, which must
        // read Not available.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Not available", ((TextView) sheet.findViewById(R.id.textSupportNumber)).getText().toString());
    }
}
