package com.nortavia.pos.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Purchase;
import com.nortavia.pos.data.entity.PurchaseItem;
import com.nortavia.pos.data.entity.Supplier;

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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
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
        // Port 0 binds any free port, so the endpoint is always read back from the server. A null
        // data file keeps records in memory only, so every test starts with an empty cloud
        // account.
        server = CloudSyncServerStandIn.start(0, KEY, null);
        repo = PosApplication.get().repo();
        // Work queued on the io pool and the main looper while the app started is finished before
        // a test changes any data.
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
        // The gate is invalidated only once the endpoint, key and state are all written, the same
        // step the tests take again before each isEnabled check.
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
        // The status is asserted before the body is read. HttpURLConnection.getInputStream throws
        // on an error status, so a refusal fails here with the status in the message.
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

    private Category category(String name) {
        // Returns null when no category has exactly that name, which lets it serve as a wait
        // condition.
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
    public void purchasesAndBillsNameTheirSupplierAndProductsByUuidOnEveryDevice() throws Exception {
        connected(KEY);
        Supplier makro = new Supplier();
        makro.name = "Makro";
        repo.saveSupplier(makro, null);
        Product chai = new Product();
        chai.name = "Chai";
        repo.saveProduct(chai, null);
        // The ids of the supplier and the product are read only after settle, once the background
        // saves have finished.
        TestEnv.settle();
        PurchaseItem bought = new PurchaseItem();
        bought.productId = chai.id;
        bought.quantity = 4;
        Purchase purchase = new Purchase();
        purchase.supplierId = makro.id;
        TestEnv.off(() -> repo.savePurchaseBlocking(purchase, Collections.singletonList(bought)));
        BillItem sold = new BillItem();
        sold.productId = chai.id;
        sold.name = "Chai";
        sold.qty = 1;
        Bill bill = new Bill();
        TestEnv.off(() -> repo.saveBillBlocking(bill, Collections.singletonList(sold)));
        // One run pushes the supplier, the product, the purchase and the bill together.
        assertTrue(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);

        // What this device sends names the supplier and the product by their uuids.
        Map<String, JSONObject> cloud = cloud();
        // Cloud records are keyed by id, and for rows saved through the repository that id is the
        // row's uuid.
        JSONObject sent = cloud.get(purchase.uuid).getJSONObject("data");
        assertEquals("Makro", cloud.get(sent.getString("supplierUuid")).getJSONObject("data").getString("name"));
        assertEquals(chai.uuid, sent.getJSONArray("items").getJSONObject(0).getString("productUuid"));
        assertEquals(chai.uuid, cloud.get(bill.uuid).getJSONObject("data").getJSONArray("items")
                .getJSONObject(0).getString("productUuid"));

        // The tablet's supplier, product (no image, no barcode), purchase and bill land on this
        // device's own rows.
        Product naan = new Product();
        naan.name = "Naan";
        JSONObject line = new JSONObject().put("name", "Naan").put("productUuid", "p-naan").put("quantity", 3);
        // The product's data comes from CloudSyncCodec.encodeProduct for a Product that has only a
        // name, so it has the app's own field layout. The purchase and the bill share one line
        // that names "p-naan" by productUuid only.
        tabletPushes(record("suppliers", "s-metro", false, new JSONObject().put("name", "Metro")),
                record("products", "p-naan", false, new JSONObject(CloudSyncCodec.encodeProduct(ctx, naan, 0L))),
                record("purchases", "pu-metro", false, new JSONObject().put("supplierUuid", "s-metro")
                        .put("items", new JSONArray().put(line))),
                record("bills", "b-tablet", false, new JSONObject().put("items", new JSONArray().put(line))));
        assertTrue(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);
        AppDatabase db = AppDatabase.get(ctx);
        Product got = TestEnv.off(() -> db.syncDao().productByUuid("p-naan"));
        assertTrue(got.imageUri == null || got.imageUri.isEmpty());
        assertTrue(got.barcode == null || got.barcode.isEmpty());
        Purchase pulled = TestEnv.off(() -> db.syncDao().purchaseByUuid("pu-metro"));
        // pulled.supplierId is a local row id, so the supplier uuid "s-metro" was turned into the
        // id of the row created for it.
        assertEquals("Metro", TestEnv.off(() -> db.commercialDao().supplier(pulled.supplierId)).name);
        assertEquals(got.id, TestEnv.off(() -> db.commercialDao().purchaseItems(pulled.id)).get(0).productId);
        Bill tablet = TestEnv.off(() -> db.syncDao().billByUuid("b-tablet"));
        assertEquals(got.id, TestEnv.off(() -> db.billDao().itemsOf(tablet.id)).get(0).productId);
    }

    @Test
    public void deletingABillWithNoUuidOnItsRowDeletesItInTheCloud() throws Exception {
        connected(KEY);
        // A credit bill kept from before bills carried a uuid.
        Bill old = new Bill();
        old.invoiceNo = "INV000001";
        old.customerCode = 7;
        old.total = 300;
        // The bill is inserted through the DAO rather than the repository, so its row carries no
        // uuid. The returned id is kept on the object because the later calls use it.
        old.id = TestEnv.off(() -> AppDatabase.get(ctx).billDao().insertBill(old));
        repo.markCustomerOrderPaid(old, null);
        TestEnv.settle();
        assertTrue(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);
        assertEquals(1, cloud().size());
        // The single cloud record's id stands for the bill's uuid, since the row itself has none.
        String uuid = cloud().keySet().iterator().next();

        repo.deleteBill(old.id);
        TestEnv.settle();
        assertTrue(TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx)).ok);
        // The delete reaches the same cloud id. The count stays at one and that record is flagged
        // is_deleted, rather than a second record appearing.
        assertEquals(1, cloud().size());
        assertTrue(cloud().get(uuid).getBoolean("is_deleted"));
    }

    @Test
    public void backgroundWorkerRunsASync() throws Exception {
        CloudSyncStore store = connected(KEY);
        Product p = new Product();
        p.name = "Rooh Afza";
        repo.saveProduct(p, null);
        TestEnv.settle();
        // The tablet's category is in the cloud before the worker is scheduled, so the worker's
        // pull has something to bring in.
        tabletPushes(record("categories", "c-teas", false, new JSONObject().put("name", "Teas").put("position", 50)));

        CloudSyncWorker.applySchedule(ctx);
        // The condition needs both halves of a sync, the local product pushed and the tablet's
        // category pulled. TestEnv.await settles and polls until it holds, or fails after about
        // 200 rounds.
        TestEnv.await(() -> store.pendingCount() == 0 && category("Teas") != null);
        assertEquals("Rooh Afza", cloud().get(p.uuid).getJSONObject("data").getString("name"));
        assertEquals(CloudSyncState.CONNECTED, store.state());
    }

    @Test
    public void aFailedSyncKeepsTheQueuedChanges() throws Exception {
        CloudSyncServerStandIn gone = CloudSyncServerStandIn.start(0, KEY, null);
        gone.stop();
        CloudSyncStore store = connected(KEY);
        // The endpoint is overwritten after connected(), so the state still reads CONNECTED while
        // every request fails to connect.
        CloudSyncSecureStore.get(ctx).saveEndpoint(gone.endpoint());
        Product p = new Product();
        p.name = "Sugarcane Juice";
        repo.saveProduct(p, null);
        TestEnv.settle();

        CloudSyncEngine.SyncOutcome offline = TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx));
        assertFalse(offline.ok);
        assertEquals("Cannot reach the Cloud Sync server.", offline.message);
        assertEquals(CloudSyncState.OFFLINE, store.state());
        // The one queued product change survives the failed run.
        assertEquals(1, store.pendingCount());

        // A revoked key stops sync and switches it off until the owner connects again.
        connected("ck_revoked");
        CloudSyncEngine.SyncOutcome refused = TestEnv.off(() -> CloudSyncEngine.syncOnce(ctx));
        assertFalse(refused.ok);
        assertEquals("This API key is no longer valid. Sync stopped.", refused.message);
        assertEquals(CloudSyncState.INVALID_KEY, store.state());
        assertEquals(1, store.pendingCount());
        // The change is still queued and the cloud is empty, so nothing was pushed with the
        // refused key.
        assertTrue(cloud().isEmpty());
        CloudSyncGate.invalidate();
        // Once the gate is invalidated it sees the INVALID_KEY state and reports sync as off until
        // connect succeeds again.
        assertFalse(CloudSyncEngine.isEnabled(ctx));
    }
}
