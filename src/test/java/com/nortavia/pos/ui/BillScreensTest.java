/*
 * Robolectric tests that drive MainActivity in demo mode through its dashboard and bill-history
 * screens and compare what they show with bills saved through PosRepository. The bill and owed
 * helpers build bills from seeded demo products, so expected amounts follow the demo menu's
 * prices. Screens pick up changes through TestEnv.settle or TestEnv.await before any view is read.
 * History checks compare invoice numbers as sorted lists, one built by shown() from the rows on
 * screen and one by set() from the bills, so row order does not matter there. Deletes go through
 * the confirmation sheet and are then checked against the repository.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.click;
import static com.nortavia.pos.ui.Views.sheet;
import static com.nortavia.pos.ui.Views.text;
import static com.nortavia.pos.ui.Views.views;
import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The dashboard and the bill history, used from the POS shell as a shopkeeper would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class BillScreensTest {

    /**
     * One day in milliseconds, used to date a bill ten days before the history's one-month window.
     */
    private static final long DAY = 86_400_000L;

    /**
     * The running application's repository; blocking reads and saves go through TestEnv.off.
     */
    private PosRepository repo;
    /**
     * Set by open(); the view helpers below read it, so a test must call open() or openHistory()
     * before them.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // setUp does not open the POS, so history tests can save their bills before the screen
        // first loads.
        TestEnv.fresh();
        repo = PosApplication.get().repo();
        // The demo menu is seeded on first start.
        TestEnv.await(() -> TestEnv.off(repo::getAllProductsBlocking).size() == 39);
    }

    /** The POS opened in demo mode, as the sign-in screen's Demo button does. */
    private MainActivity open() {
        AppPrefs.get(PosApplication.get()).setDemoMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        main = activity;
        // settle lets the first loads post their results before a test reads any view.
        TestEnv.settle();
        return activity;
    }

    // ---- dashboard ----

    @Test
    public void dashboardShowsTodaysFiguresRecentBillsLowStockAndBestSellers() {
        // The dashboard is opened empty, then three bills are saved, so the figures below must
        // update without reopening it: one paid and one on credit today, one from an hour before
        // today began.
        open();
        assertEquals(R.id.nav_dashboard, main.currentSection());
        TestEnv.await(() -> main.findViewById(R.id.textNoBills).isShown());
        assertEquals("All tracked items are well stocked", text(main, R.id.textLowStockNames));
        assertEquals("0 alerts", text(main, R.id.textLowStockKpi));
        // Stock is set before the bills so the two soft drinks sold below count against it; the
        // small water is set to zero.
        setStock("Soft Drink 345 ml", 14);
        setStock("Mineral Water Small", 0);

        Bill old = bill(DateUtils.startOfToday() - 3_600_000L, "DINE_IN", true, 0, "", line("Family Platter", 3));
        Bill paid = bill(System.currentTimeMillis() - 60_000L, "DINE_IN", true, 0, "", line("Soft Drink 345 ml", 2));
        Bill khata = bill(System.currentTimeMillis(), "TAKE_AWAY", false, 0, "", line("Zinger Burger", 1));

        // Today: 240 paid + 550 on credit; yesterday's 6,600 is not today's.
        TestEnv.await(() -> "Rs 790".equals(text(main, R.id.textSales)));
        // Orders, paid and unpaid counts cover only today's two bills, and the hero line's average
        // is 790 / 2 = 395.
        assertEquals("2", text(main, R.id.textOrders));
        assertEquals("1", text(main, R.id.textPaid));
        assertEquals("Rs 240", text(main, R.id.textPaidAmount));
        assertEquals("1", text(main, R.id.textUnpaid));
        assertEquals("Rs 550", text(main, R.id.textUnpaidAmount));
        assertEquals("1 open customer bill", text(main, R.id.textUnpaidSub));
        assertEquals("▲ Live shift · Avg bill Rs 395", text(main, R.id.textHeroSub));

        // Recent bills, newest first, each with its status and order type.
        RecyclerView recent = main.findViewById(R.id.recyclerRecent);
        // Three rows are expected: yesterday's bill is listed among recent bills even though
        // today's figures leave it out.
        TestEnv.await(() -> recent.getChildCount() == 3);
        assertFalse(main.findViewById(R.id.textNoBills).isShown());
        // invoices() reads rows in screen order, so this checks newest first: the credit bill
        // saved now, the paid one a minute ago, then yesterday's.
        assertEquals(Arrays.asList(khata.invoiceNo, paid.invoiceNo, old.invoiceNo), invoices(recent));
        assertEquals("UNPAID", text(recent.getChildAt(0), R.id.textStatus));
        assertEquals("TAKEAWAY", text(recent.getChildAt(0), R.id.textType));
        assertEquals("Rs 550", text(recent.getChildAt(0), R.id.textTotal));
        assertEquals("PAID", text(recent.getChildAt(1), R.id.textStatus));

        // 14 - 2 sold = 12 is at the minimum; the small water is out.
        TestEnv.await(() -> "2 alerts".equals(text(main, R.id.textLowStockKpi)));
        assertTrue(main.findViewById(R.id.cardLowStock).isShown());
        assertEquals("Low Stock Alert · 2 items", text(main, R.id.textLowStock));
        assertEquals("Mineral Water Small, Soft Drink 345 ml", text(main, R.id.textLowStockNames));
        assertEquals("1 out of stock", text(main, R.id.textOutOfStock));

        // Best sellers by units sold, all time.
        ViewGroup best = main.findViewById(R.id.containerBestSellers);
        // Yesterday's bill counts here, so the platter leads with 3 x 2,200 = 6,600, ahead of 2 x
        // 120 = 240 for the soft drinks.
        assertEquals(3, best.getChildCount());
        assertEquals(Arrays.asList("#1", "Family Platter", "3 units · Rs 2,200 each", "Rs 6,600"), texts(best.getChildAt(0)));
        assertEquals(Arrays.asList("#2", "Soft Drink 345 ml", "2 units · Rs 120 each", "Rs 240"), texts(best.getChildAt(1)));
        assertEquals("Zinger Burger", texts(best.getChildAt(2)).get(1));
    }

    @Test
    public void quickActionsOpenTheCounterReportsAndStock() {
        // Each quick action is tapped from the dashboard through tapOnDashboard, so every check
        // starts from the same section.
        MainActivity shell = open();
        tapOnDashboard(R.id.actionReports);
        assertEquals(R.id.nav_reports, shell.currentSection());
        tapOnDashboard(R.id.actionStock);
        assertEquals(R.id.nav_inventory, shell.currentSection());
        // A second stock action on the dashboard must also land on inventory.
        tapOnDashboard(R.id.actionStock2);
        assertEquals(R.id.nav_inventory, shell.currentSection());

        // New Bill is tapped last and must switch to the billing section.
        tapOnDashboard(R.id.actionNewBill);
        assertEquals(R.id.nav_billing, shell.currentSection());
    }

    /**
     * Returns to the dashboard tab and checks it is showing before the tap, so a section left open
     * by the previous tap cannot take the click.
     */
    private void tapOnDashboard(int id) {
        main.findViewById(R.id.tabDashboard).performClick();
        TestEnv.settle();
        assertEquals(R.id.nav_dashboard, main.currentSection());
        main.findViewById(id).performClick();
        TestEnv.settle();
    }

    // ---- bill history ----

    @Test
    public void historyIsSearchedAndNarrowedByThePills() {
        // Five bills: three today with different order types and payment, one from an hour before
        // today, and one ten days before the one-month mark, which the default view leaves out.
        Bill dine = bill(System.currentTimeMillis(), "DINE_IN", true, 50, "Asha", line("Zinger Burger", 1));
        Bill khata = bill(System.currentTimeMillis(), "TAKE_AWAY", false, 0, "", line("Beef Burger", 1));
        Bill delivery = bill(System.currentTimeMillis(), "DELIVERY", true, 0, "", line("Mini Platter", 1));
        Bill yesterday = bill(DateUtils.startOfToday() - 3_600_000L, "DINE_IN", true, 0, "", line("Large Fries", 2));
        Bill older = bill(DateUtils.oneMonthAgo() - 10 * DAY, "DINE_IN", true, 0, "", line("Regular Fries", 1));
        openHistory();

        // The last month, searched by customer or invoice number.
        assertEquals(set(dine, khata, delivery, yesterday), shown());
        // The summary adds totals after discount: 500 (550 less the 50 discount) + 650 + 1,200 +
        // 600 = 2,950, while the discount line shows the 50 on its own.
        assertEquals("4 Bills · Rs 2,950", text(main, R.id.textHistorySummary));
        assertEquals("Rs 50", text(main, R.id.textHistoryDiscount));
        // A lower-case query finds the customer Asha, so the search ignores case.
        search("asha");
        assertEquals(set(dine), shown());
        // Dropping the first three characters of the invoice number still finds that bill, so the
        // search matches inside the number.
        search(khata.invoiceNo.substring(3));
        assertEquals(set(khata), shown());
        search("nobody");
        assertEquals(set(), shown());
        assertEquals("No Orders Found\nTry clearing a filter or changing your search.", text(main, R.id.textEmpty));
        assertTrue(main.findViewById(R.id.textEmpty).isShown());
        // An empty query restores the month's four bills before the pills are tried.
        search("");

        // Each pill replaces the previous one rather than adding to it: Khata after Paid shows
        // only the unpaid bill.
        pill(R.id.pillHistPaid);
        assertEquals(set(dine, delivery, yesterday), shown());
        pill(R.id.pillHistKhata);
        assertEquals(set(khata), shown());
        // The summary follows the pill: one bill of 650.
        assertEquals("1 Bills · Rs 650", text(main, R.id.textHistorySummary));
        pill(R.id.pillHistDineIn);
        assertEquals(set(dine, yesterday), shown());
        pill(R.id.pillHistTakeaway);
        assertEquals(set(khata), shown());
        pill(R.id.pillHistDelivery);
        assertEquals(set(delivery), shown());
        // The selected pill's text turns white while the others, All included, use qt_ink_2.
        assertEquals(main.getColor(R.color.white), ((TextView) main.findViewById(R.id.pillHistDelivery)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.qt_ink_2), ((TextView) main.findViewById(R.id.pillHistAll)).getCurrentTextColor());

        // A pill keeps the search; All clears it, the search box with it.
        search("asha");
        pill(R.id.pillHistDineIn);
        assertEquals(set(dine), shown());
        pill(R.id.pillHistAll);
        assertEquals(set(dine, khata, delivery, yesterday), shown());
        assertEquals("", text(main, R.id.inputHistorySearch));
        assertEquals("Filter", text(main, R.id.buttonHistoryFilter));
    }

    @Test
    public void filterSheetNarrowsByDateMethodTypeStatusAndDiscount() {
        // The same five bills as the search test, with no customer names.
        Bill dine = bill(System.currentTimeMillis(), "DINE_IN", true, 50, "", line("Zinger Burger", 1));
        Bill khata = bill(System.currentTimeMillis(), "TAKE_AWAY", false, 0, "", line("Beef Burger", 1));
        Bill delivery = bill(System.currentTimeMillis(), "DELIVERY", true, 0, "", line("Mini Platter", 1));
        Bill yesterday = bill(DateUtils.startOfToday() - 3_600_000L, "DINE_IN", true, 0, "", line("Large Fries", 2));
        Bill older = bill(DateUtils.oneMonthAgo() - 10 * DAY, "DINE_IN", true, 0, "", line("Regular Fries", 1));
        openHistory();

        // The sheet opens on the filters in force: changing only the date keeps the Khata pill's.
        pill(R.id.pillHistKhata);
        View sheet = openFilters();
        spinners(sheet).get(0).setSelection(0);
        click(sheet, "Apply");
        assertEquals(set(khata), shown());

        // filter() sets all five spinners, so each call replaces the previous call's choices
        // instead of adding to them.
        filter(0, 0, 0, 0, 0); // today
        assertEquals(set(dine, khata, delivery), shown());
        assertEquals("Filter · Active", text(main, R.id.buttonHistoryFilter));
        filter(1, 0, 0, 0, 0); // yesterday
        assertEquals(set(yesterday), shown());
        filter(2, 3, 0, 0, 0); // this week, UNPAID as the method
        assertEquals(set(khata), shown());
        filter(0, 0, 2, 0, 0); // delivery
        assertEquals(set(delivery), shown());
        filter(0, 0, 0, 1, 0); // paid
        // Paid with the date still on today drops yesterday's paid bill, leaving the dine-in and
        // delivery bills.
        assertEquals(set(dine, delivery), shown());
        filter(0, 0, 0, 0, 1); // discounted
        assertEquals(set(dine), shown());
        assertEquals("Rs 50", text(main, R.id.textHistoryDiscount));
        // Cash leaves out the credit bill and no discount leaves out the dine-in bill, so only
        // delivery remains.
        filter(0, 1, 0, 0, 2); // cash, no discount
        assertEquals(set(delivery), shown());

        // A custom date is that one day.
        sheet = openFilters();
        spinners(sheet).get(0).setSelection(4);
        // Only From date is picked here; no To date is given for a single day.
        pickDate(sheet, "From date", yesterday.createdAt);
        click(sheet, "Apply");
        assertEquals(set(yesterday), shown());

        // A custom range picked in the date pickers reaches back past last month.
        sheet = openFilters();
        spinners(sheet).get(0).setSelection(5);
        // From is the older bill's day and To is yesterday, so today's three bills fall outside
        // the range.
        pickDate(sheet, "From date", older.createdAt);
        pickDate(sheet, "To date", yesterday.createdAt);
        click(sheet, "Apply");
        assertEquals(set(older, yesterday), shown());

        // Clear Filters is checked with a search active: it must reset the filters and empty the
        // search box, restoring the month's four bills.
        search("nobody");
        assertEquals(set(), shown());
        click(openFilters(), "Clear Filters");
        assertEquals(set(dine, khata, delivery, yesterday), shown());
        assertEquals("", text(main, R.id.inputHistorySearch));
        assertEquals("Filter", text(main, R.id.buttonHistoryFilter));
    }

    @Test
    public void deletingABillAsksFirstThenRemovesItAndItsItems() {
        // The kept bill is 550 and the deleted one 2 x 1,200, for 2,950 together.
        Bill keep = bill(System.currentTimeMillis() - 60_000L, "DINE_IN", true, 0, "", line("Zinger Burger", 1));
        Bill gone = bill(System.currentTimeMillis(), "DELIVERY", true, 0, "", line("Mini Platter", 2));
        openHistory();
        assertEquals("2 Bills · Rs 2,950", text(main, R.id.textHistorySummary));

        // row() waits for the list before finding the bill's row; the delete button only opens a
        // confirmation sheet.
        row(gone).findViewById(R.id.buttonDelete).performClick();
        TestEnv.settle();
        withText(sheet(), "Delete bill?");
        click(sheet(), "Cancel");
        // Cancel must leave both bills in place.
        assertEquals(set(keep, gone), shown());

        row(gone).findViewById(R.id.buttonDelete).performClick();
        TestEnv.settle();
        click(sheet(), "Delete");
        // The list is awaited rather than read at once, because the row goes only after the delete
        // completes.
        TestEnv.await(() -> shown().equals(set(keep)));
        assertEquals("1 Bills · Rs 550", text(main, R.id.textHistorySummary));
        // The repository must hold neither the bill nor any of its items, while the kept bill
        // keeps its single item.
        assertNull(TestEnv.off(() -> repo.billById(gone.id)));
        assertTrue(TestEnv.off(() -> repo.itemsOf(gone.id)).isEmpty());
        assertEquals(1, TestEnv.off(() -> repo.itemsOf(keep.id)).size());
    }

    // ---- helpers ----

    private void openHistory() {
        // open() sets demo mode and builds the POS; the Bills tab then shows the history section.
        open();
        main.findViewById(R.id.tabBills).performClick();
        TestEnv.settle();
        assertEquals(R.id.nav_history, main.currentSection());
    }

    /**
     * The history filters as the text changes; settle lets the list rebind before it is read.
     */
    private void search(String query) {
        ((EditText) main.findViewById(R.id.inputHistorySearch)).setText(query);
        TestEnv.settle();
    }

    private void pill(int id) {
        main.findViewById(id).performClick();
        TestEnv.settle();
    }

    /**
     * Checks the sheet's title so a test fails here, not later, if a different sheet opened.
     */
    private View openFilters() {
        main.findViewById(R.id.buttonHistoryFilter).performClick();
        TestEnv.settle();
        View sheet = sheet();
        withText(sheet, "Filter Sales History");
        return sheet;
    }

    /** Picks the five spinner positions (date, method, order type, status, discount), then Apply. */
    private View filter(int... positions) {
        // Only as many spinners as positions given are set; the others keep the sheet's current
        // choices.
        View sheet = openFilters();
        List<Spinner> spinners = spinners(sheet);
        for (int i = 0; i < positions.length; i++) spinners.get(i).setSelection(positions[i]);
        click(sheet, "Apply");
        return sheet;
    }

    /**
     * Opens the date picker from the sheet's button, sets it to the day of when in the default
     * time zone and confirms; Calendar's zero-based month is what updateDate takes.
     */
    private static void pickDate(View sheet, String button, long when) {
        click(sheet, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.settle();
    }

    /**
     * Collects the sheet's Spinners in view-tree order; the count check makes a layout that adds
     * or drops one fail here rather than shift the positions filter() relies on.
     */
    private static List<Spinner> spinners(View sheet) {
        List<Spinner> out = new ArrayList<>();
        for (View v : views(sheet, new ArrayList<>())) if (v instanceof Spinner) out.add((Spinner) v);
        assertEquals(5, out.size());
        return out;
    }

    /**
     * Looks up a seeded product by exact name and fails the test at once if there is none.
     */
    private Product product(String name) {
        for (Product p : TestEnv.off(repo::getAllProductsBlocking)) if (p.name.equals(name)) return p;
        throw new AssertionError("no product " + name);
    }

    /**
     * The save is given null as its second argument; settle lets it land before bills that depend
     * on this stock are saved.
     */
    private void setStock(String name, int stock) {
        Product p = product(name);
        p.stock = stock;
        repo.saveProduct(p, null);
        TestEnv.settle();
    }

    /**
     * A bill line copies id, name and price from the stored product, so totals follow the seeded
     * prices.
     */
    private BillItem line(String name, int qty) {
        Product p = product(name);
        BillItem item = new BillItem();
        item.productId = p.id;
        item.name = p.name;
        item.price = p.price;
        item.qty = qty;
        return item;
    }

    /** A bill saved as the counter saves it, off the main thread. */
    private Bill bill(long at, String orderType, boolean paid, double discount, String customer,
                      BillItem... items) {
        // Subtotal sums price x qty over the lines; the discount goes in both discount and
        // discountAmount and is taken off the total, e.g. 550 - 50 = 500 for the discounted
        // dine-in bill.
        Bill b = new Bill();
        b.customerName = customer;
        b.createdAt = at;
        b.orderType = orderType;
        for (BillItem i : items) b.subtotal += i.price * i.qty;
        b.discountAmount = discount;
        b.discount = discount;
        b.total = b.subtotal - discount;
        b.paid = paid;
        // Paid bills are always CASH; unpaid ones carry UNPAID, which the filter sheet's UNPAID
        // method selects.
        b.paymentMethod = paid ? "CASH" : "UNPAID";
        // The id returned by the save is kept on the bill; invoiceNo is not set here, and the
        // tests read it from b after this save.
        b.id = TestEnv.off(() -> repo.saveBillBlocking(b, Arrays.asList(items)));
        return b;
    }

    /** The invoice numbers the history shows, once it shows as many rows as its adapter has. */
    private List<String> shown() {
        // The tall screen qualifier lets every row be laid out at once, which this wait on child
        // count depends on; the numbers are sorted so order does not matter.
        RecyclerView list = main.findViewById(R.id.recyclerBills);
        TestEnv.await(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return sorted(invoices(list));
    }

    /**
     * Reads rows in screen order; the dashboard test uses this directly to check order, while
     * shown() sorts it.
     */
    private static List<String> invoices(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.textInvoice));
        return out;
    }

    /**
     * Sorted invoice numbers of the given bills, in the form shown() returns; no bills gives an
     * empty list.
     */
    private static List<String> set(Bill... bills) {
        List<String> out = new ArrayList<>();
        for (Bill b : bills) out.add(b.invoiceNo);
        return sorted(out);
    }

    /**
     * Sorts in place by natural order and returns the same list.
     */
    private static List<String> sorted(List<String> list) {
        list.sort(null);
        return list;
    }

    /**
     * shown() runs first so every row is laid out; the bill's row is then found by its invoice
     * text.
     */
    private View row(Bill bill) {
        RecyclerView list = main.findViewById(R.id.recyclerBills);
        shown();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (bill.invoiceNo.equals(text(list.getChildAt(i), R.id.textInvoice))) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + bill.invoiceNo);
    }

    /**
     * Every TextView under root in tree order, e.g. rank, name, units line and amount for a
     * best-seller row.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, new ArrayList<>())) if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        return out;
    }

    // ---- deleting a Khata bill, searching notes and customer codes ----

    @Test
    public void deletingAnUnpaidCustomerBillTakesItsDebtOffTheKhata() {
        // The customer is saved first so its customerCode, read after settle, can be put on both
        // bills.
        LedgerCustomer asha = new LedgerCustomer();
        asha.name = "Asha";
        repo.saveLedgerCustomer(asha, null);
        TestEnv.settle();
        Bill kept = owed(asha.customerCode, "", line("Beef Burger", 1));
        Bill gone = owed(asha.customerCode, "", line("Zinger Burger", 1));
        // Both unpaid bills count against the customer: 650 + 550 = 1,200.
        assertEquals(1200, TestEnv.off(() -> repo.ledgerBalanceBlocking(asha.id)), 0.001);
        openHistory();

        row(gone).findViewById(R.id.buttonDelete).performClick();
        TestEnv.settle();
        click(sheet(), "Delete");
        TestEnv.await(() -> shown().equals(set(kept)));
        // Deleting the 550 bill must leave 650 owed and a single ledger entry.
        assertEquals(650, TestEnv.off(() -> repo.ledgerBalanceBlocking(asha.id)), 0.001);
        assertEquals(1, TestEnv.off(() -> repo.ledgerEntriesBlocking(asha.id)).size());
    }

    @Test
    public void historySearchFindsANoteAndACustomerCode() {
        // Codes 7 and 12 are put on the bills without saving customers; the paid third bill must
        // match none of the searches.
        Bill noted = owed(7, "Extra sauce", line("Zinger Burger", 1));
        Bill coded = owed(12, "", line("Beef Burger", 1));
        bill(System.currentTimeMillis(), "DINE_IN", true, 0, "", line("Large Fries", 1));
        openHistory();
        search("extra sauce");
        assertEquals(set(noted), shown());
        // 12 must find only the bill on code 12, and #7 only the bill on code 7.
        search("12");
        assertEquals(set(coded), shown());
        search("#7");
        assertEquals(set(noted), shown());
    }

    /** An unpaid bill on a customer code, with a note, saved as the counter saves it. */
    private Bill owed(int customerCode, String note, BillItem... items) {
        // Like bill() but unpaid and with no discount, so total equals subtotal; the note and
        // customer code are what the search tests look for.
        Bill b = new Bill();
        b.customerCode = customerCode;
        b.notes = note;
        b.createdAt = System.currentTimeMillis();
        b.orderType = "TAKE_AWAY";
        for (BillItem i : items) b.subtotal += i.price * i.qty;
        b.total = b.subtotal;
        b.paymentMethod = "UNPAID";
        b.id = TestEnv.off(() -> repo.saveBillBlocking(b, Arrays.asList(items)));
        return b;
    }
}
