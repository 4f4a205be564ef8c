/*
 * Drives the cloud sync screen through Robolectric activities against a sync server started fresh
 * for each test. The tests cover connect-form checks, the refused-plan state, two sync rounds,
 * both import choices, uploading everything and disconnecting. setUp gives a context whose network
 * reports internet, starts the server, turns on demo mode and takes the app repository; tearDown
 * stops the server. Tests that need a working account call connected() before opening any
 * activity, so the screen reads the saved endpoint, key and state. cloudAccount then talks to the
 * server directly, pushing as a second device and reading everything back.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.click;
import static com.nortavia.pos.ui.Views.sheet;
import static com.nortavia.pos.ui.Views.text;
import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.cloudsync.CloudSyncEngine;
import com.nortavia.pos.cloudsync.CloudSyncGate;
import com.nortavia.pos.cloudsync.CloudSyncSecureStore;
import com.nortavia.pos.cloudsync.CloudSyncState;
import com.nortavia.pos.cloudsync.CloudSyncStore;
import com.nortavia.pos.cloudsync.CloudSyncTransport;
import com.nortavia.pos.cloudsync.CloudSyncWorker;
import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.ui.cloudsync.CloudSyncActivity;
import com.nortavia.pos.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.CloudSyncServerStandIn;

/** The Cloud Sync screen as the shop owner runs it from the POS, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudSyncScreenTest {

    /**
     * The server is started with this key and the app saves it or has it typed in, so the screen
     * and cloudAccount send the key the server was given.
     */
    private static final String KEY = "ck_live_loopback";

    private Context ctx;
    private PosRepository repo;
    private CloudSyncServerStandIn server;
    /**
     * Set only by openPos(); indicator() and follow() read it, so they need openPos() or
     * openFromDrawer() to have run first.
     */
    private MainActivity pos;
    /** The cloud account as the tests read and write it, apart from the app. */
    private CloudSyncTransport cloudAccount;

    @Before
    public void setUp() {
        ctx = TestEnv.fresh();
        // The active network is shadowed with the internet capability so that connectivity checks
        // made by the app see a usable connection.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        server = CloudSyncServerStandIn.start(0, KEY, null);
        // The upload test counts on this: it expects the demo menu's 17 categories and 39 products
        // to be in the database before it adds its own.
        AppPrefs.get(ctx).setDemoMode(true);
        repo = PosApplication.get().repo();
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server, so each test must stop its own.
        server.stop();
    }

    /** The sync state behind the plan check: endpoint and key saved, state connected. */
    private void connected() {
        CloudSyncSecureStore.get(ctx).saveEndpoint(server.endpoint());
        CloudSyncSecureStore.get(ctx).saveApiKey(KEY);
        CloudSyncStore.get(ctx).setState(CloudSyncState.CONNECTED);
        CloudSyncGate.invalidate();
        // cloudAccount is assigned only here, so tabletPushes() and cloud() need connected() to
        // have run first; it is built after the endpoint and key are saved.
        cloudAccount = new CloudSyncTransport(ctx);
    }

    private void openPos() {
        // setup() takes the activity through create, start and resume; settle() then lets
        // background work finish so the toolbar menu reflects the stored sync state.
        pos = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle();
    }

    private CloudSyncActivity openFromDrawer() {
        openPos();
        // The drawer click only records an intent under Robolectric, so follow() has to build the
        // screen from it.
        pos.findViewById(R.id.drawerItemCloudSync).performClick();
        return follow();
    }

    private CloudSyncActivity follow() {
        // getNextStartedActivity() hands over the most recent started intent, which is checked to
        // target the sync screen before that screen is built from the same intent.
        Intent next = shadowOf(pos).getNextStartedActivity();
        assertEquals(CloudSyncActivity.class.getName(), next.getComponent().getClassName());
        CloudSyncActivity screen = Robolectric.buildActivity(CloudSyncActivity.class, next).setup().get();
        TestEnv.settle();
        return screen;
    }

    private MenuItem indicator() {
        return ((Toolbar) pos.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cloud_sync);
    }

    /**
     * Every tap settles afterwards, so work the screen posts in response has run before the caller
     * asserts.
     */
    private static void tap(CloudSyncActivity screen, int id) {
        screen.findViewById(id).performClick();
        TestEnv.settle();
    }

    /** The screen shows a sheet with this title; its button {@code label} is tapped. */
    private static void onSheet(String title, String label) {
        withText(sheet(), title);
        click(sheet(), label);
    }

    private static void awaitToast(String message) {
        // Only the latest toast is compared, so an older toast with the same text would end the
        // wait at once; the second sync round clears toasts with ShadowToast.reset() for that
        // reason.
        TestEnv.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Another shop device pushes records to the same cloud account. */
    private void tabletPushes(JSONObject... records) throws Exception {
        // The records go out under device_uid "tablet-2", which differs from this device's uid, so
        // the app receives them on its next pull as another device's changes.
        JSONArray list = new JSONArray();
        for (JSONObject r : records) list.put(r);
        assertTrue(TestEnv.off(() -> cloudAccount.post("v1/sync/push",
                new JSONObject().put("device_uid", "tablet-2").put("records", list))).ok());
    }

    private static JSONObject record(String entity, String id, boolean deleted, JSONObject data) throws Exception {
        // Each record's time is one second past now, later than any edit the test makes just
        // before pushing. For example, in the import test the cloud's Masala Tea at 120 replaces
        // the local 90 on merge. updated_at copies that same time, and version is always 1.
        data.put("clientUpdatedAt", System.currentTimeMillis() + 1000);
        return new JSONObject().put("id", id).put("entity", entity).put("data", data).put("version", 1)
                .put("is_deleted", deleted).put("updated_at", data.getLong("clientUpdatedAt"));
    }

    /** Every record the cloud account holds, by id. */
    private Map<String, JSONObject> cloud() throws Exception {
        // Page 1 with room for 1000 records holds everything any test creates (at most 256), so
        // one request returns the whole account; "inspector" is a uid separate from both devices.
        Map<String, String> query = new HashMap<>();
        query.put("page", "1");
        query.put("page_size", "1000");
        query.put("device_uid", "inspector");
        JSONArray records = TestEnv.off(() -> cloudAccount.get("v1/sync/full", query)).data().getJSONArray("records");
        Map<String, JSONObject> out = new HashMap<>();
        // Keyed by record id, so a repeated id keeps only the last record read.
        for (int i = 0; i < records.length(); i++) out.put(records.getJSONObject(i).getString("id"), records.getJSONObject(i));
        return out;
    }

    private Product product(String name) {
        // Returns the first product with exactly this name, or null; tests use the null to confirm
        // a pulled deletion.
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals(name)) return p;
        return null;
    }

    private Category category(String name) {
        for (Category c : TestEnv.off(repo::categoriesBlocking)) if (c.name.equals(name)) return c;
        return null;
    }

    @Test
    public void connectRefusesAnIncompleteFormAndShowsThePlanAnswer() {
        CloudSyncActivity screen = openFromDrawer();
        assertFalse(indicator().isVisible());
        assertEquals("Not connected", text(screen, R.id.textCloudStatus));
        EditText endpoint = screen.findViewById(R.id.inputCloudEndpoint);
        EditText key = screen.findViewById(R.id.inputCloudApiKey);

        // The endpoint is still empty, so the first refusal is for the endpoint even though the
        // key is filled.
        key.setText(KEY);
        tap(screen, R.id.buttonCloudConnect);
        assertEquals("Endpoint is required", endpoint.getError().toString());
        endpoint.setText(server.endpoint().replace("https://", "http://"));
        tap(screen, R.id.buttonCloudConnect);
        assertEquals("The endpoint must start with https://", endpoint.getError().toString());
        endpoint.setText(server.endpoint());
        // A key of one space is refused like an empty one, so blank input counts as missing.
        key.setText(" ");
        tap(screen, R.id.buttonCloudConnect);
        assertEquals("API key is required", key.getError().toString());
        // None of the three refused attempts saved anything, not even the valid endpoint typed on
        // the third try.
        assertFalse(CloudSyncSecureStore.get(ctx).isConfigured());
        assertEquals("", CloudSyncSecureStore.get(ctx).endpoint());
        assertEquals("Not connected", text(screen, R.id.textCloudStatus));

        key.setText(KEY);
        tap(screen, R.id.buttonCloudConnect);
        // The plan answer arrives from the server after the tap, so the status is awaited rather
        // than read at once.
        TestEnv.await(() -> "Not included in your plan".equals(text(screen, R.id.textCloudStatus)));
        assertEquals("Cloud Sync is not included in your plan.", ShadowToast.getTextOfLatestToast());
        assertEquals("Plan: Starter", text(screen, R.id.textCloudPlan));
        assertEquals("Users 1/1   Devices 1/2", text(screen, R.id.textCloudUsage));
        assertEquals("Cloud Sync is not included in your plan.", text(screen, R.id.textCloudHint));
        // Sync and import are disabled in this state, but disconnect stays enabled, and the
        // toolbar indicator appears with a not-in-plan title.
        assertFalse(screen.findViewById(R.id.buttonCloudSyncNow).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonCloudImport).isEnabled());
        assertTrue(screen.findViewById(R.id.buttonCloudDisconnect).isEnabled());
        assertTrue(indicator().isVisible());
        assertEquals("Cloud Sync - not in your plan", indicator().getTitle().toString());
    }

    @Test
    public void syncNowFromTheToolbarIndicatorSendsQueuedChangesAndTakesRemoteOnes() throws Exception {
        // The account is connected before the three saves, so each save is queued: category,
        // product and expense make "Pending changes: 3".
        connected();
        Category desserts = new Category("Desserts", 20);
        repo.saveCategory(desserts);
        TestEnv.settle();
        Product kheer = new Product();
        kheer.name = "Kheer";
        kheer.price = 180;
        kheer.categoryId = desserts.id;
        repo.saveProduct(kheer, null);
        Expense gas = new Expense();
        gas.title = "Gas";
        gas.amount = 1200;
        repo.saveExpense(gas, null);
        TestEnv.settle();
        // The product arrives before the category it names by categoryUuid; a later assertion
        // checks that the link still resolves to the local Juices category id.
        tabletPushes(
                record("products", "p-mango", false, new JSONObject().put("name", "Mango Juice").put("price", 250)
                        .put("stock", 12).put("categoryUuid", "c-juices")),
                record("categories", "c-juices", false, new JSONObject().put("name", "Juices").put("position", 40)),
                record("customers", "cu-sana", false, new JSONObject().put("name", "Sana").put("phone", "0300 1234567")));
        openPos();
        assertTrue(indicator().isVisible());
        ((Toolbar) pos.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_cloud_sync, 0);
        CloudSyncActivity screen = follow();
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        assertEquals("Pending changes: 3", text(screen, R.id.textCloudPending));
        assertEquals("Last sync: never", text(screen, R.id.textCloudLastSync));
        assertEquals("Cloud Sync - 3 pending", indicator().getTitle().toString());

        tap(screen, R.id.buttonCloudSyncNow);
        awaitToast("Sync complete");
        TestEnv.settle();
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        assertEquals("Pending changes: 0", text(screen, R.id.textCloudPending));
        assertFalse(text(screen, R.id.textCloudLastSync).endsWith("never"));
        assertEquals("Cloud Sync - up to date", indicator().getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progressCloud).getVisibility());

        Map<String, JSONObject> cloud = cloud();
        // Six records: the three local saves pushed plus the three the tablet sent.
        assertEquals(6, cloud.size());
        JSONObject pushed = cloud.get(kheer.uuid);
        assertEquals("products", pushed.getString("entity"));
        assertEquals(CloudSyncStore.get(ctx).deviceUid(), pushed.getString("device_uid"));
        // The product's category is sent as the category's uuid, not its local numeric id.
        assertEquals(desserts.uuid, pushed.getJSONObject("data").getString("categoryUuid"));
        assertEquals("categories", cloud.get(desserts.uuid).getString("entity"));
        boolean expense = false;
        // The expense is found by entity and title because the test kept no handle on its uuid.
        for (JSONObject rec : cloud.values()) {
            expense |= rec.getString("entity").equals("expenses") && rec.getJSONObject("data").getString("title").equals("Gas");
        }
        assertTrue(expense);
        Product mango = product("Mango Juice");
        assertEquals(250, mango.price, 0);
        assertEquals(12, mango.stock);
        assertEquals(category("Juices").id, mango.categoryId);
        List<Customer> customers = TestEnv.value(repo.observeCustomers());
        assertEquals(1, customers.size());
        assertEquals("0300 1234567", customers.get(0).phone);

        // Next round: only the new changes travel either way.
        kheer.price = 200;
        repo.saveProduct(kheer, null);
        TestEnv.settle();
        tabletPushes(record("products", "p-mango", true, new JSONObject()),
                record("categories", "c-juices", false, new JSONObject().put("name", "Fresh Juices").put("position", 40)));
        // Clears the first round's "Sync complete" toast so the wait below needs a new one.
        ShadowToast.reset();
        tap(screen, R.id.buttonCloudSyncNow);
        awaitToast("Sync complete");
        assertEquals(200, cloud().get(kheer.uuid).getJSONObject("data").getDouble("price"), 0);
        // The record reaches version 2 after the second save of the same product.
        assertEquals(2, cloud().get(kheer.uuid).getInt("version"));
        assertNull(product("Mango Juice"));
        assertNull(category("Juices"));
        assertNotNull(category("Fresh Juices"));
        // The customer pulled in the first round stays, since the second round sent nothing for
        // it.
        assertEquals(1, TestEnv.value(repo.observeCustomers()).size());
    }

    @Test
    public void importFromTheSheetAddsOnlyMissingOrMergesAfterABackup() throws Exception {
        // Saved before connecting, so this product is not queued; the cloud copy with the same
        // uuid and price 120 comes only from the tablet push.
        Product tea = new Product();
        tea.name = "Masala Tea";
        tea.price = 90;
        repo.saveProduct(tea, null);
        TestEnv.settle();
        connected();
        tabletPushes(
                record("products", tea.uuid, false, new JSONObject().put("name", "Masala Tea").put("price", 120)),
                record("products", "p-falafel", false, new JSONObject().put("name", "Falafel Wrap").put("price", 300)),
                record("expenses", "e-rent", false, new JSONObject().put("title", "Rent").put("amount", 50000)));
        CloudSyncActivity screen = openFromDrawer();

        tap(screen, R.id.buttonCloudImport);
        // "Import only missing" brings 2 records, the falafel wrap and the rent, and leaves the
        // local tea at 90 because its uuid already exists.
        onSheet("Import data from cloud?", "Import only missing");
        awaitToast("Imported 2 records");
        assertEquals(90, product("Masala Tea").price, 0);
        assertEquals(300, product("Falafel Wrap").price, 0);
        assertEquals(1, TestEnv.off(() -> repo.expensesBetween(0, Long.MAX_VALUE)).size());
        assertTrue(CloudSyncStore.get(ctx).hasImported());
        // The backup holds the database as it was before the import.
        File[] backups = new File(ctx.getFilesDir(), "pre_import_backups").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("nortavia_before_import_"));
        // Read a copy: opening the backup itself would add journal files next to it.
        File copy = new File(ctx.getCacheDir(), "backup_check.db");
        Files.copy(backups[0].toPath(), copy.toPath());
        // Only Masala Tea matches in the copy, not Falafel Wrap, which shows the backup was taken
        // before the import added it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name FROM products WHERE name IN (?, ?)", new String[]{"Masala Tea", "Falafel Wrap"})) {
            assertEquals(1, c.getCount());
        }

        tap(screen, R.id.buttonCloudImport);
        // Merge counts all 3 cloud records: the tea takes the cloud price of 120, while the
        // falafel wrap and the rent are matched rather than added a second time.
        onSheet("Import data from cloud?", "Merge");
        awaitToast("Imported 3 records");
        TestEnv.settle();
        assertEquals(120, product("Masala Tea").price, 0);
        int falafels = 0;
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals("Falafel Wrap")) falafels++;
        assertEquals(1, falafels);
        assertEquals(1, TestEnv.off(() -> repo.expensesBetween(0, Long.MAX_VALUE)).size());
        // An empty log here means the merge left nothing to report.
        assertEquals("", text(screen, R.id.textCloudLog));
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        assertFalse(text(screen, R.id.textCloudLastSync).endsWith("never"));
        // Each import first took a copy of the local database.
        assertEquals(2, new File(ctx.getFilesDir(), "pre_import_backups").listFiles().length);
    }

    @Test
    public void uploadAllFromTheSheetSendsEveryLocalRecordInBatches() throws Exception {
        // The demo menu (17 categories, 39 products) and 200 more products, all made before connecting.
        TestEnv.settle();
        // Inserted through the DAO, not the repository, and before connecting, so none of these
        // rows is queued; only Upload sends them.
        TestEnv.off(() -> {
            for (int i = 0; i < 200; i++) {
                Product p = new Product();
                p.name = "Item " + i;
                AppDatabase.get(ctx).productDao().insert(p);
            }
            return null;
        });
        connected();
        CloudSyncActivity screen = openFromDrawer();
        tap(screen, R.id.buttonCloudUploadAll);
        onSheet("Upload existing data?", "Upload");
        // 256 = 17 demo categories + 39 demo products + 200 added items.
        awaitToast("Uploaded 256 records");
        TestEnv.settle();
        assertEquals("Pending changes: 0", text(screen, R.id.textCloudPending));
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        Map<String, JSONObject> cloud = cloud();
        assertEquals(256, cloud.size());
        Category shawarmaCat = category("Shawarma");
        // Uploaded products keep their category link as the category's uuid, checked on a demo
        // product.
        assertEquals("categories", cloud.get(shawarmaCat.uuid).getString("entity"));
        assertEquals(shawarmaCat.uuid, cloud.get(product("Chicken Shawarma").uuid).getJSONObject("data").getString("categoryUuid"));
        assertEquals("Item 199", cloud.get(product("Item 199").uuid).getJSONObject("data").getString("name"));
    }

    @Test
    public void disconnectFromTheSheetStopsSyncAndLeavesLocalDataAlone() throws Exception {
        // Connected first, so saving Kulfi queues one change that disconnecting must then drop.
        connected();
        Product kulfi = new Product();
        kulfi.name = "Kulfi";
        repo.saveProduct(kulfi, null);
        TestEnv.settle();
        CloudSyncActivity screen = openFromDrawer();
        assertTrue(indicator().isVisible());
        assertEquals("Pending changes: 1", text(screen, R.id.textCloudPending));
        tap(screen, R.id.buttonCloudDisconnect);
        onSheet("Disconnect Cloud Sync?", "Disconnect");
        assertEquals("Disconnected - your local data is untouched", ShadowToast.getTextOfLatestToast());
        assertEquals("Not connected", text(screen, R.id.textCloudStatus));
        assertFalse(screen.findViewById(R.id.buttonCloudSyncNow).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonCloudDisconnect).isEnabled());
        assertFalse(indicator().isVisible());

        CloudSyncSecureStore secure = CloudSyncSecureStore.get(ctx);
        // Disconnect clears the endpoint and key and empties the queue, yet the Kulfi product
        // stays in the local database.
        assertFalse(secure.isConfigured());
        assertEquals("", secure.apiKey());
        assertEquals("", secure.endpoint());
        assertEquals(0, CloudSyncStore.get(ctx).pendingCountAll());
        assertNotNull(product("Kulfi"));
        // The list must not be empty, so a one-off sync was enqueued under this name; every entry
        // has to be cancelled.
        List<WorkInfo> kicks = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(CloudSyncWorker.UNIQUE_ONEOFF).get();
        assertFalse(kicks.isEmpty());
        for (WorkInfo w : kicks) assertEquals(WorkInfo.State.CANCELLED, w.getState());
        // Later changes are neither queued nor sent.
        Product falooda = new Product();
        falooda.name = "Falooda";
        repo.saveProduct(falooda, null);
        TestEnv.settle();
        assertEquals(0, CloudSyncStore.get(ctx).pendingCountAll());
        // With no saved settings, a direct sync run reports failure, and the cloud stays empty
        // because Kulfi was never sent.
        assertFalse(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);
        assertTrue(cloud().isEmpty());
    }
}
