/*
 * Converts the point-of-sale records held in AppDatabase (categories, products, bills, customers,
 * suppliers, expenses, ledger customers and purchases) into JSON strings for upload, and applies
 * downloaded JSON records back into the local tables. Each encode method fills a JSONObject
 * through the shared put helper and writes links to other records as uuids, which it looks up
 * through the DAOs. On the way in, apply reads the record's entity, id, data and is_deleted fields
 * and hands them to a per-entity method. That method inserts the record, or compares timestamps
 * and then updates or deletes it. CloudSyncStore is the shared state: it maps local ids to uuids
 * and is updated through bind and touchMap. Because uuid links are resolved at apply time, callers
 * need to feed records in importRank order.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;

import com.nortavia.pos.data.AppDatabase;
import com.nortavia.pos.data.dao.BillDao;
import com.nortavia.pos.data.dao.CategoryDao;
import com.nortavia.pos.data.dao.CommercialDao;
import com.nortavia.pos.data.dao.ExpenseDao;
import com.nortavia.pos.data.dao.LedgerDao;
import com.nortavia.pos.data.dao.ProductDao;
import com.nortavia.pos.data.dao.SyncDao;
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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Translates each local entity to and from the backend {@code data}
 * JSONObject. Every record carries a UUID, a {@code clientUpdatedAt} timestamp
 * for last-write-wins conflict resolution, and an optional delete flag.
 */
public final class CloudSyncCodec {

    /**
     * Entity names used in three places: as the values of a remote record's "entity" field in the
     * apply switch, as the keys passed to CloudSyncStore for uuid mapping, and as entries in the
     * two ordering arrays.
     */
    public static final String CATEGORIES = "categories";
    public static final String PRODUCTS = "products";
    public static final String BILLS = "bills";
    public static final String CUSTOMERS = "customers";
    public static final String SUPPLIERS = "suppliers";
    public static final String EXPENSES = "expenses";
    public static final String LEDGER_CUSTOMERS = "ledger_customers";
    public static final String PURCHASES = "purchases";

    /**
     * All eight entity names, in the order they are declared. In this list bills come third, while
     * in IMPORT_ORDER they come last.
     */
    public static final String[] ENTITIES = {
            CATEGORIES, PRODUCTS, BILLS, CUSTOMERS, SUPPLIERS, EXPENSES,
            LEDGER_CUSTOMERS, PURCHASES
    };

    /**
     * Order in which records are imported, so that referenced records arrive
     * before the records that point at them. Categories lead because products
     * reference them by uuid at the apply stage.
     */
    private static final String[] IMPORT_ORDER = {
            CATEGORIES, PRODUCTS, CUSTOMERS, SUPPLIERS, EXPENSES,
            LEDGER_CUSTOMERS, PURCHASES, BILLS
    };

    /**
     * Returns the entity's index in IMPORT_ORDER, and IMPORT_ORDER.length (8) for any name not in
     * it. A null name also gets 8, because equals(null) is false. For example, "categories" gives
     * 0, "bills" gives 7 and "unknown" gives 8, so sorting by this rank puts unknown entities
     * after every known one.
     */
    public static int importRank(String entity) {
        for (int i = 0; i < IMPORT_ORDER.length; i++) {
            if (IMPORT_ORDER[i].equals(entity)) return i;
        }
        return IMPORT_ORDER.length;
    }

    public static final String OP_UPSERT = "UPSERT";
    public static final String OP_DELETE = "DELETE";

    /**
     * Key under which every encoded payload carries the record's local updatedAt. apply reads it
     * back as clientAt and compares it with the local updatedAt, so the newer write wins.
     */
    private static final String CLIENT_AT = "clientUpdatedAt";

    /**
     * Holds only static members, so the class is never instantiated.
     */
    private CloudSyncCodec() {
    }

    // ----------------------------------------------------------------------
    // ENCODE (local entity -> cloud JSON)
    // ----------------------------------------------------------------------

    public static String encodeCategory(Category c) {
        // The uuid is not part of the payload. On the apply side it arrives in the record's "id"
        // field, outside "data".
        JSONObject o = new JSONObject();
        put(o, "name", c.name);
        put(o, "position", c.position);
        put(o, CLIENT_AT, c.updatedAt);
        return o.toString();
    }

    /**
     * The Context is needed only to look up the category uuid. Numeric fields are boxed into put's
     * Object parameter, and org.json stores them as numbers.
     */
    public static String encodeProduct(Context ctx, Product p, long localCategoryUuidOwner) {
        JSONObject o = new JSONObject();
        put(o, "name", p.name);
        put(o, "price", p.price);
        put(o, "costPrice", p.costPrice);
        put(o, "barcode", p.barcode);
        put(o, "imageUri", p.imageUri);
        put(o, "available", p.available);
        put(o, "favorite", p.favorite);
        put(o, "stock", p.stock);
        put(o, "minimumStock", p.minimumStock);
        put(o, "soldCount", p.soldCount);
        // Reference the category by uuid rather than by local id.
        put(o, "categoryUuid", categoryUuidOf(ctx, p.categoryId));
        put(o, CLIENT_AT, p.updatedAt);
        return o.toString();
    }

    /**
     * Writes the bill's flat fields, then an "items" array. A null items list still writes
     * "items": []. Because applyBill deletes and reinserts a bill's items from this array, an
     * empty array leaves the receiving bill with no items.
     */
    public static String encodeBill(Context ctx, Bill b, List<BillItem> items) {
        JSONObject o = new JSONObject();
        put(o, "invoiceNo", b.invoiceNo);
        put(o, "createdAt", b.createdAt);
        put(o, "orderType", b.orderType);
        put(o, "tableNo", b.tableNo);
        put(o, "customerName", b.customerName);
        put(o, "customerPhone", b.customerPhone);
        put(o, "address", b.address);
        put(o, "notes", b.notes);
        put(o, "customerCode", b.customerCode);
        put(o, "subtotal", b.subtotal);
        put(o, "discount", b.discount);
        put(o, "discountAmount", b.discountAmount);
        put(o, "discountType", b.discountType);
        put(o, "discountPercentage", b.discountPercentage);
        put(o, "tax", b.tax);
        put(o, "total", b.total);
        put(o, "paid", b.paid);
        put(o, "paymentMethod", b.paymentMethod);
        put(o, CLIENT_AT, b.updatedAt);
        JSONArray arr = new JSONArray();
        if (items != null) {
            // Each item keeps its own name, categoryName and price as written on the bill. Only
            // the product link is converted to a uuid. Item uuids and timestamps are not sent, so
            // applied items get new local rows each time.
            for (BillItem it : items) {
                JSONObject i = new JSONObject();
                put(i, "name", it.name);
                put(i, "categoryName", it.categoryName);
                put(i, "price", it.price);
                put(i, "qty", it.qty);
                // Reference the product by uuid rather than by local id.
                put(i, "productUuid", productUuidOf(ctx, it.productId));
                arr.put(i);
            }
        }
        put(o, "items", arr);
        return o.toString();
    }

    public static String encodePurchase(Context ctx, Purchase p, List<PurchaseItem> items) {
        JSONObject o = new JSONObject();
        put(o, "invoiceNo", p.invoiceNo);
        // Reference the supplier by uuid rather than by local id.
        put(o, "supplierUuid", p.supplierId > 0
                ? CloudSyncStore.get(ctx).uuidFor(SUPPLIERS, p.supplierId, null) : "");
        put(o, "total", p.total);
        put(o, "purchaseDate", p.purchaseDate);
        put(o, "notes", p.notes);
        put(o, "createdAt", p.createdAt);
        put(o, CLIENT_AT, p.updatedAt);
        JSONArray arr = new JSONArray();
        if (items != null) {
            for (PurchaseItem it : items) {
                // Leaves out null items and soft-deleted items (deletedAt not 0). Only live items
                // are sent, and on apply that set replaces the purchase's items in full.
                if (it == null || it.deletedAt != 0L) continue;
                JSONObject i = new JSONObject();
                // Unlike bill items, purchase items carry their own uuid and updatedAt, which
                // purchaseItems reuses when building the local rows.
                put(i, "uuid", it.uuid);
                put(i, "productUuid", productUuidOf(ctx, it.productId));
                put(i, "quantity", it.quantity);
                put(i, "unitCost", it.unitCost);
                put(i, "updatedAt", it.updatedAt);
                arr.put(i);
            }
        }
        put(o, "items", arr);
        return o.toString();
    }

    /**
     * Customer and supplier payloads have the same shape. Neither sends createdAt, so a receiving
     * device that inserts the record sets createdAt to clientUpdatedAt.
     */
    public static String encodeCustomer(Customer c) {
        JSONObject o = new JSONObject();
        put(o, "name", c.name);
        put(o, "phone", c.phone);
        put(o, "address", c.address);
        put(o, "notes", c.notes);
        put(o, "active", c.active);
        put(o, CLIENT_AT, c.updatedAt);
        return o.toString();
    }

    public static String encodeSupplier(Supplier s) {
        JSONObject o = new JSONObject();
        put(o, "name", s.name);
        put(o, "phone", s.phone);
        put(o, "address", s.address);
        put(o, "notes", s.notes);
        put(o, "active", s.active);
        put(o, CLIENT_AT, s.updatedAt);
        return o.toString();
    }

    /**
     * The date is written as whatever numeric value the Expense holds, and applyExpense reads it
     * back with optLong. time is sent as text.
     */
    public static String encodeExpense(Expense e) {
        JSONObject o = new JSONObject();
        put(o, "title", e.title);
        put(o, "category", e.category);
        put(o, "amount", e.amount);
        put(o, "date", e.date);
        put(o, "time", e.time);
        put(o, "description", e.description);
        put(o, CLIENT_AT, e.updatedAt);
        return o.toString();
    }

    /**
     * customerCode is sent, but on the receiving side it is used only when the ledger customer is
     * first inserted. Later updates keep the local code.
     */
    public static String encodeLedgerCustomer(LedgerCustomer c) {
        JSONObject o = new JSONObject();
        put(o, "customerCode", c.customerCode);
        put(o, "name", c.name);
        put(o, "phone", c.phone);
        put(o, "address", c.address);
        put(o, "notes", c.notes);
        put(o, "customFields", c.customFields);
        put(o, "active", c.active);
        put(o, CLIENT_AT, c.updatedAt);
        return o.toString();
    }

    /**
     * Two lookups, in order: first the direct uuid query in SyncDao, then a scan of every category
     * for a matching id. Any Throwable from either is swallowed, and the method returns "". For
     * example, categoryId 0 returns "" without touching the database.
     */
    private static String categoryUuidOf(Context ctx, long categoryId) {
        if (categoryId <= 0) return "";
        try {
            SyncDao dao = AppDatabase.get(ctx).syncDao();
            String uuid = dao.categoryUuid(categoryId);
            if (uuid != null && !uuid.isEmpty()) return uuid;
            // Reached only when the direct query gives null or an empty string. The cost grows
            // with the number of categories.
            for (Category c : AppDatabase.get(ctx).categoryDao().getAll()) {
                if (c.id == categoryId && c.uuid != null && !c.uuid.isEmpty()) return c.uuid;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Returns "" when the id is 0 or negative, when the product has no uuid, or when the lookup
     * throws. The apply side treats "" as no product.
     */
    private static String productUuidOf(Context ctx, long productId) {
        if (productId <= 0) return "";
        try {
            // Loads the whole product to read its uuid. A missing row gives null, and the method
            // then returns "".
            Product p = AppDatabase.get(ctx).productDao().byId(productId);
            if (p != null && p.uuid != null && !p.uuid.isEmpty()) return p.uuid;
        } catch (Throwable ignored) {
        }
        return "";
    }

    // ----------------------------------------------------------------------
    // APPLY (cloud -> local DB)
    // ----------------------------------------------------------------------

    /** True when a local record with this uuid already exists for the entity. */
    public static boolean existsLocally(Context ctx, CloudSyncStore store, String entity, String uuid) {
        // Categories, products and bills are checked by uuid in their own tables. Customers,
        // suppliers, expenses and ledger customers are checked through the CloudSyncStore mapping.
        // Purchases and unknown entities fall to the default and report false. A database failure
        // also reports false.
        if (uuid == null || uuid.isEmpty()) return false;
        try {
            SyncDao dao = AppDatabase.get(ctx).syncDao();
            switch (entity) {
                case CATEGORIES: return dao.categoryByUuid(uuid) != null;
                case PRODUCTS: return dao.productByUuid(uuid) != null;
                case BILLS: return dao.billByUuid(uuid) != null;
                case CUSTOMERS:
                case SUPPLIERS:
                case EXPENSES:
                case LEDGER_CUSTOMERS:
                    return store.localIdFor(entity, uuid) > 0;
                default: return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /** Rough count of locally held products, categories and bills. */
    public static int localRecordCount(Context ctx) {
        // Sums three counts: products, categories and bills. Any failure gives 0, which is the
        // same value an empty database gives.
        try {
            AppDatabase db = AppDatabase.get(ctx);
            return db.productDao().count() + db.categoryDao().count() + db.billDao().totalBills();
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Apply one remote record to the local DB. Returns true when it changed data. */
    public static boolean apply(Context ctx, CloudSyncStore store, JSONObject record) {
        // Expected record shape: {"entity": name, "id": uuid, "data": payload, "is_deleted":
        // flag}. Every field is read with a default, so a malformed record does not throw here.
        String entity = record.optString("entity", "");
        String uuid = record.optString("id", "");
        JSONObject data = record.optJSONObject("data");
        boolean deleted = record.optBoolean("is_deleted", false);
        // A missing payload is treated as empty. A delete still works without data, and an update
        // with empty data keeps every local field, because each opt call falls back to the current
        // value.
        if (data == null) data = new JSONObject();
        // Without a uuid the record cannot be matched or bound, so it is dropped before any
        // database access.
        if (uuid.isEmpty()) return false;
        // A missing timestamp defaults to now, so such a record beats any local copy with an older
        // timestamp. For example, local updatedAt 1000 and no clientUpdatedAt gives clientAt equal
        // to the current time, which is greater than 1000, so the record is applied.
        long clientAt = data.optLong(CLIENT_AT, System.currentTimeMillis());

        // Any exception from the database or the per-entity methods makes apply return false, the
        // same value it returns for a stale or ignored record.
        try {
            AppDatabase db = AppDatabase.get(ctx);
            switch (entity) {
                case CATEGORIES:
                    return applyCategory(db, store, uuid, data, deleted, clientAt);
                case PRODUCTS:
                    return applyProduct(ctx, db, store, uuid, data, deleted, clientAt);
                case BILLS:
                    return applyBill(db, store, uuid, data, deleted, clientAt);
                case CUSTOMERS:
                    return applyCustomer(db, store, uuid, data, deleted, clientAt);
                case SUPPLIERS:
                    return applySupplier(db, store, uuid, data, deleted, clientAt);
                case EXPENSES:
                    return applyExpense(db, store, uuid, data, deleted, clientAt);
                case LEDGER_CUSTOMERS:
                    return applyLedgerCustomer(db, store, uuid, data, deleted, clientAt);
                case PURCHASES:
                    return applyPurchase(db, store, uuid, data, deleted, clientAt);
                default:
                    return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Looks up the category by uuid. If it is missing, the method inserts it and binds the new id
     * to the uuid. If it exists, the remote copy applies unless the local updatedAt is strictly
     * greater. For example, local 2000 and remote 2000 applies, while local 2001 is skipped. A
     * delete for a record that is not held locally is ignored, so no row is created for it.
     */
    private static boolean applyCategory(AppDatabase db, CloudSyncStore store, String uuid,
                                         JSONObject d, boolean deleted, long clientAt) {
        CategoryDao dao = db.categoryDao();
        SyncDao sync = db.syncDao();
        Category existing = sync.categoryByUuid(uuid);
        if (existing == null) {
            if (deleted) return false;
            Category c = new Category();
            // Defaults used when a new category arrives with fields missing.
            c.name = d.optString("name", "Unnamed");
            c.position = d.optInt("position", 0);
            c.uuid = uuid;
            c.updatedAt = clientAt;
            long id = dao.insert(c);
            store.bind(CATEGORIES, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false; // local is newer
        if (deleted) {
            // Categories are soft-deleted: the row stays, with deleted set and updatedAt moved
            // forward. touchMap records the deletion in the store with the flag true.
            existing.deleted = true;
            existing.updatedAt = clientAt;
            dao.update(existing);
            store.touchMap(CATEGORIES, existing.id, clientAt, true);
            return true;
        }
        // Each field falls back to the local value, so keys missing from the payload leave those
        // fields unchanged.
        existing.name = d.optString("name", existing.name);
        existing.position = d.optInt("position", existing.position);
        existing.updatedAt = clientAt;
        dao.update(existing);
        store.touchMap(CATEGORIES, existing.id, clientAt, false);
        return true;
    }

    /**
     * Same insert, stale-check, soft-delete and update flow as applyCategory, with the category
     * link resolved from its uuid.
     */
    private static boolean applyProduct(Context ctx, AppDatabase db, CloudSyncStore store, String uuid,
                                        JSONObject d, boolean deleted, long clientAt) {
        ProductDao dao = db.productDao();
        SyncDao sync = db.syncDao();
        Product existing = sync.productByUuid(uuid);
        if (existing == null) {
            if (deleted) return false;
            Product p = new Product();
            p.name = d.optString("name", "Unnamed");
            p.price = d.optDouble("price", 0);
            p.costPrice = d.optDouble("costPrice", 0);
            p.barcode = d.optString("barcode", "");
            // An encoder's put turns a null imageUri into "", so a product without an image
            // normally arrives as "" rather than falling back to null here.
            p.imageUri = d.optString("imageUri", null);
            p.available = d.optBoolean("available", true);
            p.favorite = d.optBoolean("favorite", false);
            p.stock = d.optInt("stock", -1);
            p.minimumStock = d.optInt("minimumStock", 5);
            p.soldCount = d.optInt("soldCount", 0);
            // Resolves the category through its uuid. The category must already exist locally,
            // which is why categories lead IMPORT_ORDER. An unresolved uuid gives 0.
            p.categoryId = localCategoryId(db, d.optString("categoryUuid", ""));
            p.uuid = uuid;
            p.updatedAt = clientAt;
            long id = dao.insert(p);
            store.bind(PRODUCTS, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            existing.deleted = true;
            existing.updatedAt = clientAt;
            dao.update(existing);
            store.touchMap(PRODUCTS, existing.id, clientAt, true);
            return true;
        }
        existing.name = d.optString("name", existing.name);
        existing.price = d.optDouble("price", existing.price);
        existing.costPrice = d.optDouble("costPrice", existing.costPrice);
        existing.barcode = d.optString("barcode", existing.barcode);
        existing.imageUri = d.optString("imageUri", existing.imageUri);
        existing.available = d.optBoolean("available", existing.available);
        existing.favorite = d.optBoolean("favorite", existing.favorite);
        existing.stock = d.optInt("stock", existing.stock);
        existing.minimumStock = d.optInt("minimumStock", existing.minimumStock);
        existing.soldCount = d.optInt("soldCount", existing.soldCount);
        long catId = localCategoryId(db, d.optString("categoryUuid", ""));
        // The category is overwritten only when the uuid resolves. An empty or unknown
        // categoryUuid keeps the product's current category.
        if (catId > 0) existing.categoryId = catId;
        existing.updatedAt = clientAt;
        dao.update(existing);
        store.touchMap(PRODUCTS, existing.id, clientAt, false);
        return true;
    }

    /**
     * Returns 0 for a null or empty uuid and for a uuid with no matching category.
     */
    private static long localCategoryId(AppDatabase db, String categoryUuid) {
        if (categoryUuid == null || categoryUuid.isEmpty()) return 0;
        Long id = db.syncDao().categoryIdByUuid(categoryUuid);
        return id != null ? id : 0;
    }

    /** The local id of the product with this uuid, or 0 when there is none. */
    private static long localProductId(AppDatabase db, String productUuid) {
        // Products are looked up through SyncDao by uuid, so products must be imported before the
        // bills and purchases that reference them.
        if (productUuid == null || productUuid.isEmpty()) return 0;
        Product p = db.syncDao().productByUuid(productUuid);
        return p != null ? p.id : 0;
    }

    /**
     * Bills follow the same stale check as categories, but a delete removes the bill through
     * deleteBillCascade instead of flagging it. An update replaces every item with the items in
     * the payload.
     */
    private static boolean applyBill(AppDatabase db, CloudSyncStore store, String uuid, JSONObject d,
                                     boolean deleted, long clientAt) {
        BillDao dao = db.billDao();
        SyncDao sync = db.syncDao();
        Bill existing = sync.billByUuid(uuid);
        if (existing == null) {
            if (deleted) return false;
            Bill b = new Bill();
            copyBill(d, b);
            b.uuid = uuid;
            b.updatedAt = clientAt;
            // The bill is inserted first because its generated id is needed as billId on each item
            // built next.
            long id = dao.insertBill(b);
            List<BillItem> items = billItems(db, id, d);
            dao.insertItems(items);
            store.bind(BILLS, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            // The mapping is touched after the row is gone, using the old local id, so the store
            // still holds the deletion time.
            dao.deleteBillCascade(existing.id);
            store.touchMap(BILLS, existing.id, clientAt, true);
            return true;
        }
        copyBill(d, existing);
        existing.updatedAt = clientAt;
        dao.updateBill(existing);
        // Items are replaced rather than merged. The old items are deleted and rebuilt from the
        // payload, which carries no per-item identity.
        dao.deleteItems(existing.id);
        dao.insertItems(billItems(db, existing.id, d));
        store.touchMap(BILLS, existing.id, clientAt, false);
        return true;
    }

    /**
     * Copies each payload field over the bill, falling back to the bill's current value. For a new
     * Bill, the fallback is whatever the constructor left in each field.
     */
    private static void copyBill(JSONObject d, Bill b) {
        b.invoiceNo = d.optString("invoiceNo", b.invoiceNo);
        b.createdAt = d.optLong("createdAt", b.createdAt);
        b.orderType = d.optString("orderType", b.orderType);
        b.tableNo = d.optString("tableNo", b.tableNo);
        b.customerName = d.optString("customerName", b.customerName);
        b.customerPhone = d.optString("customerPhone", b.customerPhone);
        b.address = d.optString("address", b.address);
        b.notes = d.optString("notes", b.notes);
        b.customerCode = d.optInt("customerCode", b.customerCode);
        b.subtotal = d.optDouble("subtotal", b.subtotal);
        b.discount = d.optDouble("discount", b.discount);
        b.discountAmount = d.optDouble("discountAmount", b.discountAmount);
        b.discountType = d.optString("discountType", b.discountType);
        b.discountPercentage = d.optDouble("discountPercentage", b.discountPercentage);
        b.tax = d.optDouble("tax", b.tax);
        b.total = d.optDouble("total", b.total);
        b.paid = d.optBoolean("paid", b.paid);
        b.paymentMethod = d.optString("paymentMethod", b.paymentMethod);
    }

    /**
     * Builds unsaved BillItem rows for billId. Non-object entries in the array are skipped, and a
     * missing array gives an empty list. Missing fields default to name "Item", price 0 and qty 1.
     */
    private static List<BillItem> billItems(AppDatabase db, long billId, JSONObject d) {
        List<BillItem> out = new ArrayList<>();
        JSONArray arr = d.optJSONArray("items");
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject it = arr.optJSONObject(i);
            if (it == null) continue;
            BillItem item = new BillItem();
            item.billId = billId;
            item.name = it.optString("name", "Item");
            item.categoryName = it.optString("categoryName", "");
            item.price = it.optDouble("price", 0);
            item.qty = it.optInt("qty", 1);
            // An empty or unknown productUuid gives productId 0.
            item.productId = localProductId(db, it.optString("productUuid", ""));
            out.add(item);
        }
        return out;
    }

    /**
     * Customers are matched only through the CloudSyncStore mapping, not a uuid column. If the
     * mapped id has no row, the record is inserted again and the uuid is bound to the new id. A
     * delete removes the row through deleteCustomer.
     */
    private static boolean applyCustomer(AppDatabase db, CloudSyncStore store, String uuid,
                                         JSONObject d, boolean deleted, long clientAt) {
        CommercialDao dao = db.commercialDao();
        long localId = store.localIdFor(CUSTOMERS, uuid);
        Customer existing = localId > 0 ? dao.customer(localId) : null;
        if (existing == null) {
            if (deleted) return false;
            Customer c = new Customer();
            c.name = d.optString("name", "");
            c.phone = d.optString("phone", "");
            c.address = d.optString("address", "");
            c.notes = d.optString("notes", "");
            c.active = d.optBoolean("active", true);
            // The payload has no creation time, so both timestamps take the remote clientAt.
            c.createdAt = clientAt;
            c.updatedAt = clientAt;
            long id = dao.insertCustomer(c);
            store.bind(CUSTOMERS, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            dao.deleteCustomer(existing);
            store.touchMap(CUSTOMERS, existing.id, clientAt, true);
            return true;
        }
        existing.name = d.optString("name", existing.name);
        existing.phone = d.optString("phone", existing.phone);
        existing.address = d.optString("address", existing.address);
        existing.notes = d.optString("notes", existing.notes);
        existing.active = d.optBoolean("active", existing.active);
        existing.updatedAt = clientAt;
        dao.updateCustomer(existing);
        store.touchMap(CUSTOMERS, existing.id, clientAt, false);
        return true;
    }

    /**
     * Same flow as applyCustomer, using the supplier table and the SUPPLIERS mapping. copyPurchase
     * relies on that mapping to resolve supplierUuid.
     */
    private static boolean applySupplier(AppDatabase db, CloudSyncStore store, String uuid,
                                         JSONObject d, boolean deleted, long clientAt) {
        CommercialDao dao = db.commercialDao();
        long localId = store.localIdFor(SUPPLIERS, uuid);
        Supplier existing = localId > 0 ? dao.supplier(localId) : null;
        if (existing == null) {
            if (deleted) return false;
            Supplier s = new Supplier();
            s.name = d.optString("name", "");
            s.phone = d.optString("phone", "");
            s.address = d.optString("address", "");
            s.notes = d.optString("notes", "");
            s.active = d.optBoolean("active", true);
            s.createdAt = clientAt;
            s.updatedAt = clientAt;
            long id = dao.insertSupplier(s);
            store.bind(SUPPLIERS, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            dao.deleteSupplier(existing);
            store.touchMap(SUPPLIERS, existing.id, clientAt, true);
            return true;
        }
        existing.name = d.optString("name", existing.name);
        existing.phone = d.optString("phone", existing.phone);
        existing.address = d.optString("address", existing.address);
        existing.notes = d.optString("notes", existing.notes);
        existing.active = d.optBoolean("active", existing.active);
        existing.updatedAt = clientAt;
        dao.updateSupplier(existing);
        store.touchMap(SUPPLIERS, existing.id, clientAt, false);
        return true;
    }

    /**
     * Matched through the store mapping, like customers. A delete removes the row, and an update
     * falls back to local values for missing keys.
     */
    private static boolean applyExpense(AppDatabase db, CloudSyncStore store, String uuid,
                                        JSONObject d, boolean deleted, long clientAt) {
        ExpenseDao dao = db.expenseDao();
        long localId = store.localIdFor(EXPENSES, uuid);
        Expense existing = localId > 0 ? dao.byId(localId) : null;
        if (existing == null) {
            if (deleted) return false;
            Expense e = new Expense();
            e.title = d.optString("title", "Expense");
            e.category = d.optString("category", "Other");
            e.amount = d.optDouble("amount", 0);
            // A missing date falls back to clientAt, so the expense is dated at the time it was
            // last changed.
            e.date = d.optLong("date", clientAt);
            e.time = d.optString("time", "");
            e.description = d.optString("description", "");
            e.createdAt = clientAt;
            e.updatedAt = clientAt;
            long id = dao.insert(e);
            store.bind(EXPENSES, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            dao.delete(existing);
            store.touchMap(EXPENSES, existing.id, clientAt, true);
            return true;
        }
        existing.title = d.optString("title", existing.title);
        existing.category = d.optString("category", existing.category);
        existing.amount = d.optDouble("amount", existing.amount);
        existing.date = d.optLong("date", existing.date);
        existing.time = d.optString("time", existing.time);
        existing.description = d.optString("description", existing.description);
        existing.updatedAt = clientAt;
        dao.update(existing);
        store.touchMap(EXPENSES, existing.id, clientAt, false);
        return true;
    }

    /**
     * Matched through the store mapping. A delete only sets active to false and keeps the row. An
     * update never changes customerCode.
     */
    private static boolean applyLedgerCustomer(AppDatabase db, CloudSyncStore store, String uuid,
                                               JSONObject d, boolean deleted, long clientAt) {
        LedgerDao dao = db.ledgerDao();
        long localId = store.localIdFor(LEDGER_CUSTOMERS, uuid);
        LedgerCustomer existing = localId > 0 ? dao.byId(localId) : null;
        if (existing == null) {
            if (deleted) return false;
            LedgerCustomer c = new LedgerCustomer();
            c.customerCode = d.optInt("customerCode", 0);
            // A missing code or a code of 0 or below takes the next code from the DAO, so the
            // inserted customer always gets a code greater than zero only if nextCode returns one.
            if (c.customerCode <= 0) c.customerCode = dao.nextCode();
            c.name = d.optString("name", "");
            c.phone = d.optString("phone", "");
            c.address = d.optString("address", "");
            c.notes = d.optString("notes", "");
            c.customFields = d.optString("customFields", "{}");
            c.active = d.optBoolean("active", true);
            c.createdAt = clientAt;
            c.updatedAt = clientAt;
            long id = dao.insertCustomer(c);
            store.bind(LEDGER_CUSTOMERS, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            existing.active = false;
            existing.updatedAt = clientAt;
            dao.updateCustomer(existing);
            store.touchMap(LEDGER_CUSTOMERS, existing.id, clientAt, true);
            return true;
        }
        existing.name = d.optString("name", existing.name);
        existing.phone = d.optString("phone", existing.phone);
        existing.address = d.optString("address", existing.address);
        existing.notes = d.optString("notes", existing.notes);
        existing.customFields = d.optString("customFields", existing.customFields);
        existing.active = d.optBoolean("active", existing.active);
        existing.updatedAt = clientAt;
        dao.updateCustomer(existing);
        store.touchMap(LEDGER_CUSTOMERS, existing.id, clientAt, false);
        return true;
    }

    /**
     * Purchases are matched by uuid through SyncDao, then inserted with their items, soft-deleted,
     * or updated with their items replaced from the payload.
     */
    private static boolean applyPurchase(AppDatabase db, CloudSyncStore store, String uuid,
                                         JSONObject d, boolean deleted, long clientAt) {
        CommercialDao dao = db.commercialDao();
        Purchase existing = db.syncDao().purchaseByUuid(uuid);
        if (existing == null) {
            if (deleted) return false;
            Purchase p = new Purchase();
            copyPurchase(store, d, p);
            p.uuid = uuid;
            p.updatedAt = clientAt;
            // Keeps createdAt positive when the payload has none or has 0 or below. For example, a
            // missing createdAt with clientAt 1700 gives createdAt 1700.
            if (p.createdAt <= 0) p.createdAt = clientAt;
            long id = dao.insertPurchase(p);
            dao.insertPurchaseItems(purchaseItems(db, id, d));
            store.bind(PURCHASES, id, uuid);
            return true;
        }
        if (existing.updatedAt > clientAt) return false;
        if (deleted) {
            // After the stale check, existing.updatedAt is at most clientAt, so this gives
            // clientAt. For example, local 1500 and remote 1800 gives 1800. The items are
            // soft-deleted before the purchase, with the same time.
            long deletedAt = Math.max(clientAt, existing.updatedAt);
            dao.softDeletePurchaseItems(existing.id, deletedAt);
            dao.softDeletePurchase(existing.id, deletedAt);
            store.touchMap(PURCHASES, existing.id, clientAt, true);
            return true;
        }
        copyPurchase(store, d, existing);
        existing.updatedAt = clientAt;
        dao.updatePurchase(existing);
        // As with bills, the payload's item set replaces the local one. Payload item uuids are
        // kept, so items keep their identity across devices.
        dao.deletePurchaseItems(existing.id);
        dao.insertPurchaseItems(purchaseItems(db, existing.id, d));
        store.touchMap(PURCHASES, existing.id, clientAt, false);
        return true;
    }

    /**
     * Overwrites purchase fields from the payload, falling back to the current values. The
     * supplier is resolved through the CloudSyncStore mapping rather than a table query.
     */
    private static void copyPurchase(CloudSyncStore store, JSONObject d, Purchase p) {
        p.invoiceNo = d.optString("invoiceNo", p.invoiceNo);
        long supplierId = store.localIdFor(SUPPLIERS, d.optString("supplierUuid", ""));
        // As with a product's category, an empty or unresolved supplierUuid keeps the current
        // supplier; a new purchase in that case gets supplierId 0.
        if (supplierId > 0) p.supplierId = supplierId;
        p.total = d.optDouble("total", p.total);
        p.purchaseDate = d.optLong("purchaseDate", p.purchaseDate);
        p.notes = d.optString("notes", p.notes);
        p.createdAt = d.optLong("createdAt", p.createdAt);
    }

    /**
     * Builds unsaved PurchaseItem rows for purchaseId. Non-object entries are skipped. A missing
     * uuid gets a random one, and an updatedAt of 0 or less becomes the current time. Quantity and
     * unitCost default to 0, and an unknown product gives productId 0.
     */
    private static List<PurchaseItem> purchaseItems(AppDatabase db, long purchaseId, JSONObject d) {
        List<PurchaseItem> out = new ArrayList<>();
        JSONArray arr = d.optJSONArray("items");
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            PurchaseItem item = new PurchaseItem();
            item.purchaseId = purchaseId;
            item.uuid = o.optString("uuid", "");
            if (item.uuid.isEmpty()) item.uuid = UUID.randomUUID().toString();
            item.productId = localProductId(db, o.optString("productUuid", ""));
            item.quantity = o.optInt("quantity", 0);
            item.unitCost = o.optDouble("unitCost", 0);
            long updatedAt = o.optLong("updatedAt", 0);
            item.updatedAt = updatedAt > 0 ? updatedAt : System.currentTimeMillis();
            out.add(item);
        }
        return out;
    }

    /**
     * Shared by every encode method. It accepts boxed primitives, Strings and JSONArrays, and
     * never throws.
     */
    private static void put(JSONObject o, String key, Object value) {
        try {
            // Null (only text fields are ever null) is written as "" so the key is still present
            // and reads back empty, not as the word "null". If put throws (for example org.json
            // rejects NaN or infinite doubles), the key is simply left out, and on apply the
            // missing key keeps the local value.
            if (value == null) o.put(key, "");
            else o.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
