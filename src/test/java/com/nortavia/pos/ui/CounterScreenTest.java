/*
 * Drives the counter section of MainActivity under Robolectric the way a cashier would: tapping
 * category chips, typing searches, tapping product tiles and working the checkout, hold and
 * held-order sheets, then reading the result back from views and from the repository. Each test
 * starts from TestEnv.fresh(), waits for the seeded menu, builds the activity and clears toasts.
 * Product filtering and saves finish asynchronously, so every helper settles the looper after
 * acting, and checks on the grid wait rather than read once. Stock caps are written with stock()
 * before the counter opens, so the grid and the cart see them.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.LedgerEntry;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.model.CartItem;
import com.nortavia.pos.print.PrinterConnectionType;
import com.nortavia.pos.ui.billing.BillingViewModel;
import com.nortavia.pos.ui.products.ProductEditorActivity;
import com.nortavia.pos.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.ReceiptPrinterStandIn;

/** The counter: selling from the product grid and checking out a bill, as a cashier does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CounterScreenTest {

    /**
     * Context from TestEnv.fresh(); tests write tax settings straight into its preferences file.
     */
    private Context app;
    private PosRepository repo;
    private MainActivity main;
    /**
     * Set only by the save-and-print test; null everywhere else, which is why tearDown checks both
     * fields.
     */
    private ReceiptPrinterStandIn printer;
    private Path spool;

    @Before
    public void setUp() {
        app = TestEnv.fresh();
        repo = PosApplication.get().repo();
        // The demo menu (39 products in 17 categories) is seeded on first start.
        TestEnv.await(() -> TestEnv.off(repo::getAllProductsBlocking).size() == 39);
        // Built only after the seed is confirmed, so the first bind of the grid already has all
        // products.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle();
        // Toasts raised during startup would otherwise satisfy or confuse the getTextOfLatestToast
        // assertions.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (printer != null) printer.close();
        // The spool is a temp file holding the printed bytes, so it is removed even when the test
        // fails.
        if (spool != null) Files.deleteIfExists(spool);
    }

    @Test
    public void gridIsBrowsedByCategoryAndSearchAndTapsAddWithinTheStock() {
        stock("Mineral Water Small", 2);
        stock("Mineral Water Large", 0);
        openCounter();
        RecyclerView grid = main.findViewById(R.id.recyclerProducts);
        TestEnv.await(() -> grid.getAdapter().getItemCount() == 39);
        // 17 seeded categories plus the "All" chip used later in this test.
        assertEquals(18, ((ViewGroup) main.findViewById(R.id.chipGroupCategories)).getChildCount());

        chip("Beverages").performClick();
        assertTiles("Soft Drink 345 ml", "Soft Drink 1.5 L", "Mineral Water Small", "Mineral Water Large");
        search("water");
        assertTiles("Mineral Water Small", "Mineral Water Large");

        // Stock is 2, so the third tap is refused with a toast and the badge stays at 2.
        for (int i = 0; i < 3; i++) tile("Mineral Water Small").performClick();
        TestEnv.settle();
        assertEquals("Only 2 of Mineral Water Small in stock", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(tile("Mineral Water Small"), R.id.textCartQtyBadge));
        View out = tile("Mineral Water Large");
        assertTrue(out.findViewById(R.id.textUnavailable).isShown());
        // A tap on a sold-out tile adds nothing: its badge stays hidden and the bar still counts
        // 2.
        out.performClick();
        TestEnv.settle();
        assertFalse(out.findViewById(R.id.textCartQtyBadge).isShown());
        assertEquals("2 items", text(main, R.id.textBarCount));

        // Untracked stock has no cap; a category without a match shows the empty state.
        search("shawarma");
        assertTiles();
        assertTrue(main.findViewById(R.id.boxEmptyState).isShown());
        // "All" drops the category filter but keeps the "shawarma" query, so all three shawarmas
        // appear.
        chip("All").performClick();
        assertTiles("Chicken Shawarma", "Zinger Shawarma", "Cheese Shawarma");
        for (int i = 0; i < 5; i++) tile("Chicken Shawarma").performClick();
        TestEnv.settle();
        // 2 waters already in the cart plus 5 shawarmas.
        assertEquals("7 items", text(main, R.id.textBarCount));
        assertEquals("Rs 1,870", text(main, R.id.textBarTotal)); // 2 x 60 + 5 x 350

        // The sale stays open while the cashier looks at another section.
        main.findViewById(R.id.tabDashboard).performClick();
        TestEnv.settle();
        main.findViewById(R.id.tabCounter).performClick();
        TestEnv.settle();
        assertEquals("7 items", text(main, R.id.textBarCount));
    }

    @Test
    public void checkoutSheetEditsTheCartWithDiscountAndTaxAndRefusesAnEmptyCart() {
        // Written before the counter opens so the checkout sheet computes tax at 5%.
        app.getSharedPreferences(AppPrefs.FILE, Context.MODE_PRIVATE).edit().putFloat("tax_percent", 5f).commit();
        stock("Soft Drink 345 ml", 3);
        openCounter();
        // Checkout with an empty cart does not open the sheet; it only shows this toast.
        main.findViewById(R.id.buttonCheckout).performClick();
        TestEnv.settle();
        assertEquals("Add a product to the bill first", ShadowToast.getTextOfLatestToast());

        add("Zinger Burger", 2);
        add("Large Fries", 1);
        add("Soft Drink 345 ml", 1);
        View sheet = openSheet();
        assertEquals(3, cartRows(sheet).getChildCount());
        assertEquals("4 items", text(sheet, R.id.textSheetCount));

        // The line starts at 1 with a cap of 3: two taps reach 3 and the third is refused with the
        // toast asserted below.
        click(cartRow(sheet, "Soft Drink 345 ml"), R.id.buttonPlus);
        click(cartRow(sheet, "Soft Drink 345 ml"), R.id.buttonPlus);
        click(cartRow(sheet, "Soft Drink 345 ml"), R.id.buttonPlus);
        assertEquals("3", text(cartRow(sheet, "Soft Drink 345 ml"), R.id.textQty));
        assertEquals("Only 3 of Soft Drink 345 ml in stock", ShadowToast.getTextOfLatestToast());
        // Minus lowers Zinger Burger from 2 to 1 without removing the line.
        click(cartRow(sheet, "Zinger Burger"), R.id.buttonMinus);
        assertEquals("1", text(cartRow(sheet, "Zinger Burger"), R.id.textQty));
        click(cartRow(sheet, "Large Fries"), R.id.buttonMinus); // from 1 to 0 removes the line
        assertNull(findCartRow(sheet, "Large Fries"));
        assertEquals("Rs 910", text(sheet, R.id.textSubtotal)); // 550 + 3 x 120

        // A flat discount: 910 - 110 = 800, and tax is taken on the discounted 800.
        type(sheet, R.id.inputDiscount, "110");
        assertEquals("Rs 110", text(sheet, R.id.textDiscount));
        assertEquals("Rs 40", text(sheet, R.id.textTax)); // 5% of 800
        assertEquals("Rs 840", text(sheet, R.id.textGrandTotal));
        assertEquals("Rs 840", text(main, R.id.textBarTotal));
        // A new discount type starts from nothing; then 10% of 910.
        sheet.findViewById(R.id.chipDiscountPercent).performClick();
        TestEnv.settle();
        assertEquals("", text(sheet, R.id.inputDiscount));
        // With no discount typed: 910 plus 5% tax of 45.5 gives 955.5.
        assertEquals("Rs 955.5", text(sheet, R.id.textGrandTotal));
        type(sheet, R.id.inputDiscount, "10");
        assertEquals("Rs 91", text(sheet, R.id.textDiscount));
        // 10% of 910 is 91, leaving 819; 5% of 819 is 40.95.
        assertEquals("Rs 859.95", text(sheet, R.id.textGrandTotal)); // 819 + 40.95

        // Deleting the Zinger line leaves only the soft drink line.
        click(cartRow(sheet, "Zinger Burger"), R.id.buttonDelete);
        assertEquals(1, cartRows(sheet).getChildCount());
        sheet.findViewById(R.id.buttonClearCart).performClick();
        TestEnv.settle();
        assertTrue(sheet.findViewById(R.id.textCartEmpty).isShown());
        assertEquals(0, cartRows(sheet).getChildCount());
        assertEquals("Rs 0", text(sheet, R.id.textGrandTotal));
        assertEquals("0 items", text(main, R.id.textBarCount));
        // Clearing the cart also puts the discount type back to a flat amount.
        assertTrue(((Chip) sheet.findViewById(R.id.chipDiscountAmount)).isChecked());

        // Print with an empty cart saves nothing: no bill exists afterwards.
        sheet.findViewById(R.id.buttonPrint).performClick();
        TestEnv.settle();
        assertEquals("The cart is empty", ShadowToast.getTextOfLatestToast());
        assertNull(TestEnv.off(repo::lastBill));
    }

    @Test
    public void saveStoresTheBillMovesStockAndDashboardAndPrintsTheReceipt() throws Exception {
        spool = Files.createTempFile("receipt-printer", ".bin");
        // Port 0 is passed and the real listening port is read back through port() for the printer
        // settings.
        printer = ReceiptPrinterStandIn.start(0, spool);
        AppPrefs prefs = AppPrefs.get(app);
        prefs.setPrinterType(PrinterConnectionType.NETWORK.key);
        prefs.setPrinterHost("127.0.0.1");
        prefs.setPrinterPort(printer.port());
        // Saved before the counter opens; later lines read asha.customerCode and asha.id, so the
        // save is expected to fill them on this object.
        LedgerCustomer asha = new LedgerCustomer();
        asha.name = "Asha";
        repo.saveLedgerCustomer(asha, null);
        TestEnv.settle();

        openCounter();
        add("Soft Drink 345 ml", 2);
        add("Zinger Burger", 1);
        View sheet = openSheet();
        sheet.findViewById(R.id.segOrderTakeaway).performClick();
        sheet.findViewById(R.id.segCheckoutUnpaid).performClick();
        sheet.findViewById(R.id.chipJazzCash).performClick();
        type(sheet, R.id.inputCustomerCode, String.valueOf(asha.customerCode));
        type(sheet, R.id.inputOrderNote, "No ice");
        sheet.findViewById(R.id.chipDiscountPercent).performClick();
        type(sheet, R.id.inputDiscount, "10");
        sheet.findViewById(R.id.buttonPrint).performClick();

        TestEnv.await(() -> TestEnv.off(repo::lastBill) != null);
        Bill bill = TestEnv.off(repo::lastBill);
        assertEquals("TAKE_AWAY", bill.orderType);
        assertFalse(bill.paid);
        assertEquals("JAZZCASH", bill.paymentMethod);
        assertEquals(asha.customerCode, bill.customerCode);
        assertEquals("No ice", bill.notes);
        assertEquals("PERCENT", bill.discountType);
        // 2 x 120 + 550 = 790, so 10% off is 79; the total shows no tax is added here.
        assertEquals(79, bill.discountAmount, 0.001);
        assertEquals(711, bill.total, 0.001); // 790 less 10%
        List<BillItem> items = TestEnv.off(() -> repo.itemsOf(bill.id));
        assertEquals(2, items.size());
        // 46 is the seeded stock less the 2 sold.
        assertEquals(46, stored("Soft Drink 345 ml").stock);
        // -1 shows the sale is taken off stock with no floor at zero.
        assertEquals(-1, stored("Zinger Burger").stock);
        // An unpaid bill with a customer code adds one ledger entry for the bill total.
        List<LedgerEntry> khata = TestEnv.off(() -> repo.ledgerEntriesBlocking(asha.id));
        assertEquals(1, khata.size());
        assertEquals(711, khata.get(0).amount, 0.001);

        TestEnv.await(() -> printer.jobs() == 1);
        TestEnv.await(() -> "Receipt printed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After a successful save the checkout sheet is closed and the cart emptied.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0 items", text(main, R.id.textBarCount));
        // The first bill took number 1, so the badge now shows the next one.
        assertEquals("000002", text(main, R.id.textInvoiceNumber));
        search("Soft Drink 345");
        TestEnv.await(() -> "46".contentEquals(text(tile("Soft Drink 345 ml"), R.id.textStockAlert)));

        main.openSection(R.id.nav_dashboard);
        TestEnv.settle();
        TestEnv.await(() -> "1".contentEquals(text(main, R.id.textOrders)));
        // The unpaid bill counts toward both the unpaid count and the unpaid amount.
        assertEquals("1", text(main, R.id.textUnpaid));
        assertEquals("Rs 711", text(main, R.id.textUnpaidAmount));
    }

    @Test
    public void aSnapshotOfTheCartIsRestoredWhole() {
        // Zero tax so the bar total equals the plain line sum.
        app.getSharedPreferences(AppPrefs.FILE, Context.MODE_PRIVATE).edit().putFloat("tax_percent", 0f).commit();
        stock("Mineral Water Small", 2);
        openCounter();
        add("Mineral Water Small", 2);
        add("Beef Burger", 3);
        BillingViewModel vm = new ViewModelProvider(main).get(BillingViewModel.class);
        // Taken before the cart is cleared; restore later brings back these lines.
        List<CartItem> held = vm.snapshot();

        View sheet = openSheet();
        sheet.findViewById(R.id.buttonClearCart).performClick();
        TestEnv.settle();
        assertEquals("0 items", text(main, R.id.textBarCount));

        vm.restore(held);
        TestEnv.settle();
        assertEquals("5 items", text(main, R.id.textBarCount));
        assertEquals("Rs 2,070", text(main, R.id.textBarTotal)); // 2 x 60 + 3 x 650
        assertEquals(2, cartRows(sheet).getChildCount());
        assertEquals("3", text(cartRow(sheet, "Beef Burger"), R.id.textQty));
        // The stock cap came back with the line.
        click(cartRow(sheet, "Mineral Water Small"), R.id.buttonPlus);
        assertEquals("2", text(cartRow(sheet, "Mineral Water Small"), R.id.textQty));
        // Edits after the restore leave the snapshot as it was.
        click(cartRow(sheet, "Beef Burger"), R.id.buttonDelete);
        // Restoring the same snapshot again still gives all 5 items.
        vm.restore(held);
        TestEnv.settle();
        assertEquals("5 items", text(main, R.id.textBarCount));
    }

    // ---- helpers ----

    private void openCounter() {
        main.findViewById(R.id.tabCounter).performClick();
        TestEnv.settle();
        // Confirms the tab really switched to the billing section before a test acts on it.
        assertEquals(R.id.nav_billing, main.currentSection());
    }

    private void search(String query) {
        ((EditText) main.findViewById(R.id.inputSearch)).setText(query);
        TestEnv.settle();
    }

    /** Finds the product by search and taps its tile. */
    private void add(String name, int taps) {
        // The search is cleared afterwards so the next call and later grid checks start from the
        // full list.
        search(name);
        for (int i = 0; i < taps; i++) tile(name).performClick();
        search("");
    }

    private View chip(String label) {
        ViewGroup group = main.findViewById(R.id.chipGroupCategories);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Chips are matched by their exact label; a missing chip fails the test at once.
            if (label.contentEquals(((TextView) group.getChildAt(i)).getText())) return group.getChildAt(i);
        }
        throw new AssertionError("no chip " + label);
    }

    /** Waits for the grid to show exactly these products (Room filters off the main thread). */
    private void assertTiles(String... expected) {
        RecyclerView grid = main.findViewById(R.id.recyclerProducts);
        Set<String> want = new HashSet<>(Arrays.asList(expected));
        Set<String> shown = new HashSet<>();
        // Up to 200 rounds of 25 ms, about 5 seconds, before failing.
        for (int round = 0; round < 200; round++) {
            TestEnv.settle();
            shown.clear();
            for (int i = 0; i < grid.getChildCount(); i++) shown.add(text(grid.getChildAt(i), R.id.textName));
            // The adapter count is checked too, so products bound off screen or a repeated name
            // cannot make a wrong list pass.
            if (shown.equals(want) && grid.getAdapter().getItemCount() == want.size()) return;
            sleep();
        }
        // Fails with the last seen set, which reads as a diff against the expected names.
        assertEquals(want, shown);
    }

    private View tile(String name) {
        RecyclerView grid = main.findViewById(R.id.recyclerProducts);
        // A one-slot array lets the lambda store the found view, since a lambda cannot assign a
        // local.
        View[] found = {null};
        TestEnv.await(() -> (found[0] = child(grid, name)) != null);
        return found[0];
    }

    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    private View openSheet() {
        main.findViewById(R.id.buttonCheckout).performClick();
        TestEnv.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The decor view lets findViewById reach any view inside the dialog's content.
        return dialog.getWindow().getDecorView();
    }

    private static RecyclerView cartRows(View sheet) {
        // Settles first so pending cart list updates are bound before rows are read.
        TestEnv.settle();
        return sheet.findViewById(R.id.recyclerCart);
    }

    private static View findCartRow(View sheet, String name) {
        return child(cartRows(sheet), name);
    }

    private static View cartRow(View sheet, String name) {
        View row = findCartRow(sheet, name);
        // Unlike findCartRow, a missing line is a test failure here.
        if (row == null) throw new AssertionError("no cart line " + name);
        return row;
    }

    private static View child(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the exact text of textName, so partial names do not match.
            if (name.equals(text(list.getChildAt(i), R.id.textName))) return list.getChildAt(i);
        }
        return null;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestEnv.settle();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
        TestEnv.settle();
    }

    private Product stored(String name) {
        // Reads all products from the repository off the main thread each call, so stock values
        // are current.
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals(name)) return p;
        throw new AssertionError("no product " + name);
    }

    private void stock(String name, int stock) {
        Product p = stored(name);
        p.stock = stock;
        // Null is passed as the second argument; the following settle lets the save finish.
        repo.saveProduct(p, null);
        TestEnv.settle();
    }

    // ---- held orders, invoice number, new customer, long press ----

    @Test
    public void ordersAreHeldWithANameAndTableThenResumedDeletedOrCleared() {
        openCounter();
        // Hold with an empty cart is refused with the same toast as checkout.
        main.findViewById(R.id.buttonBarHold).performClick();
        TestEnv.settle();
        assertEquals("Add a product to the bill first", ShadowToast.getTextOfLatestToast());

        add("Zinger Burger", 2);
        View hold = openHold(main.findViewById(R.id.buttonBarHold));
        // 2 x 550 = 1,100.
        assertEquals("2 items · Rs 1,100", text(hold, R.id.textHoldSub));
        click(hold, R.id.buttonHoldConfirm); // a name is asked for first
        assertEquals("Enter a name for this order",
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) hold.findViewById(R.id.inputHoldNameLayout)).getError()));
        type(hold, R.id.inputHoldName, "Asha");
        click(hold, R.id.tileTable3);
        click(hold, R.id.buttonHoldConfirm);
        // Holding empties the cart and raises the held badge to 1.
        assertEquals("0 items", text(main, R.id.textBarCount));
        assertEquals("1", text(main, R.id.textRetailParkedBadge));

        // From the checkout sheet too; table 3 now shows as held.
        add("Beef Burger", 1);
        View sheet = openSheet();
        // Kept before the hold sheet opens, because that sheet then becomes the latest dialog.
        Dialog checkout = ShadowDialog.getLatestDialog();
        hold = openHold(sheet.findViewById(R.id.buttonHold));
        // Table 3 is taken by Asha's order, so it shows as held.
        assertEquals("Held", text(hold, R.id.textTableState3));
        type(hold, R.id.inputHoldName, "Bilal");
        click(hold, R.id.buttonHoldConfirm);
        // Holding from the checkout sheet also closes it.
        assertFalse(checkout.isShowing());
        assertEquals("2", text(main, R.id.textRetailParkedBadge));

        RecyclerView held = openHeld();
        assertEquals(2, held.getChildCount());
        // Asha's order was held first and is listed first.
        assertEquals("Asha", text(held.getChildAt(0), R.id.textHeldLabel));
        assertEquals("Table 3 · 2 items", text(held.getChildAt(0), R.id.textHeldMeta));
        assertEquals("Rs 1,100", text(held.getChildAt(0), R.id.textHeldTotal));
        assertEquals("No table · 1 item", text(held.getChildAt(1), R.id.textHeldMeta));
        click(held.getChildAt(0), R.id.buttonHeldResume);
        assertEquals("2 items", text(main, R.id.textBarCount));
        assertEquals("Rs 1,100", text(main, R.id.textBarTotal));

        // Not over a bill in progress; delete and clear take orders off the list.
        held = openHeld();
        // Resuming Asha's order removed it from the list, and its 2 items now fill the cart, so
        // resuming another is refused.
        click(held.getChildAt(0), R.id.buttonHeldResume);
        assertEquals("Hold or clear the current bill first", ShadowToast.getTextOfLatestToast());
        // Only Bilal's order was left, so one delete empties the list.
        click(held.getChildAt(0), R.id.buttonHeldDelete);
        assertEquals(0, held.getChildCount());
        assertTrue(Views.sheet().findViewById(R.id.textHeldEmpty).isShown());
        // Holds Asha's resumed order again so there is one to clear.
        hold = openHold(main.findViewById(R.id.buttonBarHold));
        type(hold, R.id.inputHoldName, "Asha");
        click(hold, R.id.buttonHoldConfirm);
        held = openHeld();
        assertEquals(1, held.getChildCount());
        click(Views.sheet(), R.id.buttonClearHeld);
        assertEquals(0, held.getChildCount());
        // With no held orders the badge is hidden rather than showing 0.
        assertFalse(main.findViewById(R.id.textRetailParkedBadge).isShown());
    }

    @Test
    public void invoiceBadgeShowsTheNextNumberAndTakesANewOne() {
        openCounter();
        // No bill exists yet, so the next number is 1.
        assertEquals("000001", text(main, R.id.textInvoiceNumber));
        main.findViewById(R.id.buttonInvoiceBadge).performClick();
        TestEnv.settle();
        assertEquals("Next invoice: INV000001", text(Views.sheet(), R.id.textInvoiceCurrentHint));
        // 0 is refused with a toast and the badge keeps 000001.
        type(Views.sheet(), R.id.inputInvoiceNumber, "0");
        Views.click(Views.sheet(), "Save");
        assertEquals("Enter a whole number from 1", ShadowToast.getTextOfLatestToast());
        assertEquals("000001", text(main, R.id.textInvoiceNumber));

        main.findViewById(R.id.buttonInvoiceBadge).performClick();
        TestEnv.settle();
        type(Views.sheet(), R.id.inputInvoiceNumber, "120");
        Views.click(Views.sheet(), "Save");
        TestEnv.await(() -> "000120".equals(text(main, R.id.textInvoiceNumber)));
        add("Zinger Burger", 1);
        openSheet().findViewById(R.id.buttonPrint).performClick();
        TestEnv.await(() -> TestEnv.off(repo::lastBill) != null);
        // The next bill takes the chosen number with the INV prefix, and the badge moves on to
        // 121.
        assertEquals("INV000120", TestEnv.off(repo::lastBill).invoiceNo);
        TestEnv.await(() -> "000121".equals(text(main, R.id.textInvoiceNumber)));
    }

    @Test
    public void newCustomerAtCheckoutIsAddedOnTheKhataFormAndItsCodeFilledIn() {
        // Asha is saved first, so the customer added at checkout is expected to get code 2.
        LedgerCustomer asha = new LedgerCustomer();
        asha.name = "Asha";
        repo.saveLedgerCustomer(asha, null);
        TestEnv.settle();
        openCounter();
        add("Zinger Burger", 1);
        View sheet = openSheet();
        sheet.findViewById(R.id.buttonNewCustomer).performClick();
        TestEnv.settle();
        View form = Views.sheet();
        Views.withText(form, "Add customer");
        // The Name field is found by its hint across all views of the form.
        for (View v : Views.views(form, new java.util.ArrayList<>())) {
            if (v instanceof EditText && "Name".contentEquals(((EditText) v).getHint())) ((EditText) v).setText("Bilal");
        }
        Views.click(form, "Save");
        // After saving, the new customer's code is filled into the checkout sheet.
        TestEnv.await(() -> "2".equals(text(sheet, R.id.inputCustomerCode)));
        assertEquals("Bilal", TestEnv.off(() -> repo.ledgerCustomerByCodeBlocking(2)).name);
    }

    @Test
    public void longPressOnASoldOutTileOpensTheEditorToRestockIt() {
        stock("Mineral Water Large", 0);
        openCounter();
        search("Mineral Water Large");
        assertTrue(tile("Mineral Water Large").findViewById(R.id.textUnavailable).isShown());
        // Held down as a finger does, past the long-press timeout.
        tile("Mineral Water Large").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // No ACTION_UP is sent, so idling past the timeout leaves the touch held and the long
        // press fires.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The editor is opened for this product's id, passed as the "product_id" extra.
        assertEquals(stored("Mineral Water Large").id, started.getLongExtra("product_id", 0));
        ProductEditorActivity editor = Robolectric.buildActivity(
                ProductEditorActivity.class, started).setup().get();
        TestEnv.settle();
        // The content root lets type() find the stock field in the editor.
        type(editor.findViewById(android.R.id.content), R.id.inputStock, "12");
        editor.findViewById(R.id.buttonSave).performClick();
        TestEnv.await(editor::isFinishing);
        assertEquals(12, stored("Mineral Water Large").stock);
        // Back on the counter the tile no longer shows as unavailable after the restock.
        TestEnv.await(() -> !tile("Mineral Water Large").findViewById(R.id.textUnavailable).isShown());
    }

    private View openHold(View button) {
        button.performClick();
        TestEnv.settle();
        View hold = Views.sheet();
        // Fails unless the latest sheet is the hold sheet.
        Views.withText(hold, "Hold order");
        return hold;
    }

    private RecyclerView openHeld() {
        main.findViewById(R.id.buttonRetailParked).performClick();
        TestEnv.settle();
        RecyclerView list = Views.sheet().findViewById(R.id.recyclerHeld);
        // A second settle lets the list bind its rows after the sheet is shown.
        TestEnv.settle();
        return list;
    }
}
