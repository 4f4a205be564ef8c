/*
 * Checks how the repository stores bills and reports on them. setUp saves two products: tea with
 * price 100, cost 40 and stock 10, and coffee with price 300, cost 120 and stock -1. Helpers build
 * items from a product's name and price, sum their line totals into the bill, and save the bill
 * through the blocking path. One test covers invoice numbering, stock and sold-count changes, and
 * deleting a bill. The other covers history filters, the discount summary, the sales summary,
 * totals by product and by category, cost totals and purging older bills.
 */
package com.nortavia.pos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.model.CategoryTotal;
import com.nortavia.pos.data.model.DiscountSummary;
import com.nortavia.pos.data.model.ProductTotal;
import com.nortavia.pos.data.model.SalesSummary;
import com.nortavia.pos.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillRepositoryTest {

    private PosRepository repo;
    private Product tea;
    private Product coffee;

    @Before
    public void setUp() {
        TestEnv.fresh();
        repo = PosApplication.get().repo();
        TestEnv.settle();
        // Saved through product(), which settles, so both ids exist before any bill item refers to
        // them.
        tea = product("Tea", 100, 40, 10);
        coffee = product("Coffee", 300, 120, -1);
    }

    /**
     * Settles after the asynchronous save so that p.id is set before an item copies it.
     */
    private Product product(String name, double price, double cost, int stock) {
        Product p = new Product();
        p.name = name;
        p.price = price;
        p.costPrice = cost;
        p.stock = stock;
        repo.saveProduct(p, null);
        TestEnv.settle();
        return p;
    }

    private static BillItem item(Product p, int qty, String category) {
        BillItem i = new BillItem();
        i.productId = p.id;
        i.name = p.name;
        i.price = p.price;
        i.qty = qty;
        i.categoryName = category;
        return i;
    }

    /**
     * subtotal is the sum of lineTotal over the items and total equals it; the summary test below
     * expects a bill of tea at 100 and qty 2 to count as 200.
     */
    private Bill bill(boolean paid, int customerCode, long createdAt, BillItem... items) {
        Bill b = new Bill();
        b.createdAt = createdAt;
        b.paid = paid;
        b.customerCode = customerCode;
        for (BillItem i : items) b.subtotal += i.lineTotal();
        b.total = b.subtotal;
        TestEnv.off(() -> repo.saveBillBlocking(b, Arrays.asList(items)));
        return b;
    }

    /**
     * Reads the product back from the database, because saving a bill changes the stored stock and
     * sold count, not the object held by the test.
     */
    private Product stored(Product p) {
        for (Product x : TestEnv.off(repo::getAllProductsBlocking)) if (x.id == p.id) return x;
        return null;
    }

    @Test
    public void savedBillsNumberOnAndMoveStockAndSoldCounts() {
        long now = System.currentTimeMillis();
        Bill first = bill(true, 0, now, item(tea, 3, "Hot"), item(coffee, 2, "Hot"));
        Bill second = bill(true, 0, now, item(tea, 20, "Hot"));
        // Invoice numbers are "INV" followed by a six-digit sequence that starts at 1 in a fresh
        // database.
        assertEquals("INV000001", first.invoiceNo);
        assertEquals("INV000002", second.invoiceNo);
        assertEquals(2, TestEnv.off(() -> repo.itemsOf(first.id)).size());
        assertEquals(first.id, TestEnv.off(() -> repo.itemsOf(first.id)).get(0).billId);

        // Tea started at 10 and sold 3 + 20 = 23; the test expects stock to end at 0 rather than
        // -13, while soldCount records all 23.
        assertEquals(0, stored(tea).stock);
        assertEquals(23, stored(tea).soldCount);
        // The test expects coffee's stock of -1 to stay unchanged after a sale, while its
        // soldCount still rises by 2.
        assertEquals(-1, stored(coffee).stock);
        assertEquals(2, stored(coffee).soldCount);

        repo.deleteBill(second.id);
        TestEnv.settle();
        assertNull(TestEnv.off(() -> repo.billById(second.id)));
        assertEquals(0, TestEnv.off(() -> repo.itemsOf(second.id)).size());
        // After the second bill is deleted the preview is still 3, so deleting a bill does not
        // give its number back to the sequence.
        assertEquals(3, (int) TestEnv.off(repo::nextInvoiceSequencePreview));
    }

    @Test
    public void historyFiltersAndSummariesAndReports() {
        // One hour past the start of today keeps these bills inside today's range; lastYear is 400
        // days earlier, outside it.
        long today = DateUtils.startOfToday() + 3_600_000L;
        long lastYear = today - 400L * 24 * 3_600_000L;
        Bill cash = bill(true, 0, today, item(tea, 2, "Hot"));
        Bill unpaid = bill(false, 0, today, item(coffee, 1, "Cold"));
        Bill discounted = new Bill();
        discounted.createdAt = today;
        discounted.paid = true;
        discounted.orderType = "TAKE_AWAY";
        discounted.customerName = "Sana";
        discounted.discountAmount = 50;
        discounted.total = 250;
        // Saved directly with a total of 250 and a discount of 50, although its single coffee item
        // is priced at 300.
        TestEnv.off(() -> repo.saveBillBlocking(discounted, Arrays.asList(item(coffee, 1, "Cold"))));
        bill(true, 0, lastYear, item(tea, 1, "Hot"));

        long from = DateUtils.startOfToday();
        long to = DateUtils.endOfToday();
        // Today's range leaves out only last year's bill, so 3 bills remain; the next lines narrow
        // the same range by search text, "UNPAID" and "TAKE_AWAY".
        assertEquals(3, TestEnv.value(repo.observeFilteredBills(from, to, "", "", "", -1, 0, 500)).size());
        assertEquals(1, TestEnv.value(repo.observeFilteredBills(from, to, "san", "", "", -1, 0, 500)).size());
        assertEquals(1, TestEnv.value(repo.observeFilteredBills(from, to, "", "UNPAID", "", -1, 0, 500)).size());
        assertEquals(2, TestEnv.value(repo.observeFilteredBills(from, to, "", "", "", 1, 0, 500)).size());
        assertEquals(1, TestEnv.value(repo.observeFilteredBills(from, to, "", "", "TAKE_AWAY", -1, 0, 500)).size());
        assertEquals(2, TestEnv.value(repo.observeFilteredBills(from, to, "", "", "", -1, 2, 500)).size());
        // With the last argument set to 1, a single row comes back, and the test expects it to be
        // the discounted bill.
        assertEquals(discounted.id, TestEnv.value(repo.observeFilteredBills(from, to, "", "", "", -1, 0, 1)).get(0).id);
        // With the final argument 1, the summary counts only the discounted order and its discount
        // of 50.
        DiscountSummary ds = TestEnv.value(repo.observeFilteredHistorySummary(from, to, "", "", "", -1, 1));
        assertEquals(1, ds.orders);
        assertEquals(50, ds.discount, 0);

        SalesSummary s = TestEnv.off(() -> repo.summary(from, to));
        assertEquals(3, s.orders);
        assertEquals(1, s.unpaidCount);
        // Revenue adds the totals of every bill in range, including the unpaid one: 200 + 300 +
        // 250; the unpaid amount is the coffee bill's 300.
        assertEquals(200 + 300 + 250, s.revenue, 0);
        assertEquals(300, s.unpaidAmount, 0);
        assertEquals(3, TestEnv.value(repo.observeRecentBills(3)).size());

        List<ProductTotal> byProduct = TestEnv.off(() -> repo.salesByProduct(from, to));
        // Coffee ranks first with 2 sold for 600, from item prices of 300 each even though one
        // bill's total was 250; tea has 2 sold for 200.
        assertEquals("Coffee", byProduct.get(0).name);
        assertEquals(2, byProduct.get(0).qty);
        assertEquals(600, byProduct.get(0).amount, 0);
        List<CategoryTotal> byCategory = TestEnv.off(() -> repo.salesByCategory(from, to));
        // Cold (coffee, 600) ranks above Hot (tea, 200).
        assertEquals("Cold", byCategory.get(0).category);
        // Cost is costPrice times quantity sold in range: 2 teas at 40 plus 2 coffees at 120,
        // which is 320.
        assertEquals(2 * 40 + 2 * 120, TestEnv.off(() -> repo.productCostBetween(from, to)), 0);

        // Purging everything created before the start of today removes last year's bill, so even a
        // range starting at 0 finds only today's 3.
        repo.purgeBillsOlderThan(from);
        TestEnv.settle();
        assertEquals(3, TestEnv.value(repo.observeFilteredBills(0, to, "", "", "", -1, 0, 500)).size());
        assertTrue(cash.id > 0);
    }
}
