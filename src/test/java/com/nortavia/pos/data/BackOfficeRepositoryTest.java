package com.nortavia.pos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.entity.CashSession;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.LedgerEntry;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackOfficeRepositoryTest {

    private PosRepository repo;

    @Before
    public void setUp() {
        TestEnv.fresh();
        repo = PosApplication.get().repo();
        TestEnv.settle();
    }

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
        assertTrue(rent.id > 0 && power.id > 0 && rent.id != power.id);
        assertEquals(6200, TestEnv.off(() -> repo.expenseTotalBetween(500, 3_000)), 0);

        rent.amount = 5500;
        repo.saveExpense(rent, null);
        repo.deleteExpense(power, null);
        TestEnv.settle();
        assertEquals(5500, TestEnv.off(() -> repo.expenseTotalBetween(500, 3_000)), 0);
        assertEquals("Rent", TestEnv.off(() -> repo.expensesBetween(500, 3_000)).get(0).title);
        assertEquals(2, TestEnv.value(repo.observeExpenses()).size());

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
        long purchaseId = TestEnv.off(() -> repo.savePurchaseBlocking(purchase, Arrays.asList(line)));
        assertEquals(purchaseId, line.purchaseId);
        assertEquals(1, TestEnv.value(repo.observePurchases()).size());

        Refund refund = new Refund();
        refund.productId = milk.id;
        refund.quantity = 3;
        repo.saveRefund(refund, null);
        TestEnv.settle();
        assertEquals(15, TestEnv.off(repo::getAllProductsBlocking).stream()
                .filter(p -> p.id == milk.id).findFirst().get().stock);

        repo.deleteCustomer(customer);
        TestEnv.settle();
        assertEquals(0, TestEnv.value(repo.observeCustomers()).size());
    }

    @Test
    public void cashSessionOpensAndCloses() {
        assertNull(TestEnv.off(repo::openCashSessionBlocking));
        CashSession session = new CashSession();
        session.openingCash = 1000;
        session.openedAt = System.currentTimeMillis();
        session.id = TestEnv.off(() -> repo.saveCashSessionBlocking(session));
        assertEquals(session.id, TestEnv.off(repo::openCashSessionBlocking).id);
        session.status = "CLOSED";
        repo.updateCashSession(session);
        TestEnv.settle();
        assertNull(TestEnv.off(repo::openCashSessionBlocking));
        assertEquals(1, TestEnv.value(repo.observeCashSessions()).size());
    }

    @Test
    public void ledgerCustomersGetCodesAndBalances() {
        LedgerCustomer a = new LedgerCustomer();
        a.name = "Ali";
        LedgerCustomer b = new LedgerCustomer();
        b.name = "Zara";
        repo.saveLedgerCustomer(a, null);
        TestEnv.settle();
        repo.saveLedgerCustomer(b, null);
        TestEnv.settle();
        assertEquals(1, a.customerCode);
        assertEquals(2, b.customerCode);
        assertEquals(b.id, TestEnv.off(() -> repo.ledgerCustomerByCodeBlocking(2)).id);
        assertNull(TestEnv.off(() -> repo.ledgerCustomerByCodeBlocking(0)));

        repo.addLedgerCredit(a.id, 1000, null, null);
        TestEnv.settle();
        repo.addLedgerDeduction(a.id, 100, null, null);
        TestEnv.settle();
        repo.addLedgerPayment(a.id, 300, null, null);
        repo.addLedgerPayment(a.id, -5, null, null);
        repo.addLedgerCredit(b.id, 50, "Tea", null);
        TestEnv.settle();
        assertEquals(600, TestEnv.off(() -> repo.ledgerBalanceBlocking(a.id)), 0);
        assertEquals(650, TestEnv.off(repo::ledgerSumAllBalancesBlocking), 0);
        assertEquals(1050, TestEnv.off(repo::ledgerTotalCreditSalesBlocking), 0);
        assertEquals(300, TestEnv.off(repo::ledgerTotalPaymentsBlocking), 0);
        List<LedgerEntry> entries = TestEnv.off(() -> repo.ledgerEntriesBlocking(a.id));
        assertEquals(3, entries.size());
        assertEquals("Credit given", entries.get(0).note);
        assertEquals("DEDUCTION", entries.get(1).note);
        assertEquals(0, TestEnv.off(() -> repo.ledgerEntriesBlocking(a.id, 0, 1)).size());
        assertEquals(2, TestEnv.value(repo.observeLedgerCustomers()).size());
    }
}
