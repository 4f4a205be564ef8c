/*
 * Turns local saves and deletes of products, purchases, categories, bills, customers, suppliers,
 * expenses and ledger customers into queued sync operations. Each hook first asks CloudSyncGate,
 * whose answer is cached, then gets a uuid for the row from CloudSyncStore.uuidFor. It encodes the
 * row with CloudSyncCodec (deletes send an empty payload), enqueues it with a timestamp and calls
 * CloudSyncWorker.kick. Several hooks copy the resolved uuid back onto the entity they were given,
 * so callers see the assigned value on their own object. Overloads that take only an id load the
 * row from AppDatabase and delegate, and enqueueEverything walks every table to seed the queue.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;

import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Purchase;
import com.nortavia.pos.data.entity.PurchaseItem;
import com.nortavia.pos.data.entity.Supplier;

import java.util.List;

/**
 * One-line hooks that enqueue cloud-sync events. Every hook starts with one
 * synchronous, short-circuit gate so local-only users pay nothing.
 *
 * <p>Hooks are best-effort: an exception inside a hook is swallowed so a cloud
 * failure can never break a local save.
 */
public final class CloudSyncHooks {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
    private CloudSyncHooks() {}

    // ----------------------------------------------------------------------
    // Products
    // ----------------------------------------------------------------------

    public static void productUpserted(Context context, Product product) {
        // The gate check sits outside the try block; CloudSyncGate already catches its own
        // failures and reports false, so a broken store turns the hook into a no-op rather than
        // throwing. A null product is ignored.
        if (!CloudSyncGate.enabled(context) || product == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            // An empty uuid is passed as null, so uuidFor treats it the same as a missing one and
            // supplies the mapped or a fresh value instead of the empty string.
            String uuid = store.uuidFor("products", product.id, product.uuid == null || product.uuid.isEmpty() ? null : product.uuid);
            // The resolved uuid is written only to the in-memory product; this hook does not save
            // the row, so persisting it is up to the caller.
            if (product.uuid == null || product.uuid.isEmpty()) {
                product.uuid = uuid;
            }
            // The product's own updatedAt becomes the op timestamp as it stands; unlike the
            // purchase hooks, a zero here is not replaced with the current time.
            store.enqueue("products", product.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeProduct(context, product, 0L), product.updatedAt);
            // kick runs only after enqueue has returned, so an exception in encoding or enqueueing
            // skips the wake-up as well.
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void productDeleted(Context context, Product product) {
        if (!CloudSyncGate.enabled(context) || product == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            // Unlike the upsert, the stored uuid is passed as-is, including an empty string, and
            // the store decides how to resolve it.
            String uuid = store.uuidFor("products", product.id, product.uuid);
            // Delete ops carry an empty payload; entity name, local id and uuid alone identify the
            // row.
            store.enqueue("products", product.id, uuid, "DELETE", "", product.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void purchaseUpserted(Context context, Purchase purchase, List<PurchaseItem> items) {
        if (!CloudSyncGate.enabled(context) || purchase == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("purchases", purchase.id, purchase.uuid == null || purchase.uuid.isEmpty() ? null : purchase.uuid);
            if (purchase.uuid == null || purchase.uuid.isEmpty()) {
                purchase.uuid = uuid;
            }
            // A missing timestamp is replaced by the current time on the entity itself, e.g.
            // updatedAt 0 becomes now, so the queued op and the caller's object agree.
            if (purchase.updatedAt <= 0) purchase.updatedAt = System.currentTimeMillis();
            store.enqueue("purchases", purchase.id, uuid, "UPSERT",
                    CloudSyncCodec.encodePurchase(context, purchase, items), purchase.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Loads the purchase and its items through the commercial DAO and delegates to the object
     * overload, which checks the gate again (a cached lookup). Non-positive ids and ids with no
     * row are ignored.
     */
    public static void purchaseUpserted(Context context, long purchaseId) {
        if (!CloudSyncGate.enabled(context) || purchaseId <= 0) return;
        try {
            AppDatabase db = AppDatabase.get(context);
            Purchase purchase = db.commercialDao().purchaseById(purchaseId);
            if (purchase == null) return;
            purchaseUpserted(context, purchase, db.commercialDao().purchaseItems(purchaseId));
        } catch (Throwable ignored) {
        }
    }

    public static void purchaseDeleted(Context context, Purchase purchase) {
        if (!CloudSyncGate.enabled(context) || purchase == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("purchases", purchase.id, purchase.uuid);
            // Falls back to the current time without changing the entity, unlike purchaseUpserted.
            long updatedAt = purchase.updatedAt > 0 ? purchase.updatedAt : System.currentTimeMillis();
            store.enqueue("purchases", purchase.id, uuid, "DELETE", "", updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    /**
     * If purchaseById finds no row, nothing is enqueued, so this must run while the purchase still
     * exists locally.
     */
    public static void purchaseDeleted(Context context, long purchaseId) {
        if (!CloudSyncGate.enabled(context) || purchaseId <= 0) return;
        try {
            Purchase purchase = AppDatabase.get(context).commercialDao().purchaseById(purchaseId);
            if (purchase != null) purchaseDeleted(context, purchase);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Re-enqueues a full product upsert for each id, reading each row fresh from the database so
     * the payload reflects the stored values rather than a caller's copy.
     */
    public static void productsStockChanged(Context context, List<Long> productIds) {
        if (!CloudSyncGate.enabled(context) || productIds == null || productIds.isEmpty()) return;
        try {
            AppDatabase db = AppDatabase.get(context);
            for (Long id : productIds) {
                // Null, zero and negative ids and ids without a row are skipped without stopping
                // the loop; an exception from the DAO lookup, however, ends the whole batch
                // because the try wraps the loop.
                if (id == null || id <= 0) continue;
                Product product = db.productDao().byId(id);
                if (product == null) continue;
                // The timestamp is set only on the freshly loaded copy; the database row is not
                // updated.
                if (product.updatedAt <= 0) product.updatedAt = System.currentTimeMillis();
                productUpserted(context, product);
            }
        } catch (Throwable ignored) {
        }
    }

    // ----------------------------------------------------------------------
    // Categories
    // ----------------------------------------------------------------------

    public static void categoryUpserted(Context context, Category category) {
        if (!CloudSyncGate.enabled(context) || category == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("categories", category.id, category.uuid == null || category.uuid.isEmpty() ? null : category.uuid);
            if (category.uuid == null || category.uuid.isEmpty()) {
                category.uuid = uuid;
            }
            store.enqueue("categories", category.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeCategory(category), category.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void categoryDeleted(Context context, Category category) {
        if (!CloudSyncGate.enabled(context) || category == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("categories", category.id, category.uuid);
            store.enqueue("categories", category.id, uuid, "DELETE", "", category.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    // ----------------------------------------------------------------------
    // Bills (each bill carries its line items in the payload)
    // ----------------------------------------------------------------------

    public static void billSaved(Context context, Bill bill, List<BillItem> items) {
        if (!CloudSyncGate.enabled(context) || bill == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            // The stored uuid goes to uuidFor unchanged here, then is copied onto the bill if the
            // bill had none.
            String uuid = store.uuidFor("bills", bill.id, bill.uuid);
            if (bill.uuid == null || bill.uuid.isEmpty()) bill.uuid = uuid;
            store.enqueue("bills", bill.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeBill(context, bill, items), bill.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    // ----------------------------------------------------------------------
    // Customers / Suppliers / Expenses / Ledger
    // ----------------------------------------------------------------------

    public static void customerUpserted(Context context, Customer row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            // Customers, suppliers, expenses and ledger customers pass null as the uuid hint, so
            // their uuid comes only from the store's id mapping and is never copied onto the row.
            String uuid = store.uuidFor("customers", row.id, null);
            store.enqueue("customers", row.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeCustomer(row), row.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void customerDeleted(Context context, Customer row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("customers", row.id, null);
            // Delete timestamps for these entities are the current time, not the row's updatedAt.
            store.enqueue("customers", row.id, uuid, "DELETE", "", System.currentTimeMillis());
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void supplierUpserted(Context context, Supplier row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("suppliers", row.id, null);
            store.enqueue("suppliers", row.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeSupplier(row), row.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void supplierDeleted(Context context, Supplier row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("suppliers", row.id, null);
            store.enqueue("suppliers", row.id, uuid, "DELETE", "", System.currentTimeMillis());
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void expenseUpserted(Context context, Expense row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("expenses", row.id, null);
            store.enqueue("expenses", row.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeExpense(row), row.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void expenseDeleted(Context context, Expense row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("expenses", row.id, null);
            store.enqueue("expenses", row.id, uuid, "DELETE", "", System.currentTimeMillis());
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    public static void ledgerCustomerUpserted(Context context, LedgerCustomer row) {
        if (!CloudSyncGate.enabled(context) || row == null) return;
        try {
            CloudSyncStore store = CloudSyncStore.get(context);
            String uuid = store.uuidFor("ledger_customers", row.id, null);
            store.enqueue("ledger_customers", row.id, uuid, "UPSERT",
                    CloudSyncCodec.encodeLedgerCustomer(row), row.updatedAt);
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    // ----------------------------------------------------------------------
    // Bill deletion / Bill update
    // ----------------------------------------------------------------------

    /**
     * Call this from the bill-delete flow. It enqueues a {@code DELETE} op for
     * the bill.
     *
     * <p>The hook also makes sure {@code enabled} is true before doing anything
     * -- exactly like every other hook.
     */
    public static void billDeleted(Context context, long billId) {
        if (!CloudSyncGate.enabled(context) || billId <= 0) return;
        try {
            AppDatabase db = AppDatabase.get(context);
            Bill bill = db.billDao().byId(billId);
            String uuid = bill != null && bill.uuid != null && !bill.uuid.isEmpty()
                    ? bill.uuid
                    : null;
            // No stored uuid: skip if a mapping for an empty uuid exists,
            // otherwise use the uuid the bill was mapped to when it was queued (a fresh one if it
            // never was).
            if (uuid == null) {
                CloudSyncStore store = CloudSyncStore.get(context);
                long localId = store.localIdFor("bills", "");
                if (localId > 0) return;
                uuid = store.uuidFor("bills", billId, null);
            }
            // The store is fetched again because the variable above exists only inside the if
            // block.
            CloudSyncStore store = CloudSyncStore.get(context);
            store.enqueue("bills", billId, uuid, "DELETE", "",
                    System.currentTimeMillis());
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Call this after a bill has been edited and saved locally. Re-encodes the
     * bill + items and enqueues an overwriting UPSERT via {@link #billSaved}.
     */
    public static void billUpdated(Context context, Bill bill) {
        // Re-reads the items by bill.id but uses the passed bill object as given, so the caller
        // must pass the saved version; billSaved repeats the gate check.
        if (!CloudSyncGate.enabled(context) || bill == null) return;
        try {
            AppDatabase db = AppDatabase.get(context);
            List<BillItem> items = db.billDao().itemsOf(bill.id);
            billSaved(context, bill, items);
        } catch (Throwable ignored) {
        }
    }

    // ----------------------------------------------------------------------
    // Bootstrap (enqueue every local row)
    // ----------------------------------------------------------------------

    /**
     * Walks every local row in every sync-relevant table and enqueues a
     * {@code UPSERT} for it. Rows without a uuid get one assigned and saved.
     *
     * @return total number of ops enqueued.
     */
    public static int enqueueEverything(Context context) {
        // Returns 0 at once when sync is inactive, so callers see nothing queued.
        if (!CloudSyncGate.enabled(context)) return 0;
        // total counts ops enqueued before any failure; an exception anywhere ends the walk, skips
        // the final kick and returns the partial count.
        int total = 0;
        try {
            AppDatabase db = AppDatabase.get(context);
            CloudSyncStore store = CloudSyncStore.get(context);
            long now = System.currentTimeMillis();

            // 1. Categories.
            for (Category c : db.categoryDao().getAll()) {
                // Rows keep their own uuid when they have one; otherwise a store uuid is assigned
                // and, unlike the single-row hooks, saved back with an update call so the row and
                // the mapping agree.
                String uuid = c.uuid != null && !c.uuid.isEmpty() ? c.uuid : store.uuidFor("categories", c.id, null);
                if (c.uuid == null || c.uuid.isEmpty()) {
                    c.uuid = uuid;
                    db.categoryDao().update(c);
                }
                // A missing timestamp becomes the run's start time, shared by every row in this
                // pass; it is applied after the update call above, so it reaches the queued op but
                // not the saved row.
                if (c.updatedAt <= 0) c.updatedAt = now;
                store.enqueue("categories", c.id, uuid, "UPSERT",
                        CloudSyncCodec.encodeCategory(c), c.updatedAt);
                total++;
            }

            // 2. Products.
            for (Product p : db.productDao().getAllBlocking()) {
                String uuid = p.uuid != null && !p.uuid.isEmpty() ? p.uuid : store.uuidFor("products", p.id, null);
                if (p.uuid == null || p.uuid.isEmpty()) {
                    p.uuid = uuid;
                    db.productDao().update(p);
                }
                if (p.updatedAt <= 0) p.updatedAt = now;
                store.enqueue("products", p.id, uuid, "UPSERT",
                        CloudSyncCodec.encodeProduct(context, p, 0L), p.updatedAt);
                total++;
            }

            // 3. Bills with their line items.
            for (Bill b : db.billDao().between(0, Long.MAX_VALUE)) {
                String uuid = b.uuid != null && !b.uuid.isEmpty() ? b.uuid : store.uuidFor("bills", b.id, null);
                if (b.uuid == null || b.uuid.isEmpty()) {
                    b.uuid = uuid;
                    db.billDao().updateBill(b);
                }
                // Bills prefer their creation time over now, e.g. updatedAt 0 with createdAt 1500
                // gives 1500; only when both are zero or less does the run's start time apply.
                if (b.updatedAt <= 0) b.updatedAt = b.createdAt > 0 ? b.createdAt : now;
                List<BillItem> items = db.billDao().itemsOf(b.id);
                store.enqueue("bills", b.id, uuid, "UPSERT",
                        CloudSyncCodec.encodeBill(context, b, items), b.updatedAt);
                total++;
            }

            // 4. Customers / suppliers / expenses / ledger.
            for (Customer c : db.commercialDao().allCustomersBlocking()) {
                // These four tables take their uuid from the store mapping only, and each row adds
                // 1 to the total through enqueueMapped.
                total += enqueueMapped(context, store, "customers", c.id, c.updatedAt, CloudSyncCodec.encodeCustomer(c));
            }
            for (Supplier s : db.commercialDao().allSuppliersBlocking()) {
                total += enqueueMapped(context, store, "suppliers", s.id, s.updatedAt, CloudSyncCodec.encodeSupplier(s));
            }
            for (Expense e : db.expenseDao().between(0, Long.MAX_VALUE)) {
                total += enqueueMapped(context, store, "expenses", e.id, e.updatedAt, CloudSyncCodec.encodeExpense(e));
            }
            for (LedgerCustomer lc : db.ledgerDao().customersBlocking()) {
                total += enqueueMapped(context, store, "ledger_customers", lc.id, lc.updatedAt, CloudSyncCodec.encodeLedgerCustomer(lc));
            }

            // A single kick after the whole walk, since this path enqueues directly instead of
            // going through the per-row hooks.
            CloudSyncWorker.kick(context);
        } catch (Throwable ignored) {
        }
        return total;
    }

    /**
     * Enqueues one UPSERT with a store-mapped uuid and returns 1 for the running total.
     */
    private static int enqueueMapped(Context context, CloudSyncStore store, String entity,
                                     long localId, long updatedAt, String payload) {
        String uuid = store.uuidFor(entity, localId, null);
        // A zero or negative updatedAt is replaced by the time of this call, not by the run's
        // shared start time used for categories, products and bills.
        long when = updatedAt > 0 ? updatedAt : System.currentTimeMillis();
        store.enqueue(entity, localId, uuid, "UPSERT", payload, when);
        return 1;
    }
}
