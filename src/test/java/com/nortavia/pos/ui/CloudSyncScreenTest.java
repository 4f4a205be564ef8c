package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.cloudsync.CloudSyncGate;
import com.nortavia.pos.cloudsync.CloudSyncSecureStore;
import com.nortavia.pos.cloudsync.CloudSyncState;
import com.nortavia.pos.cloudsync.CloudSyncStore;
import com.nortavia.pos.cloudsync.CloudSyncTransport;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubs.CloudSyncServerStandIn;

/** The Cloud Sync screen as the shop owner runs it from the POS, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudSyncScreenTest {

    private static final String KEY = "ck_live_loopback";

    private Context ctx;
    private CloudSyncServerStandIn server;
    private MainActivity pos;

    @Before
    public void setUp() {
        ctx = TestEnv.fresh();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        server = CloudSyncServerStandIn.start(0, KEY, null);
        AppPrefs.get(ctx).setDemoMode(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sync state behind the plan check: endpoint and key saved, state connected. */
    private void connected() {
        CloudSyncSecureStore.get(ctx).saveEndpoint(server.endpoint());
        CloudSyncSecureStore.get(ctx).saveApiKey(KEY);
        CloudSyncStore.get(ctx).setState(CloudSyncState.CONNECTED);
        CloudSyncGate.invalidate();
    }

    private void openPos() {
        pos = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle();
    }

    private CloudSyncActivity openFromDrawer() {
        openPos();
        pos.findViewById(R.id.drawerItemCloudSync).performClick();
        return follow();
    }

    private CloudSyncActivity follow() {
        Intent next = shadowOf(pos).getNextStartedActivity();
        assertEquals(CloudSyncActivity.class.getName(), next.getComponent().getClassName());
        CloudSyncActivity screen = Robolectric.buildActivity(CloudSyncActivity.class, next).setup().get();
        TestEnv.settle();
        return screen;
    }

    private MenuItem indicator() {
        return ((Toolbar) pos.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cloud_sync);
    }

    private static void tap(CloudSyncActivity screen, int id) {
        screen.findViewById(id).performClick();
        TestEnv.settle();
    }

    /** The screen shows a sheet with this title; its button {@code label} is tapped. */
    private static void onSheet(String title, String label) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull("no sheet " + title, shown(sheet, title));
        View button = shown(sheet, label);
        assertNotNull("no button " + label, button);
        button.performClick();
        TestEnv.settle();
    }

    private static View shown(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (label.contentEquals(((TextView) v).getText())) return v;
        return null;
    }

    private static void awaitToast(String message) {
        TestEnv.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Another shop device pushes records to the same cloud account. */
    private void tabletPushes(JSONObject... records) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : records) list.put(r.put("version", 1).put("is_deleted", false)
                .put("updated_at", System.currentTimeMillis() + 1000));
        assertTrue(TestEnv.off(() -> new CloudSyncTransport(ctx).post("v1/sync/push",
                new JSONObject().put("device_uid", "tablet-2").put("records", list))).ok());
    }

    private static JSONObject product(String id, String name, double price) throws Exception {
        return new JSONObject().put("id", id).put("entity", "products").put("data", new JSONObject()
                .put("name", name).put("price", price).put("clientUpdatedAt", System.currentTimeMillis() + 1000));
    }

    @Test
    public void connectRefusesAnIncompleteFormAndShowsThePlanAnswer() {
        CloudSyncActivity screen = openFromDrawer();
        assertFalse(indicator().isVisible());
        assertEquals("Not connected", text(screen, R.id.textCloudStatus));
        EditText endpoint = screen.findViewById(R.id.inputCloudEndpoint);
        EditText key = screen.findViewById(R.id.inputCloudApiKey);

        key.setText(KEY);
        tap(screen, R.id.buttonCloudConnect);
        assertEquals("Endpoint is required", endpoint.getError().toString());
        endpoint.setText(server.endpoint().replace("https://", "http://"));
        tap(screen, R.id.buttonCloudConnect);
        assertEquals("The endpoint must start with https://", endpoint.getError().toString());
        endpoint.setText(server.endpoint());
        key.setText(" ");
        tap(screen, R.id.buttonCloudConnect);
        assertEquals("API key is required", key.getError().toString());
        assertFalse(CloudSyncSecureStore.get(ctx).isConfigured());
        assertEquals("", CloudSyncSecureStore.get(ctx).endpoint());
        assertEquals("Not connected", text(screen, R.id.textCloudStatus));

        key.setText(KEY);
        tap(screen, R.id.buttonCloudConnect);
        TestEnv.await(() -> "Not included in your plan".equals(text(screen, R.id.textCloudStatus)));
        assertEquals("Cloud Sync is not included in your plan.", ShadowToast.getTextOfLatestToast());
        assertEquals("Plan: Starter", text(screen, R.id.textCloudPlan));
        assertEquals("Users 1/1   Devices 1/2", text(screen, R.id.textCloudUsage));
        assertEquals("Cloud Sync is not included in your plan.", text(screen, R.id.textCloudHint));
        assertFalse(screen.findViewById(R.id.buttonCloudSyncNow).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonCloudImport).isEnabled());
        assertTrue(screen.findViewById(R.id.buttonCloudDisconnect).isEnabled());
        assertTrue(indicator().isVisible());
        assertEquals("Cloud Sync - not in your plan", indicator().getTitle().toString());
    }

    @Test
    public void syncNowFromTheToolbarIndicatorSendsTheQueuedChange() {
        connected();
        Product p = new Product();
        p.name = "Kulfi";
        PosApplication.get().repo().saveProduct(p, null);
        TestEnv.settle();
        openPos();
        assertTrue(indicator().isVisible());
        ((Toolbar) pos.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_cloud_sync, 0);
        CloudSyncActivity screen = follow();
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        assertEquals("Pending changes: 1", text(screen, R.id.textCloudPending));
        assertEquals("Last sync: never", text(screen, R.id.textCloudLastSync));
        assertEquals("Cloud Sync - 1 pending", indicator().getTitle().toString());

        tap(screen, R.id.buttonCloudSyncNow);
        awaitToast("Sync complete");
        TestEnv.settle();
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        assertEquals("Pending changes: 0", text(screen, R.id.textCloudPending));
        assertFalse(text(screen, R.id.textCloudLastSync).endsWith("never"));
        assertEquals("Cloud Sync - up to date", indicator().getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.progressCloud).getVisibility());
    }

    @Test
    public void importFromTheSheetAddsOnlyMissingOrMerges() throws Exception {
        Product tea = new Product();
        tea.name = "Masala Tea";
        tea.price = 90;
        PosApplication.get().repo().saveProduct(tea, null);
        TestEnv.settle();
        connected();
        tabletPushes(product(tea.uuid, "Masala Tea", 120), product("p-falafel", "Falafel Wrap", 300));
        CloudSyncActivity screen = openFromDrawer();

        tap(screen, R.id.buttonCloudImport);
        onSheet("Import data from cloud?", "Import only missing");
        awaitToast("Imported 1 records");
        tap(screen, R.id.buttonCloudImport);
        onSheet("Import data from cloud?", "Merge");
        awaitToast("Imported 2 records");
        TestEnv.settle();
        assertEquals("", text(screen, R.id.textCloudLog));
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
        assertFalse(text(screen, R.id.textCloudLastSync).endsWith("never"));
        // Each import first took a copy of the local database.
        assertEquals(2, new File(ctx.getFilesDir(), "pre_import_backups").listFiles().length);
    }

    @Test
    public void uploadAllFromTheSheetSendsEveryLocalRecord() {
        connected();
        CloudSyncActivity screen = openFromDrawer();
        tap(screen, R.id.buttonCloudUploadAll);
        onSheet("Upload existing data?", "Upload");
        awaitToast("Uploaded 56 records");
        TestEnv.settle();
        assertEquals("Pending changes: 0", text(screen, R.id.textCloudPending));
        assertEquals("Connected", text(screen, R.id.textCloudStatus));
    }

    @Test
    public void disconnectFromTheSheetHidesTheIndicator() {
        connected();
        CloudSyncActivity screen = openFromDrawer();
        assertTrue(indicator().isVisible());
        tap(screen, R.id.buttonCloudDisconnect);
        onSheet("Disconnect Cloud Sync?", "Disconnect");
        assertEquals("Disconnected - your local data is untouched", ShadowToast.getTextOfLatestToast());
        assertEquals("Not connected", text(screen, R.id.textCloudStatus));
        assertFalse(screen.findViewById(R.id.buttonCloudSyncNow).isEnabled());
        assertFalse(screen.findViewById(R.id.buttonCloudDisconnect).isEnabled());
        assertFalse(CloudSyncSecureStore.get(ctx).isConfigured());
        assertFalse(indicator().isVisible());
    }
}
