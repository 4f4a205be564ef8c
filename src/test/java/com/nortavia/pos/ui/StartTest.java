/*
 * Robolectric tests that drive the app the way a user and the system would. They cover the launch
 * path from the manifest's launcher through permissions and sign-in into demo mode, every tab and
 * drawer row of MainActivity, and the drawer's shop figures after the data changes. They also
 * cover locking on background with a PIN, the sync run that follows unlock, crash restarts and
 * CrashGuard's hand-off, and Nav.goRoot. Each test starts from TestEnv.fresh(). Screens opened by
 * an intent are built through follow(), which checks the started intent's class and then builds
 * that activity from the intent.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.cloudsync.CloudSyncGate;
import com.nortavia.pos.cloudsync.CloudSyncSecureStore;
import com.nortavia.pos.cloudsync.CloudSyncState;
import com.nortavia.pos.cloudsync.CloudSyncStore;
import com.nortavia.pos.cloudsync.CloudSyncWorker;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.cloudsync.CloudSyncActivity;
import com.nortavia.pos.ui.notifications.NotificationsFragment;
import com.nortavia.pos.ui.perm.PermissionsActivity;
import com.nortavia.pos.ui.reviews.ReviewsFragment;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CrashGuard;
import com.nortavia.pos.util.CrashLog;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric runs the activities and the main looper inside the JVM, so lifecycle steps and
 * frames are driven by hand below.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context from TestEnv.fresh(), set again before every test; the preference
     * reads and writes below go through it.
     */
    private Context app;

    @Before
    public void setUp() {
        app = TestEnv.fresh();
    }

    /** Builds the activity the last one started, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue. Two follow
        // calls on the same activity therefore read two successive starts, and a screen that
        // started nothing fails the assert below.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        // Only the component's class name is compared; the intent's extras and flags are not
        // checked here.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent gives the new screen the same extras and flags. setup()
        // takes it through create, start and resume, and settle runs before the caller reads it.
        T a = Robolectric.buildActivity(expected, next).setup().get();
        TestEnv.settle();
        return a;
    }

    private static Intent launcher(Context c) {
        // getLaunchIntentForPackage returns the activity the manifest marks as MAIN and LAUNCHER,
        // or null when there is none.
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertNotNull("the manifest names no launcher", i);
        return i;
    }

    @Test
    public void freshStartRoutesToPermissionsThenSignInAndDemoOpensTheDashboard() throws Exception {
        Intent start = launcher(app);
        // The launcher activity is loaded by the class name in that intent, so this path follows
        // whatever the manifest names rather than a fixed class.
        Activity splash = Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
        PermissionsActivity perms = follow(splash, PermissionsActivity.class);
        // Skipping permissions is the step that leads on to sign-in; the next follow checks that
        // LoginActivity was started from this screen.
        perms.findViewById(R.id.btnPermSkip).performClick();
        TestEnv.settle();
        LoginActivity login = follow(perms, LoginActivity.class);

        login.findViewById(R.id.buttonDemo).performClick();
        TestEnv.settle();
        // Choosing demo both finishes the sign-in screen and starts MainActivity, which the next
        // line checks.
        assertTrue(login.isFinishing());
        MainActivity pos = follow(login, MainActivity.class);
        assertTrue(AppPrefs.get(app).isDemoMode());
        assertEquals(R.id.nav_dashboard, pos.currentSection());
        assertEquals(View.VISIBLE, pos.findViewById(R.id.textToday).getVisibility());
    }

    @Test
    public void everyTabAndDrawerRowWithAScreenOpensIt() {
        // Demo mode is stored before the activity is built, so it is already in place when the POS
        // is created.
        AppPrefs.get(app).setDemoMode(true);
        MainActivity pos = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle();
        // Reviews is checked by the fragment placed in R.id.container, not through currentSection.
        pos.findViewById(R.id.nav_reviews).performClick();
        TestEnv.settle();
        assertTrue(pos.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReviewsFragment);
        // Each pair is the view to tap and the section id that currentSection must report after
        // the tap. tabCounter and drawerItemPos both lead to nav_billing, and several sections are
        // reached from both a tab and a drawer row.
        int[][] rows = {
                {R.id.tabCounter, R.id.nav_billing}, {R.id.drawerItemPos, R.id.nav_billing},
                {R.id.tabBills, R.id.nav_history}, {R.id.tabProducts, R.id.nav_products},
                {R.id.tabKhata, R.id.nav_commercial}, {R.id.tabDashboard, R.id.nav_dashboard},
                {R.id.drawerItemHistory, R.id.nav_history}, {R.id.drawerItemInventory, R.id.nav_inventory},
                {R.id.drawerItemProducts, R.id.nav_products}, {R.id.drawerItemKhata, R.id.nav_commercial},
                {R.id.drawerItemExpenses, R.id.nav_expenses}, {R.id.drawerItemReports, R.id.nav_reports},
                {R.id.drawerItemDashboard, R.id.nav_dashboard}};
        for (int[] row : rows) {
            pos.findViewById(row[0]).performClick();
            TestEnv.settle();
            // The failure message is the tapped view's resource entry name, so a broken row is
            // named in the report.
            assertEquals(pos.getResources().getResourceEntryName(row[0]), row[1], pos.currentSection());
        }
        // These two rows start another screen instead of switching section. follow checks each
        // started intent and also takes it off the queue, so later checks do not see it.
        pos.findViewById(R.id.drawerItemNotifications).performClick();
        follow(pos, NotificationsFragment.class);
        pos.findViewById(R.id.drawerItemCloudSync).performClick();
        follow(pos, CloudSyncActivity.class);

        // The dashboard's bell opens the notifications screen, which shows its empty state.
        pos.findViewById(R.id.buttonRefreshDashboard).performClick();
        NotificationsFragment notices = follow(pos, NotificationsFragment.class);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.textNotificationsEmpty).getVisibility());
    }

    /** Taps the toolbar's menu button and runs the drawer's slide, frame by frame, to its end. */
    private static void toggleDrawer(MainActivity pos) {
        DrawerLayout drawer = pos.findViewById(R.id.drawerLayout);
        // Collects the toolbar and every view below it, so its button is reached without an id
        // lookup.
        List<View> bar = Views.views(pos.findViewById(R.id.toolbar), new ArrayList<>());
        boolean wasOpen = drawer.isDrawerOpen(Gravity.START);
        // Every ImageButton in the toolbar is clicked; the toggle relies on the menu button being
        // one of them.
        for (View v : bar) if (v instanceof ImageButton) v.performClick();
        // Runs at most 100 frames of 16 ms, which is 1.6 s of looper time. The loop stops as soon
        // as the drawer's open state differs from wasOpen, and computeScroll advances the slide on
        // each frame.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(Gravity.START) == wasOpen; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // A drawer whose state has not changed within those 100 frames fails here.
        assertNotEquals(wasOpen, drawer.isDrawerOpen(Gravity.START));
        TestEnv.settle();
    }

    @Test
    public void theDrawerShowsTheShopsFiguresWheneverItOpens() {
        AppPrefs.get(app).setDemoMode(true);
        // The store name is written straight into the AppPrefs file under the key store_name, and
        // the drawer shows it unchanged.
        app.getSharedPreferences(AppPrefs.FILE, Context.MODE_PRIVATE).edit().putString("store_name", "Chai Corner").commit();
        // Mode "cafe" shows upper-cased as CAFE, and the plan and days left stored in
        // LicenseManager's preferences appear as Monthly and 12.
        LicenseManager.setMode(app, "cafe");
        LicenseManager.sp(app).edit().putString("lic_plan", "Monthly").putInt("lic_days_left", 12).commit();
        MainActivity pos = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle();
        toggleDrawer(pos);
        assertEquals("Chai Corner", text(pos, R.id.drawerStoreName));
        assertEquals("CAFE", text(pos, R.id.drawerModeChip));
        assertEquals("Monthly", text(pos, R.id.drawerPlanName));
        assertEquals("12", text(pos, R.id.drawerLicenseChip));
        // The demo menu: 39 products, none tracked low.
        assertEquals("39", text(pos, R.id.drawerProductsCount));
        assertEquals("0 low", text(pos, R.id.drawerLowStockChip));
        assertEquals("Rs 0", text(pos, R.id.drawerKhataTotal));

        // Adding a product with stock 3 and a 250 credit is expected to move the figures from 39
        // to 40 products, from 0 to 1 low and from Rs 0 to Rs 250.
        PosRepository repo = PosApplication.get().repo();
        Product milk = new Product();
        milk.name = "Milk";
        milk.stock = 3;
        repo.saveProduct(milk, null);
        LedgerCustomer bilal = new LedgerCustomer();
        bilal.name = "Bilal";
        repo.saveLedgerCustomer(bilal, null);
        // The save is settled before bilal.id is passed to addLedgerCredit.
        TestEnv.settle();
        repo.addLedgerCredit(bilal.id, 250, null, null);
        // Empty profile fields make the drawer fall back to My Store, which the last line checks.
        AppPrefs.get(app).setStoreProfile("", "", "");
        TestEnv.settle();
        // The drawer is still open from the first toggle. The first call closes it and the second
        // opens it again, so the rows are read from a fresh opening.
        toggleDrawer(pos);
        toggleDrawer(pos);
        assertEquals("40", text(pos, R.id.drawerProductsCount));
        assertEquals("1 low", text(pos, R.id.drawerLowStockChip));
        assertEquals("Rs 250", text(pos, R.id.drawerKhataTotal));
        assertEquals("My Store", text(pos, R.id.drawerStoreName));
    }

    /** The id of the cloud sync run waiting to start, or null. */
    private UUID nextSync() throws Exception {
        // getWorkInfosForUniqueWork returns a future; get() blocks until WorkManager answers, and
        // the first ENQUEUED entry under the one-off sync name is returned.
        for (WorkInfo w : WorkManager.getInstance(app).getWorkInfosForUniqueWork(CloudSyncWorker.UNIQUE_ONEOFF).get()) {
            if (w.getState() == WorkInfo.State.ENQUEUED) return w.getId();
        }
        return null;
    }

    @Test
    public void goingToTheBackgroundWithAPinLocksAndComingBackAsksForIt() throws Exception {
        AppPrefs prefs = AppPrefs.get(app);
        // The app is signed in with PIN 2580, the setup stage is at details saved, and Cloud Sync
        // is connected; the keys pressed further down spell this PIN.
        prefs.setAccessToken("session");
        prefs.setLockPin("2580");
        LicenseManager.sp(app).edit().putString("setup_stage", NavPolicy.STAGE_DETAILS_SAVED).commit();
        CloudSyncSecureStore.get(app).saveEndpoint("https://127.0.0.1:9/");
        CloudSyncSecureStore.get(app).saveApiKey("key");
        CloudSyncStore.get(app).setState(CloudSyncState.CONNECTED);
        CloudSyncGate.invalidate();
        ActivityController<MainActivity> pos = Robolectric.buildActivity(MainActivity.class).setup();
        TestEnv.settle();
        // A cold start with this state asks for no unlock screen, yet it enqueues a sync run.
        assertEquals(null, shadowOf(pos.get()).getNextStartedActivityForResult());
        UUID sync = nextSync();
        assertNotNull(sync);

        // pause then stop is the order the system uses when going to the background, and the lock
        // flag is already set when stop returns.
        pos.pause().stop();
        assertTrue(prefs.isLocked());
        pos.restart().start().resume();
        TestEnv.settle();
        // On return the unlock screen is started for a result. The run enqueued before is still
        // the one waiting, so no second run was queued while locked.
        Intent unlock = shadowOf(pos.get()).getNextStartedActivityForResult().intent;
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(sync, nextSync());
        // Unlocked, the POS comes back and this foreground's sync runs.
        pos.pause();
        ActivityController<UnlockActivity> gate = Robolectric.buildActivity(UnlockActivity.class, unlock).setup();
        pos.stop();
        // Keys 2, 5, 8 and 0 enter the PIN set above, and the unlock screen finishes once it
        // matches.
        for (int key : new int[]{R.id.key2, R.id.key5, R.id.key8, R.id.key0}) gate.get().findViewById(key).performClick();
        assertTrue(gate.get().isFinishing());
        gate.pause();
        pos.restart().start().resume();
        gate.stop();
        TestEnv.settle();
        assertNotNull(nextSync());
        assertNotEquals(sync, nextSync());
    }

    @Test
    public void aCrashRestartsAtTheLauncher() throws Exception {
        // The exception is thrown on a separate thread, so it goes to the default
        // uncaught-exception handler and does not fail the test thread; join waits at most 20 s.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("till drawer jammed");
        });
        crashing.start();
        crashing.join(20_000);
        assertTrue(CrashLog.readCrash(app).contains("till drawer jammed"));
        // The restart is started from the application context. It carries
        // FLAG_ACTIVITY_CLEAR_TASK, so the launcher activity starts in a cleared task.
        Intent restart = shadowOf(PosApplication.get()).getNextStartedActivity();
        assertEquals(launcher(app).getComponent().getClassName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aThirdCrashInTenMinutesGoesOnToThePreviousHandlerWithTheLastSteps() throws Exception {
        Throwable[] passedOn = {null};
        // A recording handler becomes the default before CrashGuard.install, so it is the earlier
        // handler that the crash should reach.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        // The private static flag installed is reset by reflection, so install runs again in this
        // test even if it already ran in this JVM.
        Field installed = CrashGuard.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.set(null, false);
        CrashGuard.install(app);
        long now = System.currentTimeMillis();
        // Two crashes are already counted, in a window that began 120 s ago with the last crash 60
        // s ago, which makes the coming crash the third within ten minutes.
        app.getSharedPreferences("qx_crash_guard", Context.MODE_PRIVATE).edit().putInt("count", 2)
                .putLong("win_start", now - 120_000).putLong("last_crash_ms", now - 60_000).commit();
        // Forty steps are marked; the report must hold the newest of them, step 40, followed by a
        // newline.
        for (int i = 1; i <= 40; i++) CrashLog.mark(app, "counter opened and bill started, step " + i);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("till drawer jammed");
        });
        crashing.start();
        crashing.join(20_000);
        assertTrue(CrashGuard.isSafeMode(app));
        assertEquals("till drawer jammed", passedOn[0].getMessage());
        assertTrue(CrashLog.readCrash(app).contains("step 40\n"));
    }

    @Test
    public void rootResetToALiveScreenDeeperInTheStackBringsItBack() {
        // Builds a stack of a live LoginActivity, a plain Activity and the calling screen on top.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Here goRoot returns true, and its intent brings the live LoginActivity back with
        // FLAG_ACTIVITY_CLEAR_TOP while the caller finishes.
        assertTrue(Nav.goRoot(caller, LoginActivity.class, null, "LOGOUT"));
        Intent back = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(caller.isFinishing());
    }
}
