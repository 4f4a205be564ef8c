/*
 * Tests MainActivity's Reports, Expenses and Khata sections end to end. Data is seeded through
 * PosRepository, the activity is built in demo mode, and the tests then tap ids, sheet buttons and
 * fields. Shown text is compared with values worked out in the test or read back from the
 * repository. Nearly every action is followed by TestEnv.settle so saves and UI updates finish
 * before the next lookup. Views inside the latest sheet are found by hint, type or visible text
 * through the Views helpers, and currency expectations are built with rs to match the app's
 * formatting.
 */
package com.nortavia.pos.ui;

import static com.nortavia.pos.ui.Views.sheet;
import static com.nortavia.pos.ui.Views.views;
import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.ExpenseCategory;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.LedgerEntry;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Reports, Expenses and Khata, driven through MainActivity and their own views and sheets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class BackOfficeScreensTest {

    /**
     * Seed helpers use repo before start() exists, so data is in place when the activity first
     * loads its sections. activity is only set once start() runs.
     */
    private PosRepository repo;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before every test, and the settle after it lets work started during setup finish
        // before any data is seeded.
        TestEnv.fresh();
        repo = PosApplication.get().repo();
        TestEnv.settle();
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private void start() {
        // The POS opened in demo mode, as the sign-in screen's Demo button does.
        AppPrefs.get(PosApplication.get()).setDemoMode(true);
        // The demo flag is written before buildActivity, so it is already set when MainActivity is
        // created.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.settle();
    }

    /**
     * Looks the id up on the activity, so it must be visible in the current layout. A missing id
     * fails with a NullPointerException before the click.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        TestEnv.settle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rs(double amount) {
        return CurrencyFormatter.withCurrency("Rs", amount);
    }

    /**
     * Substring match over every TextView collected by views. For example, "Tea × 2" matches a row
     * reading "Tea × 2 · Rs 200".
     */
    private static boolean showsText(View root, String part) {
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return true;
        }
        return false;
    }

    /**
     * Hints must match exactly. The first EditText in traversal order with that hint wins, and a
     * miss fails with the hint in the message.
     */
    private static EditText field(View root, String hint) {
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof EditText && hint.contentEquals(((EditText) v).getHint())) return (EditText) v;
        }
        throw new AssertionError("no field " + hint);
    }

    /**
     * Returns the first view of that type in traversal order, such as the category Spinner in the
     * expense form.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        for (View v : views(root, new ArrayList<>())) if (type.isInstance(v)) return type.cast(v);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the view showing the text, or its nearest ancestor that handles taps. */
    private static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestEnv.settle();
    }

    /**
     * Must be called right after tapping a date button, because it casts the latest dialog.
     * Calendar's month is 0-based like DatePicker's, so it is passed through unchanged.
     */
    private static void pickDate(long when) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        // The latest dialog is assumed to be the date picker the previous tap opened.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the positive button applies the date, and the settle lets the screen recompute for
        // the new range.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.settle();
    }

    private Product product(String name, double price, double cost) {
        Product p = new Product();
        p.name = name;
        p.price = price;
        p.costPrice = cost;
        // The product is saved with no callback, and the settle makes the save complete before
        // bill() reads p.id.
        repo.saveProduct(p, null);
        TestEnv.settle();
        return p;
    }

    private Bill bill(long createdAt, boolean paid, int customerCode, Product p, int qty, String category) {
        BillItem i = new BillItem();
        i.productId = p.id;
        i.name = p.name;
        i.price = p.price;
        i.qty = qty;
        i.categoryName = category;
        Bill b = new Bill();
        b.createdAt = createdAt;
        b.paid = paid;
        b.customerCode = customerCode;
        // No discount or tax is applied, so subtotal and total are both price × qty. For example,
        // coffee at 300 × 2 gives 600.
        b.subtotal = b.total = p.price * qty;
        // The blocking save finishes before this returns. Tests later read id and invoiceNo from
        // the returned Bill.
        TestEnv.off(() -> repo.saveBillBlocking(b, Arrays.asList(i)));
        return b;
    }

    private void expense(long date, double amount) {
        Expense e = new Expense();
        e.title = "Gas";
        // Every seeded expense is titled Gas, and only the date and amount vary.
        e.amount = amount;
        e.date = date;
        repo.saveExpense(e, null);
        TestEnv.settle();
    }

    private List<Expense> expenses() {
        return TestEnv.value(repo.observeExpenses());
    }

    // ── Reports ──────────────────────────────────────────────────────────────

    /** One seeded sale: when, revenue, unpaid part, cost of goods. */
    private static final class Sale {
        /**
         * unpaid is the uncollected part of revenue, and cost is costPrice × qty.
         */
        final long at; final double revenue, unpaid, cost;
        Sale(long at, double revenue, double unpaid, double cost) {
            this.at = at; this.revenue = revenue; this.unpaid = unpaid; this.cost = cost;
        }
    }

    /**
     * Expectations are rebuilt from timestamps with both ends inclusive, so the test holds on any
     * weekday or day of month. For today, revenue is 200+300=500, unpaid 300 and cost 80+120=200.
     * With the 50 expense, net profit is 250, cost plus expense is 250, and there are 2 orders.
     */
    private void assertReport(List<Sale> sales, long[][] expenses, long from, long to) {
        double revenue = 0, unpaid = 0, cost = 0, spent = 0;
        int orders = 0;
        for (Sale s : sales) {
            if (s.at < from || s.at > to) continue;
            revenue += s.revenue; unpaid += s.unpaid; cost += s.cost; orders++;
        }
        for (long[] e : expenses) if (e[0] >= from && e[0] <= to) spent += e[1];
        assertEquals(rs(revenue), shown(R.id.textRevenue));
        assertEquals(String.valueOf(orders), shown(R.id.textOrders));
        assertEquals(rs(unpaid), shown(R.id.textUnpaid));
        assertEquals(rs(revenue - cost - spent), shown(R.id.textNetProfit));
        assertEquals(rs(cost + spent), shown(R.id.textCostPlusExpense));
    }

    @Test
    public void reportsForTodayWeekMonthAndACustomRange() {
        Product tea = product("Tea", 100, 40);
        Product coffee = product("Coffee", 300, 120);
        long now = System.currentTimeMillis();
        // One minute into the month keeps this sale in Month, and in Week or Today as well
        // whenever the month began that recently. assertReport filters by these timestamps, so
        // that case is covered.
        long monthStart = DateUtils.startOfMonth() + 60_000L;
        // Twelve hours before the month starts lands in the previous month, outside Today, Month
        // and the custom range on today's date.
        long lastMonth = DateUtils.startOfMonth() - 12 * 3_600_000L;
        bill(now, true, 0, tea, 2, "Hot");
        bill(now, false, 0, coffee, 1, "Cold");
        bill(monthStart, true, 0, coffee, 2, "Cold");
        bill(lastMonth, true, 0, tea, 10, "Hot");
        // Revenue and cost per bill: tea 2×100 with cost 2×40, coffee 300 unpaid with cost 120,
        // coffee 2×300 with cost 240, tea 10×100 with cost 400.
        List<Sale> sales = Arrays.asList(new Sale(now, 200, 0, 80), new Sale(now, 300, 300, 120),
                new Sale(monthStart, 600, 0, 240), new Sale(lastMonth, 1000, 0, 400));
        expense(now, 50);
        expense(lastMonth, 30);
        long[][] spent = {{now, 50}, {lastMonth, 30}};

        start();
        click(R.id.drawerItemReports);
        assertEquals(R.id.nav_reports, activity.currentSection());
        long end = DateUtils.endOfToday();
        assertReport(sales, spent, DateUtils.startOfToday(), end);
        View products = activity.findViewById(R.id.containerProducts);
        assertTrue(showsText(products, "Tea × 2"));
        // Only today's two tea cups count under Hot, since the ten-cup tea bill is last month's.
        assertTrue(showsText(activity.findViewById(R.id.containerCategories), "Hot × 2"));

        click(R.id.chipWeek);
        assertReport(sales, spent, DateUtils.startOfWeek(), end);
        click(R.id.chipMonth);
        assertReport(sales, spent, DateUtils.startOfMonth(), end);
        // Month includes the unpaid coffee and the two coffees at month start: Cold 1+2=3.
        assertTrue(showsText(activity.findViewById(R.id.containerCategories), "Cold × 3"));

        click(R.id.chipCustom);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customDateControls).getVisibility());
        click(R.id.buttonFromDate);
        // From and To are both last month's day, leaving only the ten-tea bill and the 30 expense.
        pickDate(lastMonth);
        click(R.id.buttonToDate);
        pickDate(lastMonth);
        assertEquals("1", shown(R.id.textOrders));
        assertEquals(rs(1000), shown(R.id.textRevenue));
        assertEquals(rs(1000 - 400 - 30), shown(R.id.textNetProfit));
        // Net profit is 1000−400−30=570, which is 57% of revenue 1000.
        assertEquals("57% margin", shown(R.id.textNetMarginPct));
        assertTrue(showsText(activity.findViewById(R.id.containerProducts), "Tea × 10"));
    }

    // ── Expenses ─────────────────────────────────────────────────────────────

    private View openExpenseForm() {
        start();
        click(R.id.drawerItemExpenses);
        click(R.id.buttonAddExpense);
        return sheet();
    }

    @Test
    public void addExpenseRefusesAnEmptyAmount() {
        View form = openExpenseForm();
        field(form, "Title").setText("Electricity");
        tap(form, "Save");
        // The save is refused with a toast, and nothing reaches the repository.
        assertEquals("Enter an amount", ShadowToast.getTextOfLatestToast());
        assertTrue(expenses().isEmpty());

        // The first sheet is not reused. A new form is opened from the top button.
        click(R.id.buttonAddExpenseTop);
        form = sheet();
        field(form, "Title").setText("Electricity");
        field(form, "Amount").setText("1500");
        tap(form, "Save");
        List<Expense> saved = expenses();
        assertEquals(1, saved.size());
        assertEquals("Electricity", saved.get(0).title);
        assertEquals(1500, saved.get(0).amount, 0);
        // With no category chosen, the saved expense defaults to Other and is dated today.
        assertEquals("Other", saved.get(0).category);
        assertTrue(saved.get(0).date >= DateUtils.startOfToday());
        TestEnv.settle();
        // It is the only expense, so today's and the total figures both equal 1500.
        assertEquals(rs(1500), shown(R.id.textTodayExpenses));
        assertEquals(rs(1500), shown(R.id.textTotalExpenses));
        assertTrue(showsText(activity.findViewById(R.id.recyclerExpenses), "Electricity"));
        assertEquals(View.GONE, activity.findViewById(R.id.textExpenseEmpty).getVisibility());
    }

    @Test
    public void addExpenseCategoryAndFileAnExpenseUnderIt() {
        View form = openExpenseForm();
        // The category name opens a second sheet. form still holds the expense sheet, because
        // sheet() is only re-read for nameSheet.
        tap(form, "New category");
        View nameSheet = sheet();
        field(nameSheet, "Category name").setText("Rent");
        tap(nameSheet, "Add");
        List<ExpenseCategory> categories = TestEnv.value(repo.observeExpenseCategories());
        assertEquals(1, categories.size());
        assertEquals("Rent", categories.get(0).name);

        // The newly added category becomes the spinner's selection in the open expense form.
        assertEquals("Rent", first(form, Spinner.class).getSelectedItem());
        field(form, "Amount").setText("25000");
        tap(form, "Save");
        assertEquals("Rent", expenses().get(0).category);
        // No title was typed, and the stored title equals the chosen category name.
        assertEquals("Rent", expenses().get(0).title);
    }

    @Test
    public void editAndDeleteAnExpense() {
        // Seeded before start, so the list already shows this expense with its edit and delete
        // buttons.
        expense(System.currentTimeMillis(), 400);
        long id = expenses().get(0).id;
        start();
        click(R.id.drawerItemExpenses);
        click(R.id.buttonEditExpense);
        View form = sheet();
        // A whole amount is shown as "400", not "400.0".
        assertEquals("400", field(form, "Amount").getText().toString());
        field(form, "Amount").setText("450");
        field(form, "Note (optional)").setText("Cylinder refill");
        tap(form, "Save");
        List<Expense> saved = expenses();
        assertEquals(1, saved.size());
        // The id is unchanged and there is still one row, so the edit updated the expense rather
        // than adding one.
        assertEquals(id, saved.get(0).id);
        assertEquals(450, saved.get(0).amount, 0);
        assertEquals("Cylinder refill", saved.get(0).description);
        assertEquals(rs(450), shown(R.id.textWeekExpenses));

        click(R.id.buttonDeleteExpense);
        tap(sheet(), "Delete");
        assertTrue(expenses().isEmpty());
        // The empty state is polled with await instead of being checked right after settle.
        TestEnv.await(() -> activity.findViewById(R.id.textExpenseEmpty).getVisibility() == View.VISIBLE);
        assertEquals(rs(0), shown(R.id.textTotalExpenses));
    }

    // ── Khata ────────────────────────────────────────────────────────────────

    private LedgerCustomer customer(String name) {
        LedgerCustomer c = new LedgerCustomer();
        c.name = name;
        repo.saveLedgerCustomer(c, null);
        TestEnv.settle();
        return c;
    }

    @Test
    public void addALedgerCustomerFromTheKhataTab() {
        start();
        click(R.id.tabKhata);
        assertEquals(R.id.nav_commercial, activity.currentSection());
        click(R.id.buttonAddCustomer);
        View form = sheet();
        tap(form, "Save");
        // An empty name is refused with a toast, and no customer is stored.
        assertEquals("Enter the customer's name", ShadowToast.getTextOfLatestToast());
        assertTrue(TestEnv.value(repo.observeLedgerCustomers()).isEmpty());

        click(R.id.buttonAddCustomerTop);
        form = sheet();
        field(form, "Name").setText("Bilal");
        field(form, "Phone").setText("03001234567");
        tap(form, "Save");
        List<LedgerCustomer> saved = TestEnv.value(repo.observeLedgerCustomers());
        assertEquals(1, saved.size());
        assertEquals("03001234567", saved.get(0).phone);
        // The first ledger customer gets code 1, and "#1" is used in later labels.
        assertEquals(1, saved.get(0).customerCode);
        TestEnv.settle();
        assertTrue(showsText(activity.findViewById(R.id.customerList), "Bilal"));
        // A count of one is shown in the singular.
        assertEquals("1 customer", shown(R.id.textCustomerCount));
    }

    @Test
    public void creditDeductionAndPaymentShowInBalancesAndEntries() {
        LedgerCustomer bilal = customer("Bilal");
        LedgerCustomer zara = customer("Zara");
        // Zara's 50 credit checks that the list-page totals cover every customer, not just the one
        // opened.
        repo.addLedgerCredit(zara.id, 50, "Tea", null);
        TestEnv.settle();
        start();
        click(R.id.drawerItemKhata);
        assertEquals("2 customers", shown(R.id.textCustomerCount));
        // Zara, saved second, carries code #2.
        assertTrue(showsText(activity.findViewById(R.id.customerList), "#2"));
        tap(activity.findViewById(R.id.customerList), "Bilal");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customerFullPage).getVisibility());

        click(R.id.buttonDashboardCredit);
        // Each sheet() call returns the sheet the last click opened.
        field(sheet(), "Amount").setText("1000");
        tap(sheet(), "Save");
        click(R.id.buttonDashboardDeduct);
        field(sheet(), "Amount").setText("100");
        tap(sheet(), "Save");
        click(R.id.buttonDashboardReceive);
        // An empty amount is refused, and the same button is tapped again for the real payment.
        tap(sheet(), "Save");
        assertEquals("Enter an amount", ShadowToast.getTextOfLatestToast());
        click(R.id.buttonDashboardReceive);
        field(sheet(), "Amount").setText("300");
        tap(sheet(), "Save");

        // Balance is credit minus deduction minus payment: 1000−100−300=600.
        assertEquals(600, TestEnv.off(() -> repo.ledgerBalanceBlocking(bilal.id)), 0);
        TestEnv.settle();
        assertEquals("BALANCE DUE", shown(R.id.textDashboardBalanceLabel));
        assertEquals(rs(600), shown(R.id.textDashboardOutstanding));
        assertEquals(rs(1000), shown(R.id.textStatCredit));
        assertEquals(rs(300), shown(R.id.textStatReceived));
        assertEquals(rs(100), shown(R.id.textStatDeducted));
        assertEquals("3", shown(R.id.textStatTransactions));
        View entries = activity.findViewById(R.id.dashboardTransactions);
        assertTrue(showsText(entries, "Credit · Credit given"));
        assertTrue(showsText(entries, "Payment · Payment received"));
        // The deduction is listed with a leading minus sign before the amount.
        assertTrue(showsText(entries, "−" + rs(100)));
        // A statement from tomorrow holds none of today's entries.
        click(R.id.buttonDashboardFrom);
        // One day ahead puts From after every entry made today, so the statement counts zero.
        pickDate(System.currentTimeMillis() + 86_400_000L);
        assertEquals("0", shown(R.id.textStatTransactions));
        assertTrue(showsText(entries, "No entries in this period"));

        click(R.id.buttonDashboardClose);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ledgerListPage).getVisibility());
        // Outstanding adds Zara's 50 to Bilal's 600 for 650. Credit sales are 1000+50=1050.
        // Payments hold only the 300, because the deduction counts in neither.
        assertEquals(rs(650), shown(R.id.textOutstanding));
        assertEquals(rs(1050), shown(R.id.textCreditSales));
        assertEquals(rs(300), shown(R.id.textPayments));

        // Record payment on the list page: pick the customer, then the amount.
        click(R.id.buttonRecordPayment);
        // Customer rows in the picker read name, code and current balance.
        tap(sheet(), "Bilal · #1 · " + rs(600));
        field(sheet(), "Amount").setText("600");
        tap(sheet(), "Save");
        assertEquals(0, TestEnv.off(() -> repo.ledgerBalanceBlocking(bilal.id)), 0);
        TestEnv.settle();
        // Bilal is cleared, so only Zara's 50 remains outstanding.
        assertEquals(rs(50), shown(R.id.textOutstanding));
    }

    @Test
    public void markAnUnpaidCustomerOrderPaid() {
        Product tea = product("Tea", 100, 40);
        LedgerCustomer asad = customer("Asad");
        // Three teas at 100 leave 300 owed on this bill.
        Bill unpaid = bill(System.currentTimeMillis(), false, asad.customerCode, tea, 3, "Hot");
        // A bill paid at the counter adds nothing to the customer's Khata.
        bill(System.currentTimeMillis(), true, asad.customerCode, tea, 1, "Hot");
        start();
        click(R.id.tabKhata);
        assertTrue(showsText(activity.findViewById(R.id.customerList), rs(300)));
        assertEquals("1 unpaid order · " + rs(300), shown(R.id.textUnpaidSummary));
        View orders = activity.findViewById(R.id.unpaidOrdersList);
        assertTrue(showsText(orders, unpaid.invoiceNo));
        // The button is kept before the first tap, so the later click reaches the same row view
        // before the list redraws.
        View markPaid = withText(orders, "Mark paid");
        tap(orders, "Mark paid");
        tap(sheet(), "Mark paid");
        // A second tap on the same order, before the list redraws, records no second payment.
        markPaid.performClick();
        tap(sheet(), "Mark paid");

        Bill stored = TestEnv.off(() -> repo.billById(unpaid.id));
        assertTrue(stored.paid);
        List<LedgerEntry> entries = TestEnv.off(() -> repo.ledgerEntriesBlocking(asad.id));
        // Exactly one SALE entry tied to the bill and one PAYMENT remain, and they cancel to a
        // zero balance.
        assertEquals(2, entries.size());
        assertEquals(LedgerEntry.SALE, entries.get(0).type);
        assertEquals(unpaid.id, entries.get(0).billId);
        assertEquals(LedgerEntry.PAYMENT, entries.get(1).type);
        assertEquals(0, TestEnv.off(() -> repo.ledgerBalanceBlocking(asad.id)), 0);
        TestEnv.settle();
        assertEquals("No unpaid orders", shown(R.id.textUnpaidSummary));
        // The paid order leaves the unpaid list, which ends with no rows.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.unpaidOrdersList)).getChildCount());
    }
}
