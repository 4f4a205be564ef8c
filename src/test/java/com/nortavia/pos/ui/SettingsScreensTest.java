/*
 * Drives MainActivity's Settings section and the printer screen with Robolectric, in demo mode, on
 * a 411dp by 2000dp screen. Each test starts MainActivity, moves through the drawer and buttons as
 * the owner would, and checks results through toasts, AppPrefs, the repository, system-service
 * shadows and started intents. Taps and typing go through helpers that run TestEnv.settle after
 * each action, so follow-up work is done before any assertion. Printer tests use a
 * ReceiptPrinterStandIn on a local port, given a temporary spool file, and tearDown releases both.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.click;
import static com.nortavia.pos.ui.Views.sheet;
import static com.nortavia.pos.ui.Views.text;
import static com.nortavia.pos.ui.Views.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.device.AdminReceiver;
import com.nortavia.pos.print.ReceiptTextRenderer;
import com.nortavia.pos.ui.perm.PermissionsActivity;
import com.nortavia.pos.ui.settings.PrinterSettingsActivity;
import com.nortavia.pos.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.ReceiptPrinterStandIn;

/** Settings and the Printer screen, opened from the POS drawer as the owner does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SettingsScreensTest {

    private Context app;
    private AppPrefs prefs;
    /**
     * The controller is kept alongside the activity so a test can pause and resume it, as the
     * uninstall-protection test does.
     */
    private ActivityController<MainActivity> pos;
    private MainActivity main;
    private ReceiptPrinterStandIn printer;
    private Path spool;

    @Before
    public void setUp() {
        app = TestEnv.fresh();
        prefs = AppPrefs.get(app);
        // Demo mode is turned on before MainActivity is built, so the screen starts with it
        // already in effect.
        prefs.setDemoMode(true);
        pos = Robolectric.buildActivity(MainActivity.class).setup();
        main = pos.get();
        TestEnv.settle();
        // Clearing toasts from startup means getTextOfLatestToast only sees toasts that a test
        // causes.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Only printer tests set these two fields, so tearDown checks each one for null before
        // releasing it.
        if (printer != null) printer.close();
        if (spool != null) Files.deleteIfExists(spool);
    }

    @Test
    public void storeProfileCurrencyAndTaxShowOnTheNextBillAndItsReceipt() {
        openSettings();
        type(R.id.inputStoreName, "Corner Cafe");
        type(R.id.inputAddress, "12 Mall Road");
        type(R.id.inputPhone, "0300 1234567");
        type(R.id.inputCurrency, "USD");
        type(R.id.inputTax, "10");
        tap(R.id.buttonSave);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());

        PosRepository repo = PosApplication.get().repo();
        // Waiting for all 39 products means the search below runs against the full catalogue and
        // leaves exactly one matching card.
        TestEnv.await(() -> TestEnv.off(repo::getAllProductsBlocking).size() == 39);
        tap(R.id.tabCounter);
        type(R.id.inputSearch, "Zinger Burger");
        RecyclerView grid = main.findViewById(R.id.recyclerProducts);
        TestEnv.await(() -> grid.getChildCount() == 1);
        // Clicking the single card adds one item, priced at 550 by the totals checked below.
        grid.getChildAt(0).performClick();
        tap(R.id.buttonCheckout);
        View sheet = sheet();
        assertEquals("USD 55", text(sheet, R.id.textTax)); // 10% of 550
        // The grand total is the 550 subtotal plus the 55 tax, 605, shown with the saved USD
        // prefix.
        assertEquals("USD 605", text(sheet, R.id.textGrandTotal));
        sheet.findViewById(R.id.buttonPrint).performClick();

        // Printing stores the bill asynchronously, so the test waits until lastBill returns one.
        // Repository calls are made through TestEnv.off.
        TestEnv.await(() -> TestEnv.off(repo::lastBill) != null);
        Bill bill = TestEnv.off(repo::lastBill);
        assertEquals(55, bill.tax, 0.001);
        // The receipt is rendered from the stored bill, its items and the saved prefs. Its header
        // lines and Tax line therefore show that the store profile and the 10% rate reached the
        // saved data.
        String receipt = ReceiptTextRenderer.render(prefs, bill, TestEnv.off(() -> repo.itemsOf(bill.id)));
        assertTrue(receipt, receipt.startsWith("Corner Cafe\n12 Mall Road\n0300 1234567\n"));
        // (?s) lets .* cross line breaks, so the pattern finds a line of Tax, spaces, then 55
        // anywhere in the receipt.
        assertTrue(receipt, receipt.matches("(?s).*\nTax +55\n.*"));
    }

    @Test
    public void aTaxOrCopiesValueThatIsNotANumberIsRefused() {
        openSettings();
        type(R.id.inputTax, "five");
        // The top save button refuses a non-numeric tax, just as the bottom one refuses a
        // fractional copies count below.
        tap(R.id.buttonSaveTop);
        assertEquals("Tax must be a number, such as 5 or 7.5", ShadowToast.getTextOfLatestToast());
        type(R.id.inputTax, "7.5");
        type(R.id.inputReceiptCopies, "1.5");
        tap(R.id.buttonSave);
        assertEquals("Receipt copies must be a whole number, such as 1", ShadowToast.getTextOfLatestToast());
        // Neither refused save stored anything: tax stays 0 and copies stay 1, even though 7.5 was
        // a valid tax in the second attempt.
        assertEquals(0, prefs.getTaxPercent(), 0);
        assertEquals(1, prefs.getReceiptCopies());
        // A saved tax shows again as typed.
        type(R.id.inputTax, "7.3");
        type(R.id.inputReceiptCopies, "1");
        tap(R.id.buttonSave);
        openSettings();
        assertEquals("7.3", text(main, R.id.inputTax));
    }

    @Test
    public void lowStockAlertsOffStopsTheStockNotification() {
        // POST_NOTIFICATIONS is granted first, so a missing notification can only come from the
        // alert switch.
        shadowOf(PosApplication.get()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        openSettings();
        // The first tap turns the alerts off and the later tap turns them back on, with a save
        // after each.
        tap(R.id.switchLowStockAlerts);
        tap(R.id.buttonSave);
        // Stock 2 is below the minimum of 5, so saving the product makes it low on stock.
        Product cups = new Product();
        cups.name = "Paper Cups";
        cups.stock = 2;
        cups.minimumStock = 5;
        PosApplication.get().repo().saveProduct(cups, null);
        TestEnv.settle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        tap(R.id.switchLowStockAlerts);
        tap(R.id.buttonSave);
        // Saving the same product again with alerts back on posts exactly one notification.
        PosApplication.get().repo().saveProduct(cups, null);
        TestEnv.settle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void lockPinAsksTheCurrentOneThenTheNewOneTwice() {
        // Each tap on buttonLockPin opens a new sheet. It first asks for the current PIN, then
        // after Next asks for the new PIN twice.
        prefs.setLockPin("1234");
        openSettings();
        assertEquals("A lock PIN is set (4 digits)", text(main, R.id.textPinStatus));
        tap(R.id.buttonLockPin);
        fill(sheet(), "9999");
        click(sheet(), "Next");
        // A wrong current PIN stops the change at the first step.
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());

        tap(R.id.buttonLockPin);
        fill(sheet(), "1234");
        click(sheet(), "Next");
        fill(sheet(), "2580", "2581");
        click(sheet(), "Save");
        assertEquals("The two PINs do not match", ShadowToast.getTextOfLatestToast());
        // A mismatched pair saves nothing, so the old PIN still checks.
        assertTrue(prefs.checkLockPin("1234"));

        tap(R.id.buttonLockPin);
        fill(sheet(), "1234");
        click(sheet(), "Next");
        fill(sheet(), "2580", "2580");
        click(sheet(), "Save");
        assertTrue(prefs.checkLockPin("2580"));
    }

    @Test
    public void networkPrinterStandInIsChosenOnThePrinterScreenAndTestPrintReachesIt() throws Exception {
        // The printer listens on a free port and is given a temporary spool file. Afterwards the
        // file must hold more than 1000 bytes.
        spool = Files.createTempFile("receipt-printer", ".bin");
        printer = ReceiptPrinterStandIn.start(0, spool);
        PrinterSettingsActivity screen = openPrinterFromDrawer();
        type(screen, R.id.inputNetHost, "127.0.0.1");
        type(screen, R.id.inputNetPort, String.valueOf(printer.port()));
        tap(screen, R.id.buttonSaveNetwork);
        assertEquals("Network printer 127.0.0.1:" + printer.port(), text(screen, R.id.textSelectedSummary));

        tap(screen, R.id.buttonTestPrint);
        // Printing runs asynchronously, so the test waits for one job at the printer and then for
        // the success toast.
        TestEnv.await(() -> printer.jobs() == 1);
        TestEnv.await(() -> "Receipt printed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(Files.size(spool) > 1000);
    }

    @Test
    public void printerScreenRefusesAnEmptyHostOrBadPortAndSaysWhenNoPrinterAnswers() throws Exception {
        PrinterSettingsActivity screen = openPrinterFromDrawer();
        assertEquals("No printer selected", text(screen, R.id.textSelectedSummary));
        // With no printer saved, Test Print reports that no receipt printer is set up.
        tap(screen, R.id.buttonTestPrint);
        TestEnv.await(() -> "No receipt printer is set up".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // A lone space counts as an empty host and is refused.
        type(screen, R.id.inputNetHost, " ");
        tap(screen, R.id.buttonSaveNetwork);
        assertEquals("Enter the printer's address", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.inputNetHost, "127.0.0.1");
        // 70000 is above 65535, the largest TCP port, so it is refused. Neither refusal saved a
        // printer type.
        type(screen, R.id.inputNetPort, "70000");
        tap(screen, R.id.buttonSaveNetwork);
        assertEquals("Enter a port from 1 to 65535", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getPrinterType());

        // A port where no printer listens any more.
        ReceiptPrinterStandIn gone = ReceiptPrinterStandIn.start(0, Files.createTempFile("gone", ".bin"));
        int port = gone.port();
        gone.close();
        type(screen, R.id.inputNetPort, String.valueOf(port));
        tap(screen, R.id.buttonSaveNetwork);
        tap(screen, R.id.buttonTestPrint);
        String refused = "Printer at 127.0.0.1:" + port + " is not reachable";
        TestEnv.await(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aPairedBluetoothPrinterIsChosenWithOneTap() {
        // Bluetooth is set up on the shadows before Settings opens: permission granted, adapter
        // on, and one bonded device named Counter Printer. The printer screen therefore lists
        // exactly one row.
        shadowOf(PosApplication.get()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(device).setName("Counter Printer");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        openSettings();
        tap(R.id.buttonPrinter);
        PrinterSettingsActivity screen = follow(PrinterSettingsActivity.class);
        LinearLayout list = screen.findViewById(R.id.containerBluetoothDevices);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Counter Printer", text(row, R.id.textName));
        assertFalse(((RadioButton) row.findViewById(R.id.radioSelected)).isChecked());
        // Tapping the row itself selects the device. Prefs then store the type bluetooth and its
        // MAC, and the first row, read again, shows its radio checked.
        row.performClick();
        TestEnv.settle();

        assertEquals("bluetooth", prefs.getPrinterType());
        assertEquals("00:11:22:AA:BB:CC", prefs.getPrinterBluetoothMac());
        assertEquals("Bluetooth printer 00:11:22:AA:BB:CC", text(screen, R.id.textSelectedSummary));
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.radioSelected)).isChecked());
    }

    @Test
    public void permissionsAndUninstallProtectionOpenTheirScreens() {
        openSettings();
        assertEquals("Uninstall protection is off: the app and its data can be uninstalled",
                text(main, R.id.textUninstallProtectHint));
        tap(R.id.buttonPermissions);
        follow(PermissionsActivity.class);

        tap(R.id.buttonUninstallProtect);
        // Uninstall protection asks for device admin through a started-for-result
        // ACTION_ADD_DEVICE_ADMIN intent that names AdminReceiver.
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, consent.getAction());
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        assertEquals(admin, consent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The owner agreed: back on Settings the status says so.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // Pause then resume makes Settings read its status again. DevicePolicyManager now reports
        // AdminReceiver as an active admin, so the hint changes and the button is disabled.
        pos.pause().resume();
        TestEnv.settle();
        assertEquals("Uninstall protection is on", text(main, R.id.textUninstallProtectHint));
        assertFalse(main.findViewById(R.id.buttonUninstallProtect).isEnabled());
    }

    // ---- helpers ----

    private void openSettings() {
        tap(R.id.drawerItemSettings);
        // Settings opens as a section inside MainActivity, and currentSection confirms the drawer
        // tap chose it.
        assertEquals(R.id.nav_settings, main.currentSection());
    }

    private PrinterSettingsActivity openPrinterFromDrawer() {
        tap(R.id.drawerItemPrinter);
        return follow(PrinterSettingsActivity.class);
    }

    /**
     * Takes the next intent started from MainActivity and checks that it targets the expected
     * class. It then builds that activity from the same intent so any extras carry over.
     */
    private <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        TestEnv.settle();
        return screen;
    }

    private void tap(int id) {
        tap(main, id);
    }

    private void type(int id, String value) {
        type(main, id, value);
    }

    /**
     * Each tap and edit is followed by TestEnv.settle, so work it triggers has run before the test
     * asserts.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        TestEnv.settle();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
        TestEnv.settle();
    }

    /** Types the values into the sheet's fields, in order. */
    private static void fill(View sheet, String... values) {
        List<EditText> fields = new ArrayList<>();
        for (View v : views(sheet, new ArrayList<>())) if (v instanceof EditText) fields.add((EditText) v);
        // Values go into the sheet's EditText fields in view-tree order. Passing more values than
        // there are fields would throw from fields.get.
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
    }
}
