package com.nortavia.pos.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.Product;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.CloudSyncServerStandIn;

/** Cloud Sync against the stand-in server, driven through the calls the Cloud Sync screen makes. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudSyncEngineTest {

    private static final String KEY = "ck_live_loopback";
    /** A second shop device that writes to the same cloud account. */
    private static final String TABLET = "tablet-2";

    private Context ctx;
    private PosRepository repo;
    private CloudSyncServerStandIn server;

    @Before
    public void setUp() throws Exception {
        ctx = TestEnv.fresh();
        // The device has an internet connection.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        server = CloudSyncServerStandIn.start(0, KEY, null);
        repo = PosApplication.get().repo();
        TestEnv.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sync state the tests start from: endpoint and key saved, state connected. */
    private CloudSyncStore connected(String key) {
        CloudSyncSecureStore secure = CloudSyncSecureStore.get(ctx);
        secure.saveEndpoint(server.endpoint());
        secure.saveApiKey(key);
        CloudSyncStore store = CloudSyncStore.get(ctx);
        store.setState(CloudSyncState.CONNECTED);
        CloudSyncGate.invalidate();
        return store;
    }

    private JSONObject http(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.endpoint() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + KEY);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** The tablet pushes records to the cloud account. */
    private void tabletPushes(JSONObject... records) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : records) list.put(r);
        http("POST", "v1/sync/push", new JSONObject().put("device_uid", TABLET).put("records", list));
    }

    private static JSONObject record(String entity, String id, boolean deleted, JSONObject data) throws Exception {
        data.put("clientUpdatedAt", System.currentTimeMillis() + 1000);
        return new JSONObject().put("id", id).put("entity", entity).put("data", data).put("version", 1)
                .put("is_deleted", deleted).put("updated_at", data.getLong("clientUpdatedAt"));
    }

    /** Every record the cloud account holds, by id. */
    private Map<String, JSONObject> cloud() throws Exception {
        JSONArray records = http("GET", "v1/sync/full?page=1&page_size=1000&device_uid=inspector", null)
                .getJSONArray("records");
        Map<String, JSONObject> out = new HashMap<>();
        for (int i = 0; i < records.length(); i++) out.put(records.getJSONObject(i).getString("id"), records.getJSONObject(i));
        return out;
    }

    private Product product(String name) {
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals(name)) return p;
        return null;
    }

    private Category category(String name) {
        for (Category c : TestEnv.off(repo::categoriesBlocking)) if (c.name.equals(name)) return c;
        return null;
    }

    @Test
    public void connectReachesTheServerAndEndsInItsPlanAnswer() {
        CloudSyncEngine.ConnectResult plain = CloudSyncEngine.connect(ctx, "http://127.0.0.1/", KEY);
        assertFalse(plain.ok);
        assertEquals("Enter an endpoint that starts with https://", plain.message);
        assertFalse(CloudSyncSecureStore.get(ctx).isConfigured());

        CloudSyncEngine.ConnectResult wrong = TestEnv.off(() -> CloudSyncEngine.connect(ctx, server.endpoint(), "ck_old"));
        assertFalse(wrong.ok);
        assertEquals(CloudSyncState.INVALID_KEY, wrong.state);
        assertEquals(CloudSyncState.INVALID_KEY, CloudSyncStore.get(ctx).state());

        CloudSyncEngine.ConnectResult r = TestEnv.off(() -> CloudSyncEngine.connect(ctx, " " + server.endpoint() + " ", KEY + " "));
        assertFalse(r.ok);
        assertEquals(CloudSyncState.NOT_IN_PLAN, r.state);
        assertEquals("Cloud Sync is not included in your plan.", r.message);
        assertEquals("Starter", r.planName);
        assertEquals("Loopback Shop", r.shopName);
        assertEquals(1, r.devicesActive);
        assertEquals(2, r.maxDevices);
        assertEquals(server.endpoint(), CloudSyncSecureStore.get(ctx).endpoint());
        assertEquals(KEY, CloudSyncSecureStore.get(ctx).apiKey());
        CloudSyncStatus status = CloudSyncStatus.refresh(ctx);
        assertEquals(CloudSyncState.NOT_IN_PLAN, status.state);
        assertEquals("Starter", status.planName);
        assertEquals("Cloud Sync is not included in your plan.", status.message);

        // The plan answer keeps sync off: local changes are not queued and nothing is sent.
        CloudSyncGate.invalidate();
        assertFalse(CloudSyncEngine.isEnabled(ctx));
        Product p = new Product();
        p.name = "Lassi";
        repo.saveProduct(p, null);
        TestEnv.settle();
        assertEquals(0, CloudSyncStore.get(ctx).pendingCountAll());
        assertFalse(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);
        assertEquals(0, TestEnv.off(() -> CloudSyncEngine.serverRecordCount(ctx)).intValue());
    }

    @Test
    public void syncNowPushesQueuedChangesAndPullsRemoteOnes() throws Exception {
        CloudSyncStore store = connected(KEY);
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
        assertEquals(3, store.pendingCount());

        tabletPushes(
                record("products", "p-mango", false, new JSONObject().put("name", "Mango Juice").put("price", 250)
                        .put("stock", 12).put("categoryUuid", "c-juices")),
                record("categories", "c-juices", false, new JSONObject().put("name", "Juices").put("position", 40)),
                record("customers", "cu-sana", false, new JSONObject().put("name", "Sana").put("phone", "0300 1234567")));

        Object[] done = {null, null};
        CloudSyncEngine.syncNow(ctx, (ok, message) -> { done[0] = ok; done[1] = message; });
        TestEnv.await(() -> done[0] != null);
        assertEquals(true, done[0]);
        assertEquals("Sync complete", done[1]);
        assertEquals(0, store.pendingCount());
        assertEquals(CloudSyncState.CONNECTED, store.state());
        assertTrue(store.lastSyncAt() > 0);

        Map<String, JSONObject> cloud = cloud();
        assertEquals(6, cloud.size());
        JSONObject pushed = cloud.get(kheer.uuid);
        assertEquals("products", pushed.getString("entity"));
        assertEquals(store.deviceUid(), pushed.getString("device_uid"));
        assertEquals("Kheer", pushed.getJSONObject("data").getString("name"));
        assertEquals(desserts.uuid, pushed.getJSONObject("data").getString("categoryUuid"));
        assertEquals("categories", cloud.get(desserts.uuid).getString("entity"));
        boolean expense = false;
        for (JSONObject rec : cloud.values()) {
            expense |= rec.getString("entity").equals("expenses") && rec.getJSONObject("data").getString("title").equals("Gas");
        }
        assertTrue(expense);

        Product mango = product("Mango Juice");
        assertNotNull(mango);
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
        CloudSyncEngine.SyncOutcome second = TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx));
        assertTrue(second.message, second.ok);
        assertEquals(200, cloud().get(kheer.uuid).getJSONObject("data").getDouble("price"), 0);
        assertEquals(2, cloud().get(kheer.uuid).getInt("version"));
        assertNull(product("Mango Juice"));
        assertNull(category("Juices"));
        assertNotNull(category("Fresh Juices"));
        assertEquals(1, TestEnv.value(repo.observeCustomers()).size());
    }

    @Test
    public void importAddsOnlyMissingOrMergesAfterABackup() throws Exception {
        Product tea = new Product();
        tea.name = "Masala Tea";
        tea.price = 90;
        repo.saveProduct(tea, null);
        TestEnv.settle();
        CloudSyncStore store = connected(KEY);
        tabletPushes(
                record("products", tea.uuid, false, new JSONObject().put("name", "Masala Tea").put("price", 120)),
                record("products", "p-falafel", false, new JSONObject().put("name", "Falafel Wrap").put("price", 300)),
                record("expenses", "e-rent", false, new JSONObject().put("title", "Rent").put("amount", 50000)));

        List<int[]> progress = new ArrayList<>();
        int added = TestEnv.off(() -> CloudSyncEngine.importFromCloud(ctx,
                (n, total) -> progress.add(new int[]{n, total}), CloudSyncEngine.ImportMode.ONLY_MISSING));
        assertEquals(2, added);
        assertEquals(3, progress.get(progress.size() - 1)[1]);
        assertEquals(90, product("Masala Tea").price, 0);
        assertEquals(300, product("Falafel Wrap").price, 0);
        assertEquals(1, TestEnv.off(() -> repo.expensesBetween(0, Long.MAX_VALUE)).size());
        assertTrue(store.hasImported());
        assertEquals(CloudSyncState.CONNECTED, store.state());

        // The backup holds the database as it was before the import.
        File[] backups = new File(ctx.getFilesDir(), "pre_import_backups").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("nortavia_before_import_"));
        // Read a copy: opening the backup itself would add journal files next to it.
        File copy = new File(ctx.getCacheDir(), "backup_check.db");
        Files.copy(backups[0].toPath(), copy.toPath());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name FROM products WHERE name IN (?, ?)", new String[]{"Masala Tea", "Falafel Wrap"})) {
            assertEquals(1, c.getCount());
        }

        int merged = TestEnv.off(() -> CloudSyncEngine.importFromCloud(ctx, null, CloudSyncEngine.ImportMode.MERGE));
        assertEquals(3, merged);
        assertEquals(120, product("Masala Tea").price, 0);
        int falafels = 0;
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals("Falafel Wrap")) falafels++;
        assertEquals(1, falafels);
        assertEquals(1, TestEnv.off(() -> repo.expensesBetween(0, Long.MAX_VALUE)).size());
        assertEquals(2, new File(ctx.getFilesDir(), "pre_import_backups").listFiles().length);
    }

    @Test
    public void uploadAllSendsEveryLocalRecordInBatches() throws Exception {
        // The demo menu (17 categories, 39 products) and 200 more products, all made before connecting.
        TestEnv.off(() -> {
            for (int i = 0; i < 200; i++) {
                Product p = new Product();
                p.name = "Item " + i;
                AppDatabase.get(ctx).productDao().insert(p);
            }
            return null;
        });
        CloudSyncStore store = connected(KEY);
        assertEquals(0, store.pendingCountAll());

        int queued = TestEnv.off(() -> CloudSyncHooks.enqueueEverything(ctx));
        CloudSyncEngine.SyncOutcome out = TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx));
        assertEquals(256, queued);
        assertTrue(out.message, out.ok);
        assertEquals(0, store.pendingCount());
        assertEquals(256, TestEnv.off(() -> CloudSyncEngine.serverRecordCount(ctx)).intValue());

        Map<String, JSONObject> cloud = cloud();
        Category shawarmaCat = category("Shawarma");
        Product shawarma = product("Chicken Shawarma");
        assertEquals("categories", cloud.get(shawarmaCat.uuid).getString("entity"));
        assertEquals(shawarmaCat.uuid, cloud.get(shawarma.uuid).getJSONObject("data").getString("categoryUuid"));
        assertEquals("Item 199", cloud.get(product("Item 199").uuid).getJSONObject("data").getString("name"));
    }

    @Test
    public void disconnectStopsSyncAndLeavesLocalDataAlone() throws Exception {
        CloudSyncStore store = connected(KEY);
        Product p = new Product();
        p.name = "Kulfi";
        repo.saveProduct(p, null);
        TestEnv.settle();
        assertEquals(1, store.pendingCount());

        CloudSyncWorker.cancelSchedule(ctx);
        CloudSyncEngine.disconnect(ctx);
        CloudSyncGate.invalidate();

        CloudSyncSecureStore secure = CloudSyncSecureStore.get(ctx);
        assertFalse(secure.isConfigured());
        assertEquals("", secure.apiKey());
        assertEquals("", secure.endpoint());
        assertEquals(CloudSyncState.DISCONNECTED, CloudSyncStatus.refresh(ctx).state);
        assertEquals(0, store.pendingCountAll());
        assertNotNull(product("Kulfi"));
        List<WorkInfo> kicks = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(CloudSyncWorker.UNIQUE_ONEOFF).get();
        assertFalse(kicks.isEmpty());
        for (WorkInfo w : kicks) {
            assertEquals(WorkInfo.State.CANCELLED, w.getState());
        }

        Product after = new Product();
        after.name = "Falooda";
        repo.saveProduct(after, null);
        TestEnv.settle();
        assertEquals(0, store.pendingCountAll());
        assertFalse(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);
        assertTrue(cloud().isEmpty());
    }

    @Test
    public void backgroundWorkerRunsASync() throws Exception {
        CloudSyncStore store = connected(KEY);
        Product p = new Product();
        p.name = "Rooh Afza";
        repo.saveProduct(p, null);
        TestEnv.settle();
        tabletPushes(record("categories", "c-teas", false, new JSONObject().put("name", "Teas").put("position", 50)));

        CloudSyncWorker.applySchedule(ctx);
        TestEnv.await(() -> store.pendingCount() == 0 && category("Teas") != null);
        assertEquals("Rooh Afza", cloud().get(p.uuid).getJSONObject("data").getString("name"));
        assertEquals(CloudSyncState.CONNECTED, store.state());
    }

    @Test
    public void aFailedSyncKeepsTheQueuedChanges() throws Exception {
        CloudSyncServerStandIn gone = CloudSyncServerStandIn.start(0, KEY, null);
        gone.stop();
        CloudSyncStore store = connected(KEY);
        CloudSyncSecureStore.get(ctx).saveEndpoint(gone.endpoint());
        Product p = new Product();
        p.name = "Sugarcane Juice";
        repo.saveProduct(p, null);
        TestEnv.settle();

        CloudSyncEngine.SyncOutcome offline = TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx));
        assertFalse(offline.ok);
        assertEquals("Cannot reach the Cloud Sync server.", offline.message);
        assertEquals(CloudSyncState.OFFLINE, store.state());
        assertEquals(1, store.pendingCount());

        // A revoked key stops sync and switches it off until the owner connects again.
        connected("ck_revoked");
        CloudSyncEngine.SyncOutcome refused = TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx));
        assertFalse(refused.ok);
        assertEquals("This API key is no longer valid. Sync stopped.", refused.message);
        assertEquals(CloudSyncState.INVALID_KEY, store.state());
        assertEquals(1, store.pendingCount());
        assertTrue(cloud().isEmpty());
        CloudSyncGate.invalidate();
        assertFalse(CloudSyncEngine.isEnabled(ctx));
    }
}
