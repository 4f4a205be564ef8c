/*
 * Provides the app's single data-access layer over the DAOs from AppDatabase and the settings in
 * AppPrefs, and seeds a demo menu from a bundled JSON asset the first time no categories exist.
 * Read methods hand back DAO LiveData for screens or blocking results for callers already off the
 * main thread. Most writes run on AppExecutors.io(): they stamp timestamps or sync fields, persist
 * the row, report it to CloudSyncHooks, post the optional done callback to the main thread and
 * sometimes start SyncManager.syncAuto. Product stock is shared state: purchases and refunds add
 * to it, while saved bills subtract from it and bump sold counts. Ledger entries link bills to
 * ledger customers through the bill's customerCode, and invoice numbers come from a
 * preference-stored sequence checked against the bill count.
 */
package com.nortavia.pos.data;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.nortavia.pos.cloudsync.CloudSyncHooks;
import com.nortavia.pos.data.dao.BillDao;
import com.nortavia.pos.data.dao.CategoryDao;
import com.nortavia.pos.data.dao.CommercialDao;
import com.nortavia.pos.data.dao.ExpenseDao;
import com.nortavia.pos.data.dao.LedgerDao;
import com.nortavia.pos.data.dao.ProductDao;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.CashSession;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.ExpenseCategory;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.LedgerEntry;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Purchase;
import com.nortavia.pos.data.entity.PurchaseItem;
import com.nortavia.pos.data.entity.Refund;
import com.nortavia.pos.data.entity.Supplier;
import com.nortavia.pos.data.model.CategoryTotal;
import com.nortavia.pos.data.model.SalesSummary;
import com.nortavia.pos.data.model.DiscountSummary;
import com.nortavia.pos.data.model.ProductTotal;
import com.nortavia.pos.sync.SyncManager;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.StockAlertNotifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance gets its DAOs from AppDatabase.get and starts its own seed check, so every new
 * instance repeats the category count query.
 */
public class PosRepository {

    /**
     * Holds the application context rather than the caller's, so a repository that outlives an
     * Activity does not keep that Activity alive; it is used for assets, hooks and sync calls.
     */
    private final Context context;
    private final ProductDao productDao;
    private final CategoryDao categoryDao;
    private final BillDao billDao;
    private final ExpenseDao expenseDao;
    private final CommercialDao commercialDao;
    private final LedgerDao ledgerDao;
    /**
     * Supplies the invoice prefix and the stored invoice sequence that nextInvoiceNo reads and
     * advances.
     */
    private final AppPrefs prefs;

    public PosRepository(Context context) {
        this.context = context.getApplicationContext();
        AppDatabase db = AppDatabase.get(context);
        productDao = db.productDao();
        categoryDao = db.categoryDao();
        billDao = db.billDao();
        expenseDao = db.expenseDao();
        commercialDao = db.commercialDao();
        ledgerDao = db.ledgerDao();
        prefs = AppPrefs.get(context);
        // Seeding is queued on the IO executor, so the constructor returns at once and an observer
        // attached right away can first see empty tables and then receive the seeded rows.
        AppExecutors.io().execute(this::seedIfEmpty);
    }

    /**
     * Runs only while the category table is empty. Any exception, such as a missing asset or
     * malformed JSON, is caught and discarded, and rows inserted before the failure stay in place.
     */
    private void seedIfEmpty() {
        if (categoryDao.count() > 0) {
            return;
        }
        try {
            InputStream in = context.getAssets().open("demo_shop_menu.json");
            // The whole asset is read into memory in 64 KiB chunks; the loop ends when read
            // returns 0 or -1.
            byte[] buf = new byte[64 * 1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            // The collected bytes are decoded as UTF-8 and parsed as one JSON object that holds
            // "categories" and "products" arrays.
            JSONObject doc = new JSONObject(bos.toString("UTF-8"));

            // drawable category mapping
            Map<String, String> catImage = new HashMap<>();
            // Keys must match the trimmed category names in the asset exactly; a product whose
            // category has no key here gets no image. The values are drawable names without the
            // "drawable:" prefix, which is added below.
            catImage.put("Shawarma", "menu_shawarma");
            catImage.put("Paratha Roll", "menu_paratha_roll");
            catImage.put("Burger", "menu_burger");
            catImage.put("Shami Burger", "menu_shami_burger");
            catImage.put("Wings", "menu_wings");
            catImage.put("Nuggets", "menu_nuggets");
            catImage.put("Fries", "menu_fries");
            catImage.put("Pizza Toppings", "menu_topping");
            catImage.put("Sauces", "menu_sauce");
            catImage.put("Platter", "menu_platter");
            catImage.put("Beverages", "menu_drinks");
            catImage.put("Fast Food Deals", "menu_deal");
            catImage.put("Regular Pizza", "menu_pizza_regular");
            catImage.put("Special Pizza", "menu_pizza_special");
            catImage.put("Signature Pizza", "menu_pizza_signature");
            catImage.put("Crust Pizza", "menu_pizza_crust");
            catImage.put("Donner", "menu_donner");

            // One timestamp is shared by every seeded category and product.
            long now = System.currentTimeMillis();
            // Maps each category name to the row id returned by insert, so products can be linked
            // by their "categoryName" text.
            Map<String, Long> catIds = new HashMap<>();
            JSONArray cats = doc.optJSONArray("categories");
            if (cats != null) {
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject jc = cats.optJSONObject(i);
                    if (jc == null) continue;
                    String name = jc.optString("name", "").trim();
                    // A blank name is skipped, and so is a repeat: if "Burger" appears twice, only
                    // the first entry is inserted and its id is kept.
                    if (name.isEmpty() || catIds.containsKey(name)) continue;
                    // When "position" is missing, the array index is used, so the third entry gets
                    // position 2.
                    Category c = new Category(name, jc.optInt("position", i));
                    c.uuid = SyncManager.newUuid();
                    c.updatedAt = now;
                    // Seeded rows are marked dirty with a fresh uuid, so the next sync treats them
                    // like locally created data.
                    c.dirty = true;
                    catIds.put(name, categoryDao.insert(c));
                }
            }

            JSONArray prods = doc.optJSONArray("products");
            if (prods != null) {
                for (int i = 0; i < prods.length(); i++) {
                    JSONObject jp = prods.optJSONObject(i);
                    if (jp == null) continue;
                    String name = jp.optString("name", "").trim();
                    if (name.isEmpty()) continue;
                    Product p = new Product();
                    p.name = name;
                    p.price = jp.optDouble("price", 0);
                    p.costPrice = jp.optDouble("costPrice", 0.0);
                    String catName = jp.optString("categoryName", "").trim();
                    // A missing or unknown category name gives no map entry, so categoryId falls
                    // back to 0.
                    Long cid = catIds.get(catName);
                    p.categoryId = cid == null ? 0 : cid;
                    p.barcode = jp.optString("barcode", "");
                    // Stock defaults to -1 and minimumStock to 0 when the asset omits them.
                    p.stock = jp.optInt("stock", -1);
                    p.minimumStock = jp.optInt("minimumStock", 0);
                    p.available = jp.optBoolean("available", true);
                    p.favorite = jp.optBoolean("favorite", false);
                    String img = catImage.get(catName);
                    // These two product names override the category image with the water drawable,
                    // whatever their category.
                    if ("Mineral Water Small".equals(name) || "Mineral Water Large".equals(name)) {
                        img = "menu_water";
                    }
                    // For example, catName "Fries" gives "drawable:menu_fries", while an unmapped
                    // category leaves imageUri null.
                    p.imageUri = img == null || img.isEmpty() ? null : ("drawable:" + img);
                    p.uuid = SyncManager.newUuid();
                    p.updatedAt = now;
                    p.dirty = true;
                    productDao.insert(p);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // Products and categories
    public LiveData<List<Product>> observeProducts(long categoryId, String query) {
        // A null query becomes "" and any other query is trimmed, so "  wrap " filters as "wrap".
        return productDao.observeFiltered(categoryId, query == null ? "" : query.trim());
    }

    public LiveData<List<Product>> observeAllProducts() {
        return productDao.observeAll();
    }

    public List<Product> getAllProductsBlocking() {
        return productDao.getAllBlocking();
    }

    /**
     * The order on the IO thread is: stamp, insert or update chosen by id 0, hook, post done, then
     * sync and the stock alert check. done can therefore run on the main thread before the sync or
     * the alert check has finished.
     */
    public void saveProduct(Product product, Runnable done) {
        AppExecutors.io().execute(() -> {
            stampForSync(product);
            if (product.id == 0L) {
                productDao.insert(product);
            } else {
                productDao.update(product);
            }
            CloudSyncHooks.productUpserted(context, product);
            if (done != null) AppExecutors.main().post(done);
            SyncManager.syncAuto(context);
            StockAlertNotifier.check(context);
        });
    }

    /**
     * This is a soft delete: the row stays with deleted set and is re-stamped dirty, so the
     * deletion can reach sync instead of the row disappearing locally.
     */
    public void deleteProduct(Product product) {
        AppExecutors.io().execute(() -> {
            product.deleted = true;
            stampForSync(product);
            productDao.update(product);
            CloudSyncHooks.productDeleted(context, product);
            SyncManager.syncAuto(context);
        });
    }

    public LiveData<List<Category>> observeCategories() {
        return categoryDao.observeAll();
    }

    public List<Category> categoriesBlocking() {
        return categoryDao.getAll();
    }

    /**
     * Follows the same stamp-then-write pattern as saveProduct, but gives no completion callback
     * and runs no stock check.
     */
    public void saveCategory(Category category) {
        AppExecutors.io().execute(() -> {
            stampForSync(category);
            if (category.id == 0L) categoryDao.insert(category);
            else categoryDao.update(category);
            CloudSyncHooks.categoryUpserted(context, category);
            SyncManager.syncAuto(context);
        });
    }

    /**
     * Soft-deletes only the category row; this method leaves the products that point at its id
     * unchanged.
     */
    public void deleteCategory(Category category) {
        AppExecutors.io().execute(() -> {
            category.deleted = true;
            stampForSync(category);
            categoryDao.update(category);
            CloudSyncHooks.categoryDeleted(context, category);
            SyncManager.syncAuto(context);
        });
    }

    // Expenses
    public LiveData<List<Expense>> observeExpenses() {
        return expenseDao.observeAll();
    }

    public LiveData<List<ExpenseCategory>> observeExpenseCategories() {
        return expenseDao.observeCategories();
    }

    public List<Expense> expensesBetween(long from, long to) {
        return expenseDao.between(from, to);
    }

    public double expenseTotalBetween(long from, long to) {
        return expenseDao.totalBetween(from, to);
    }

    /**
     * Product cost comes from the bill tables rather than the expense tables, so profit reports
     * can combine it with expenseTotalBetween over the same range.
     */
    public double productCostBetween(long from, long to) {
        return billDao.productCostBetween(from, to);
    }

    /**
     * createdAt is set only on the first save, while updatedAt changes on every save. This path
     * reports to CloudSyncHooks but does not call SyncManager.syncAuto.
     */
    public void saveExpense(Expense expense, Runnable done) {
        AppExecutors.io().execute(() -> {
            long now = System.currentTimeMillis();
            if (expense.createdAt == 0L) expense.createdAt = now;
            expense.updatedAt = now;
            if (expense.id == 0L) expenseDao.insert(expense);
            else expenseDao.update(expense);
            CloudSyncHooks.expenseUpserted(context, expense);
            if (done != null) AppExecutors.main().post(done);
        });
    }

    /**
     * The hook is called before the row is removed; this is a hard delete with no deleted flag.
     */
    public void deleteExpense(Expense expense, Runnable done) {
        AppExecutors.io().execute(() -> {
            CloudSyncHooks.expenseDeleted(context, expense);
            expenseDao.delete(expense);
            if (done != null) AppExecutors.main().post(done);
        });
    }

    /**
     * Null or blank names are ignored, and an existing exact name is not inserted again. done is
     * posted in every case, including when nothing was inserted.
     */
    public void addExpenseCategory(String name, Runnable done) {
        AppExecutors.io().execute(() -> {
            String cleaned = name == null ? "" : name.trim();
            if (!cleaned.isEmpty() && expenseDao.countCategory(cleaned) == 0) {
                expenseDao.insertCategory(new ExpenseCategory(cleaned));
            }
            if (done != null) AppExecutors.main().post(done);
        });
    }

    // Customers and suppliers
    public LiveData<List<Customer>> observeCustomers() {
        return commercialDao.observeCustomers();
    }

    /**
     * Uses the same createdAt-once, updatedAt-always stamping as expenses; the id decides between
     * insert and update.
     */
    public void saveCustomer(Customer row, Runnable done) {
        AppExecutors.io().execute(() -> {
            long now = System.currentTimeMillis();
            if (row.createdAt == 0L) row.createdAt = now;
            row.updatedAt = now;
            if (row.id == 0L) {
                commercialDao.insertCustomer(row);
            } else {
                commercialDao.updateCustomer(row);
            }
            CloudSyncHooks.customerUpserted(context, row);
            if (done != null) AppExecutors.main().post(done);
        });
    }

    /**
     * Reports to the hook first and then hard-deletes the row; no callback and no sync are run.
     */
    public void deleteCustomer(Customer row) {
        AppExecutors.io().execute(() -> {
            CloudSyncHooks.customerDeleted(context, row);
            commercialDao.deleteCustomer(row);
        });
    }

    public LiveData<List<Supplier>> observeSuppliers() {
        return commercialDao.observeSuppliers();
    }

    public void saveSupplier(Supplier row, Runnable done) {
        AppExecutors.io().execute(() -> {
            long now = System.currentTimeMillis();
            if (row.createdAt == 0L) row.createdAt = now;
            row.updatedAt = now;
            if (row.id == 0L) {
                commercialDao.insertSupplier(row);
            } else {
                commercialDao.updateSupplier(row);
            }
            CloudSyncHooks.supplierUpserted(context, row);
            if (done != null) AppExecutors.main().post(done);
        });
    }

    public void deleteSupplier(Supplier row) {
        AppExecutors.io().execute(() -> {
            CloudSyncHooks.supplierDeleted(context, row);
            commercialDao.deleteSupplier(row);
        });
    }

    // Purchases add the purchased quantities to stock after insert.
    public LiveData<List<Purchase>> observePurchases() {
        return commercialDao.observePurchases();
    }

    /**
     * Runs on the caller's thread and writes straight to the DAOs. Stock rises only for items with
     * productId > 0 and quantity > 0: with items (product 5, qty 3) and (product 0, qty 2), only
     * product 5 gains 3, and touched is [5]. Every item row is still inserted, and a product
     * listed twice appears twice in touched.
     */
    public long savePurchaseBlocking(Purchase purchase, List<PurchaseItem> items) {
        long now = System.currentTimeMillis();
        // Unlike the other saves, a negative createdAt is also replaced, not only 0.
        if (purchase.createdAt <= 0L) purchase.createdAt = now;
        purchase.updatedAt = now;
        if (purchase.uuid == null || purchase.uuid.isEmpty()) {
            purchase.uuid = UUID.randomUUID().toString();
        }
        // The purchase row is inserted first because its generated id must be written into every
        // item's purchaseId.
        long id = commercialDao.insertPurchase(purchase);
        List<Long> touched = new java.util.ArrayList<>();
        for (PurchaseItem item : items) {
            item.purchaseId = id;
            if (item.uuid == null || item.uuid.isEmpty()) {
                item.uuid = UUID.randomUUID().toString();
            }
            item.updatedAt = now;
            commercialDao.insertPurchaseItem(item);
            if (item.productId > 0 && item.quantity > 0) {
                productDao.increaseStock(item.productId, item.quantity);
                touched.add(item.productId);
            }
        }
        CloudSyncHooks.productsStockChanged(context, touched);
        CloudSyncHooks.purchaseUpserted(context, purchase, items);
        return id;
    }

    public LiveData<List<CashSession>> observeCashSessions() {
        return commercialDao.observeCashSessions();
    }

    public CashSession openCashSessionBlocking() {
        return commercialDao.openCashSession();
    }

    public long saveCashSessionBlocking(CashSession row) {
        return commercialDao.insertCashSession(row);
    }

    public void updateCashSession(CashSession row) {
        // Fire-and-forget update with no hook, no sync and no completion callback.
        AppExecutors.io().execute(() -> commercialDao.updateCashSession(row));
    }

    // Refunds return the refunded quantity to stock.
    public void saveRefund(Refund row, Runnable done) {
        // The refund row is always inserted. Stock goes back, and the stock hook fires, only when
        // productId and quantity are both positive; the refund row itself is not reported to
        // CloudSyncHooks.
        AppExecutors.io().execute(() -> {
            commercialDao.insertRefund(row);
            if (row.productId > 0 && row.quantity > 0) {
                productDao.increaseStock(row.productId, row.quantity);
                CloudSyncHooks.productsStockChanged(context, Collections.singletonList(row.productId));
            }
            if (done != null) AppExecutors.main().post(done);
        });
    }

    // Credit ledger
    public LiveData<List<LedgerCustomer>> observeLedgerCustomers() {
        return ledgerDao.observeCustomers();
    }

    public LedgerCustomer ledgerCustomerByCodeBlocking(int code) {
        // Codes of zero or below return null without a query, since assigned codes come from
        // nextCode and are treated as positive.
        return code <= 0 ? null : ledgerDao.byCode(code);
    }

    public double ledgerBalanceBlocking(long customerId) {
        return ledgerDao.balance(customerId);
    }

    public double ledgerSumAllBalancesBlocking() {
        return ledgerDao.sumAllBalances();
    }

    public List<LedgerEntry> ledgerEntriesBlocking(long customerId) {
        return ledgerDao.entriesBlocking(customerId);
    }

    public List<LedgerEntry> ledgerEntriesBlocking(long customerId, long from, long to) {
        return ledgerDao.entriesBlockingRange(customerId, from, to);
    }

    public double ledgerTotalCreditSalesBlocking() {
        return ledgerDao.totalCreditSales();
    }

    public double ledgerTotalPaymentsBlocking() {
        return ledgerDao.totalPayments();
    }

    /**
     * A code of zero or below is replaced from nextCode before the insert, and the id returned by
     * insert is written back, so the hook receives both.
     */
    public void saveLedgerCustomer(LedgerCustomer row, Runnable done) {
        AppExecutors.io().execute(() -> {
            long now = System.currentTimeMillis();
            if (row.createdAt == 0L) row.createdAt = now;
            row.updatedAt = now;
            if (row.customerCode <= 0) {
                row.customerCode = ledgerDao.nextCode();
            }
            if (row.id == 0L) {
                row.id = ledgerDao.insertCustomer(row);
            } else {
                ledgerDao.updateCustomer(row);
            }
            CloudSyncHooks.ledgerCustomerUpserted(context, row);
            if (done != null) AppExecutors.main().post(done);
        });
    }

    public void addLedgerCredit(long customerId, double amount, String note, Runnable done) {
        // A null or blank note becomes "Credit given". The type "SALE" is the same one
        // saveBillBlocking uses for unpaid bills, so manual credits and bill credits appear
        // together in the ledger.
        addLedgerTransaction(customerId, amount, "SALE",
                note == null || note.trim().isEmpty() ? "Credit given" : note, done);
    }

    public void addLedgerDeduction(long customerId, double amount, String note, Runnable done) {
        // The note is passed on as it is; a null note becomes "DEDUCTION" in addLedgerTransaction,
        // while a blank note stays blank.
        addLedgerTransaction(customerId, amount, "DEDUCTION", note, done);
    }

    /**
     * An entry is written only when both customerId and amount are positive. done is posted even
     * when nothing was written. Ledger entries created here are not reported to CloudSyncHooks.
     */
    private void addLedgerTransaction(long customerId, double amount, String type, String note, Runnable done) {
        AppExecutors.io().execute(() -> {
            if (customerId > 0 && amount > 0) {
                LedgerEntry entry = new LedgerEntry();
                entry.customerId = customerId;
                entry.type = type;
                entry.amount = amount;
                entry.note = note == null ? type : note;
                entry.createdAt = System.currentTimeMillis();
                ledgerDao.insertEntry(entry);
            }
            if (done != null) AppExecutors.main().post(done);
        });
    }

    /**
     * Follows the same rules as addLedgerTransaction, but a null note becomes "Payment received"
     * and a blank note is kept.
     */
    public void addLedgerPayment(long customerId, double amount, String note, Runnable done) {
        AppExecutors.io().execute(() -> {
            if (customerId > 0 && amount > 0) {
                LedgerEntry entry = new LedgerEntry();
                entry.customerId = customerId;
                entry.type = "PAYMENT";
                entry.amount = amount;
                entry.note = note == null ? "Payment received" : note;
                entry.createdAt = System.currentTimeMillis();
                ledgerDao.insertEntry(entry);
            }
            if (done != null) AppExecutors.main().post(done);
        });
    }

    // Bills
    public LiveData<List<Bill>> observeRecentBills(int limit) {
        return billDao.observeRecent(limit);
    }

    public LiveData<List<Bill>> observeUnpaidCustomerOrders() {
        return billDao.observeUnpaidCustomerOrders();
    }

    // Collecting a customer order also records a ledger payment for the linked customer when one exists.
    public void markCustomerOrderPaid(Bill bill, Runnable done) {
        // A null bill, a bill already paid, or one without a customer code only triggers the
        // callback and returns.
        AppExecutors.io().execute(() -> {
            if (bill == null || bill.paid || bill.customerCode <= 0) {
                if (done != null) AppExecutors.main().post(done);
                return;
            }
            // The payment method is always recorded as "CASH". The ledger entry depends on the
            // changed-row count, so if the row was already marked paid elsewhere, changed is
            // expected to be 0 and no second payment is recorded.
            int changed = billDao.markPaid(bill.id, "CASH", System.currentTimeMillis());
            if (changed > 0) {
                LedgerCustomer customer = ledgerDao.byCode(bill.customerCode);
                if (customer != null) {
                    LedgerEntry entry = new LedgerEntry();
                    entry.customerId = customer.id;
                    entry.billId = bill.id;
                    entry.type = "PAYMENT";
                    // For example, a bill total of 450 for customer code 12 adds a PAYMENT of 450
                    // noted "Collected " plus the invoice number, cancelling the SALE entry made
                    // when the bill was saved unpaid.
                    entry.amount = bill.total;
                    entry.note = "Collected " + bill.invoiceNo;
                    entry.createdAt = System.currentTimeMillis();
                    ledgerDao.insertEntry(entry);
                }
                // The bill is reloaded by id so the hook sees the paid state and paid time that
                // markPaid wrote, not the caller's older copy.
                CloudSyncHooks.billUpdated(context, billDao.byId(bill.id));
                SyncManager.syncAuto(context);
            }
            if (done != null) AppExecutors.main().post(done);
        });
    }

    public LiveData<List<Bill>> observeFilteredBills(long from, long to, String query,
                                                     String paymentMethod, String orderType,
                                                     int paidMode, int discountMode, int limit) {
        // Null text filters become "" so the DAO always receives non-null strings; unlike
        // observeProducts, the query is not trimmed.
        return billDao.observeFiltered(from, to, query == null ? "" : query,
                paymentMethod == null ? "" : paymentMethod,
                orderType == null ? "" : orderType, paidMode, discountMode, limit);
    }

    public LiveData<DiscountSummary> observeFilteredHistorySummary(long from, long to, String query,
                                                                   String paymentMethod,
                                                                   String orderType, int paidMode,
                                                                   int discountMode) {
        // Takes the same filters as observeFilteredBills, without the limit, so the summary can
        // cover more bills than the list shows.
        return billDao.observeFilteredSummary(from, to, query == null ? "" : query,
                paymentMethod == null ? "" : paymentMethod,
                orderType == null ? "" : orderType, paidMode, discountMode);
    }

    public LiveData<SalesSummary> observeSummary(long from, long to) {
        return billDao.observeSummary(from, to);
    }

    public SalesSummary summary(long from, long to) {
        return billDao.summary(from, to);
    }

    public List<ProductTotal> salesByProduct(long from, long to) {
        return billDao.salesByProduct(from, to);
    }

    public List<CategoryTotal> salesByCategory(long from, long to) {
        return billDao.salesByCategory(from, to);
    }

    public List<BillItem> itemsOf(long billId) {
        return billDao.itemsOf(billId);
    }

    public Bill billById(long id) {
        return billDao.byId(id);
    }

    public Bill lastBill() {
        return billDao.last();
    }

    public void deleteBill(long id) {
        AppExecutors.io().execute(() -> {
            // The hook is told about the bill before the cascade removes it, its items and its
            // ledger entries.
            CloudSyncHooks.billDeleted(context, id);
            billDao.deleteBillCascade(id);
        });
    }

    public void purgeBillsOlderThan(long cutoff) {
        // Removal is left entirely to the DAO cascade, and unlike deleteBill no CloudSyncHooks
        // call is made.
        AppExecutors.io().execute(() -> billDao.deleteBillsOlderThanCascade(cutoff));
    }

    /**
     * Runs on the caller's thread. The invoice number is taken and stored first, so it is used up
     * even if a later step fails.
     */
    public long saveBillBlocking(Bill bill, List<BillItem> items) {
        bill.invoiceNo = nextInvoiceNo();
        if (bill.uuid == null || bill.uuid.isEmpty()) bill.uuid = SyncManager.newUuid();
        bill.updatedAt = System.currentTimeMillis();
        bill.dirty = true;
        long id = billDao.saveBill(bill, items);
        // Only an unpaid bill with a matching ledger customer creates a SALE entry. For example, a
        // total of 300 under customer code 7 records 300 noted "Invoice " plus the number, dated
        // at the bill's createdAt.
        if (bill.customerCode > 0 && !bill.paid) {
            LedgerCustomer customer = ledgerDao.byCode(bill.customerCode);
            if (customer != null) {
                LedgerEntry entry = new LedgerEntry();
                entry.customerId = customer.id;
                entry.billId = id;
                entry.type = "SALE";
                entry.amount = bill.total;
                entry.note = "Invoice " + bill.invoiceNo;
                entry.createdAt = bill.createdAt;
                ledgerDao.insertEntry(entry);
            }
        }
        List<Long> touchedProducts = new java.util.ArrayList<>();
        for (BillItem item : items) {
            // Sold counts and stock are changed for every item. Only items with a positive
            // productId go into the list sent to the stock hook.
            productDao.bumpSold(item.productId, item.qty);
            productDao.reduceStock(item.productId, item.qty);
            if (item.productId > 0) touchedProducts.add(item.productId);
        }
        CloudSyncHooks.billSaved(context, bill, items);
        CloudSyncHooks.productsStockChanged(context, touchedProducts);
        StockAlertNotifier.check(context);
        SyncManager.syncAuto(context);
        return id;
    }

    /**
     * The uuid is kept once set, so a row keeps its sync identity, while updatedAt and dirty are
     * refreshed on every save.
     */
    private void stampForSync(Product product) {
        if (product.uuid == null || product.uuid.isEmpty()) product.uuid = SyncManager.newUuid();
        product.updatedAt = System.currentTimeMillis();
        product.dirty = true;
    }

    private void stampForSync(Category category) {
        if (category.uuid == null || category.uuid.isEmpty()) category.uuid = SyncManager.newUuid();
        category.updatedAt = System.currentTimeMillis();
        category.dirty = true;
    }

    /** Same sequence {@link #nextInvoiceNo()} uses, without consuming it. */
    public int nextInvoiceSequencePreview() {
        // Takes the larger of the stored next value and the bill count plus one. With a stored 40
        // and 45 bills it gives 46; with a stored 50 and 45 bills it gives 50.
        return Math.max(prefs.peekNextInvoiceSeq(), billDao.totalBills() + 1);
    }

    /**
     * Stores the chosen number as the last sequence, so the next preview should move past it. The
     * number is zero-padded to six digits after the prefix, so 46 becomes prefix plus "000046";
     * Locale.US keeps the digits ASCII.
     */
    private String nextInvoiceNo() {
        int next = nextInvoiceSequencePreview();
        prefs.setLastInvoiceSeq(next);
        return String.format(Locale.US, "%s%06d", prefs.getInvoicePrefix(), next);
    }
}
