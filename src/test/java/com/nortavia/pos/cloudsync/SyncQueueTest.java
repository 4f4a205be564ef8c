/*
 * Checks that repository writes add rows to the cloud sync queue only after cloud sync is recorded
 * as connected. It saves a product before connecting and expects an empty queue. It then stores an
 * endpoint and key, sets the state to CONNECTED and invalidates the gate. After that it saves
 * records of several kinds, saves a bill, deletes a product and marks a customer order paid. The
 * pending queue is always read through TestEnv.off and checked by entity and operation, by record
 * uuid and local id, and by the bill payload.
 */
package com.nortavia.pos.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncQueueTest {

    /**
     * Turns up to 100 pending rows into "entity:operation" strings, for example
     * "categories:UPSERT" for a saved category, so the test can check which rows are present
     * without relying on queue order.
     */
    private static List<String> ops(CloudSyncStore store) {
        List<String> out = new ArrayList<>();
        for (SyncQueueRow r : TestEnv.off(() -> store.pending(100))) out.add(r.entity + ":" + r.operation);
        return out;
    }

    @Test
    public void everyLocalChangeIsQueuedOnceCloudSyncIsConnected() {
        Context ctx = TestEnv.fresh();
        PosRepository repo = PosApplication.get().repo();
        // Lets background work started while getting the repository finish before the test saves
        // anything.
        TestEnv.settle();
        CloudSyncStore store = CloudSyncStore.get(ctx);
        Product before = new Product();
        before.name = "Before connecting";
        repo.saveProduct(before, null);
        TestEnv.settle();
        // No connection is recorded yet, so the saved product must leave the queue empty.
        assertEquals(0, store.pendingCountAll());

        CloudSyncSecureStore.get(ctx).saveEndpoint("https://127.0.0.1/");
        CloudSyncSecureStore.get(ctx).saveApiKey("key");
        store.setState(CloudSyncState.CONNECTED);
        // The gate is invalidated only after the endpoint, key and CONNECTED state are all
        // written, so the saves below see the connected setup.
        CloudSyncGate.invalidate();

        Category cat = new Category("Snacks", 30);
        repo.saveCategory(cat);
        Product chips = new Product();
        chips.name = "Chips";
        chips.stock = 5;
        repo.saveProduct(chips, null);
        Expense e1 = new Expense();
        e1.title = "Gas";
        Expense e2 = new Expense();
        e2.title = "Water";
        repo.saveExpense(e1, null);
        repo.saveExpense(e2, null);
        Customer customer = new Customer();
        customer.name = "Hina";
        repo.saveCustomer(customer, null);
        Supplier supplier = new Supplier();
        supplier.name = "Makro";
        repo.saveSupplier(supplier, null);
        LedgerCustomer ledger = new LedgerCustomer();
        ledger.name = "Omar";
        repo.saveLedgerCustomer(ledger, null);
        // The asynchronous saves must finish first, because the bill item below reads chips.id,
        // which the save fills in.
        TestEnv.settle();

        BillItem item = new BillItem();
        item.productId = chips.id;
        item.name = "Chips";
        item.qty = 1;
        Bill bill = new Bill();
        // The blocking save runs through TestEnv.off and fills in bill.id, which the loop below
        // compares against each queued bills row.
        TestEnv.off(() -> repo.saveBillBlocking(bill, new ArrayList<>(Collections.singletonList(item))));
        // Deleting the product after the bill is what should queue the products:DELETE row.
        repo.deleteProduct(chips);
        TestEnv.settle();

        List<String> ops = ops(store);
        // containsAll only checks that these rows are present, so extra rows such as the earlier
        // products UPSERT do not fail it; the list text becomes the failure message.
        assertTrue(ops.toString(), ops.containsAll(java.util.Arrays.asList("categories:UPSERT", "expenses:UPSERT",
                "customers:UPSERT", "suppliers:UPSERT", "ledger_customers:UPSERT", "bills:UPSERT", "products:DELETE")));
        // Two new expenses are two records: each has its own id and uuid in the queue.
        HashSet<String> expenseUuids = new HashSet<>();
        for (SyncQueueRow r : TestEnv.off(() -> store.pending(100))) {
            if (r.entity.equals("expenses")) {
                expenseUuids.add(r.recordUuid);
                // Each expenses row must carry the local id of one of the two expenses saved
                // above.
                assertTrue(r.localId == e1.id || r.localId == e2.id);
            }
            if (r.entity.equals("bills")) assertEquals(bill.id, r.localId);
        }
        // Two distinct uuids show that the two expenses were queued as separate records and not
        // merged into one.
        assertEquals(2, expenseUuids.size());

        // Collecting an unpaid customer order queues the bill as paid.
        Bill credit = new Bill();
        // The order is tied to the ledger customer's code and saved with no items, so the only
        // change afterwards is the payment.
        credit.customerCode = ledger.customerCode;
        TestEnv.off(() -> repo.saveBillBlocking(credit, new ArrayList<>()));
        repo.markCustomerOrderPaid(credit, null);
        TestEnv.settle();
        for (SyncQueueRow r : TestEnv.off(() -> store.pending(100))) {
            // For this bill's rows, the queued JSON must contain "paid":true, which shows that the
            // payment reached the queue after the unpaid save.
            if (r.localId == credit.id && r.entity.equals("bills")) assertTrue(r.payload, r.payload.contains("\"paid\":true"));
        }
    }
}
