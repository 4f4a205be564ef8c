/*
 * Exercises the repository's back-office records: expenses and expense categories, customers,
 * suppliers, purchases, refunds and cash sessions. Each test starts from a fresh environment.
 * Writes go through the asynchronous save methods followed by TestEnv.settle, or through the
 * blocking variants run inside TestEnv.off. Reads use blocking queries or the current value of an
 * observed list. The assertions cover the stored rows and the values derived from them, such as
 * range totals, product stock and the currently open session.
 */
package com.nortavia.pos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.entity.CashSession;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Purchase;
import com.nortavia.pos.data.entity.PurchaseItem;
import com.nortavia.pos.data.entity.Refund;
import com.nortavia.pos.data.entity.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackOfficeRepositoryTest {

    private PosRepository repo;

    /**
     * Starts every test from a fresh environment and lets startup work settle first, so the counts
     * below only see what the test itself saved.
     */
    @Before
    public void setUp() {
        TestEnv.fresh();
        repo = PosApplication.get().repo();
        TestEnv.settle();
    }

    /**
     * Builds an unsaved expense; date is a plain millisecond value that the range queries compare
     * against their bounds.
     */
    private static Expense expense(String title, double amount, long date) {
        Expense e = new Expense();
        e.title = title;
        e.amount = amount;
        e.date = date;
        return e;
    }

    @Test
    public void expensesAndCategoriesWithTotals() {
        Expense rent = expense("Rent", 5000, 1_000);
        Expense power = expense("Electricity", 1200, 2_000);
        repo.saveExpense(rent, null);
        repo.saveExpense(power, null);
        repo.saveExpense(expense("Old", 99, 10), null);
        TestEnv.settle();
        // The saves write the generated ids back onto the objects passed in, which the later edit
        // and delete depend on.
        assertTrue(rent.id > 0 && power.id > 0 && rent.id != power.id);
        // Only the expenses dated 1000 and 2000 fall inside 500..3000; the one dated 10 does not,
        // so the total is 5000 + 1200 = 6200.
        assertEquals(6200, TestEnv.off(() -> repo.expenseTotalBetween(500, 3_000)), 0);

        rent.amount = 5500;
        repo.saveExpense(rent, null);
        repo.deleteExpense(power, null);
        TestEnv.settle();
        // Saving rent again updates its row in place, and power is deleted, so the range total
        // becomes 5500.
        assertEquals(5500, TestEnv.off(() -> repo.expenseTotalBetween(500, 3_000)), 0);
        assertEquals("Rent", TestEnv.off(() -> repo.expensesBetween(500, 3_000)).get(0).title);
        // The observed list has no date range, so it holds rent and the old expense, while the
        // deleted one is gone: 2 entries.
        assertEquals(2, TestEnv.value(repo.observeExpenses()).size());

        // The test expects the name to be trimmed and matched case-insensitively, and a blank name
        // to be ignored, so these three calls leave one category.
        repo.addExpenseCategory(" Utilities ", null);
        TestEnv.settle();
        repo.addExpenseCategory("utilities", null);
        repo.addExpenseCategory("  ", null);
        TestEnv.settle();
        assertEquals(1, TestEnv.value(repo.observeExpenseCategories()).size());
    }

    @Test
    public void customersSuppliersPurchasesAndRefundsMoveStock() {
        Customer customer = new Customer();
        customer.name = "Bilal";
        repo.saveCustomer(customer, null);
        Supplier supplier = new Supplier();
        supplier.name = "Metro";
        repo.saveSupplier(supplier, null);
        Product milk = new Product();
        milk.name = "Milk";
        milk.stock = 2;
        repo.saveProduct(milk, null);
        TestEnv.settle();
        assertTrue(customer.id > 0 && supplier.id > 0);
        assertEquals(1, TestEnv.value(repo.observeCustomers()).size());
        assertEquals("Metro", TestEnv.value(repo.observeSuppliers()).get(0).name);

        Purchase purchase = new Purchase();
        purchase.supplierId = supplier.id;
        purchase.invoiceNo = "P-1";
        PurchaseItem line = new PurchaseItem();
        line.productId = milk.id;
        line.quantity = 10;
        // The blocking save returns the purchase id and also stamps it on each line.
        long purchaseId = TestEnv.off(() -> repo.savePurchaseBlocking(purchase, Arrays.asList(line)));
        assertEquals(purchaseId, line.purchaseId);
        assertEquals(1, TestEnv.value(repo.observePurchases()).size());

        Refund refund = new Refund();
        refund.productId = milk.id;
        refund.quantity = 3;
        repo.saveRefund(refund, null);
        TestEnv.settle();
        // Milk started at 2; the purchase line adds 10 and the refund adds 3, so its stock is 2 +
        // 10 + 3 = 15.
        assertEquals(15, TestEnv.off(repo::getAllProductsBlocking).stream()
                .filter(p -> p.id == milk.id).findFirst().get().stock);

        repo.deleteCustomer(customer);
        TestEnv.settle();
        assertEquals(0, TestEnv.value(repo.observeCustomers()).size());
    }

    @Test
    public void cashSessionOpensAndCloses() {
        // A fresh database has no open cash session.
        assertNull(TestEnv.off(repo::openCashSessionBlocking));
        CashSession session = new CashSession();
        session.openingCash = 1000;
        session.openedAt = System.currentTimeMillis();
        // The returned id is stored on the session, so the later update targets the same row.
        session.id = TestEnv.off(() -> repo.saveCashSessionBlocking(session));
        assertEquals(session.id, TestEnv.off(repo::openCashSessionBlocking).id);
        // Setting the status to "CLOSED" means openCashSessionBlocking no longer returns the
        // session, but it still appears in the observed list.
        session.status = "CLOSED";
        repo.updateCashSession(session);
        TestEnv.settle();
        assertNull(TestEnv.off(repo::openCashSessionBlocking));
        assertEquals(1, TestEnv.value(repo.observeCashSessions()).size());
    }
}
