/*
 * Reads and writes bills and their line items for the history screen, reports and deletion. The
 * filtered history list and its totals share one WHERE clause, so the summary describes exactly
 * the bills the list can show, apart from the list's limit; the sales summaries and the
 * per-product and per-category totals take the same createdAt range, inclusive at both ends.
 * Methods that touch several tables run in one Room transaction, so a bill and its items are
 * stored or removed together.
 */
package com.nortavia.pos.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.model.CategoryTotal;
import com.nortavia.pos.data.model.DiscountSummary;
import com.nortavia.pos.data.model.ProductTotal;
import com.nortavia.pos.data.model.SalesSummary;

import java.util.List;

@Dao
public abstract class BillDao {

    /** The bill-history filter; the payment-method filter also takes PAID and UNPAID as a status. */
    private static final String FILTER = "WHERE createdAt BETWEEN :from AND :to "
            + "AND (:query = '' OR invoiceNo LIKE '%' || :query || '%' OR customerName LIKE '%' || :query || '%' "
            + "OR customerPhone LIKE '%' || :query || '%' OR tableNo LIKE '%' || :query || '%' "
            + "OR notes LIKE '%' || :query || '%' "
            + "OR (customerCode > 0 AND :query IN (CAST(customerCode AS TEXT), '#' || customerCode))) "
            + "AND (:paymentMethod = '' OR paymentMethod = :paymentMethod "
            + "OR (:paymentMethod = 'PAID' AND paid = 1) OR (:paymentMethod = 'UNPAID' AND paid = 0)) "
            + "AND (:orderType = '' OR orderType = :orderType) "
            + "AND (:paidMode = -1 OR paid = :paidMode) "
            + "AND (:discountMode = 0 OR (:discountMode = 1 AND (discountAmount > 0 OR discount > 0)) "
            + "OR (:discountMode = 2 AND discountAmount <= 0 AND discount <= 0)) ";

    /**
     * SUM(paid = 1) counts rows because the comparison yields 1 or 0; COALESCE makes an empty
     * range give 0 instead of null.
     */
    private static final String SUMMARY = "SELECT COUNT(*) AS orders, COALESCE(SUM(paid = 1), 0) AS paidCount, "
            + "COALESCE(SUM(paid = 0), 0) AS unpaidCount, COALESCE(SUM(total), 0) AS revenue, "
            + "COALESCE(SUM(CASE WHEN paid = 0 THEN total ELSE 0 END), 0) AS unpaidAmount "
            + "FROM bills WHERE createdAt BETWEEN :from AND :to";

    @Query("SELECT * FROM bills ORDER BY createdAt DESC, id DESC LIMIT :limit")
    public abstract LiveData<List<Bill>> observeRecent(int limit);

    @Query("SELECT * FROM bills WHERE paid = 0 AND customerCode > 0 ORDER BY createdAt DESC")
    public abstract LiveData<List<Bill>> observeUnpaidCustomerOrders();

    /** Returns the number of bills changed: 0 when the bill was already paid. */
    @Query("UPDATE bills SET paid = 1, paymentMethod = :paymentMethod, updatedAt = :now, dirty = 1 "
            + "WHERE id = :billId AND paid = 0")
    public abstract int markPaid(long billId, String paymentMethod, long now);

    /**
     * An empty query, payment method or order type, paidMode -1 and discountMode 0 each switch
     * their filter off; discountMode 1 keeps bills with any discount and 2 those with none, and
     * the query also matches a customer code typed as "12" or "#12".
     */
    @Query("SELECT * FROM bills " + FILTER + "ORDER BY createdAt DESC, id DESC LIMIT :limit")
    public abstract LiveData<List<Bill>> observeFiltered(long from, long to, String query, String paymentMethod,
                                                         String orderType, int paidMode, int discountMode, int limit);

    /**
     * Per bill, discountAmount is used when above 0, else discount: a bill with discountAmount 0
     * and discount 5 adds 5.
     */
    @Query("SELECT COUNT(*) AS orders, "
            + "COALESCE(SUM(CASE WHEN discountAmount > 0 THEN discountAmount ELSE discount END), 0) AS discount, "
            + "COALESCE(SUM(total), 0) AS sales FROM bills " + FILTER)
    public abstract LiveData<DiscountSummary> observeFilteredSummary(long from, long to, String query,
                                                                     String paymentMethod, String orderType,
                                                                     int paidMode, int discountMode);

    @Query(SUMMARY)
    public abstract LiveData<SalesSummary> observeSummary(long from, long to);

    /**
     * Blocking form of observeSummary, for callers off the main thread.
     */
    @Query(SUMMARY)
    public abstract SalesSummary summary(long from, long to);

    /**
     * Groups by item name, so same-named items from different products merge into one line; amount
     * sums price times qty.
     */
    @Query("SELECT bi.name AS name, SUM(bi.qty) AS qty, SUM(bi.price * bi.qty) AS amount "
            + "FROM bill_items bi JOIN bills b ON b.id = bi.billId WHERE b.createdAt BETWEEN :from AND :to "
            + "GROUP BY bi.name ORDER BY amount DESC")
    public abstract List<ProductTotal> salesByProduct(long from, long to);

    /**
     * Uses the category name stored on each item, not the product's current category.
     */
    @Query("SELECT bi.categoryName AS category, SUM(bi.price * bi.qty) AS amount, SUM(bi.qty) AS qty "
            + "FROM bill_items bi JOIN bills b ON b.id = bi.billId WHERE b.createdAt BETWEEN :from AND :to "
            + "GROUP BY bi.categoryName ORDER BY amount DESC")
    public abstract List<CategoryTotal> salesByCategory(long from, long to);

    /** Cost of the goods sold, at each product's current cost price. */
    @Query("SELECT COALESCE(SUM(bi.qty * COALESCE(p.costPrice, 0)), 0) FROM bill_items bi "
            + "JOIN bills b ON b.id = bi.billId LEFT JOIN products p ON p.id = bi.productId "
            + "WHERE b.createdAt BETWEEN :from AND :to")
    public abstract double productCostBetween(long from, long to);

    @Query("SELECT * FROM bill_items WHERE billId = :billId ORDER BY id")
    public abstract List<BillItem> itemsOf(long billId);

    /**
     * null when no bill has that id.
     */
    @Query("SELECT * FROM bills WHERE id = :id")
    public abstract Bill byId(long id);

    /**
     * The newest bill by createdAt, with id breaking ties; null when there are no bills.
     */
    @Query("SELECT * FROM bills ORDER BY createdAt DESC, id DESC LIMIT 1")
    public abstract Bill last();

    @Query("DELETE FROM bills WHERE id = :billId")
    protected abstract void deleteBillRow(long billId);

    /** The Khata entries a bill made (its SALE, and the PAYMENT when it was collected). */
    @Query("DELETE FROM ledger_entries WHERE billId = :billId")
    protected abstract void deleteLedgerEntries(long billId);

    @Query("DELETE FROM bill_items WHERE billId IN (SELECT id FROM bills WHERE createdAt < :cutoff)")
    protected abstract void deleteItemsOlderThan(long cutoff);

    @Query("DELETE FROM bills WHERE createdAt < :cutoff")
    protected abstract void deleteBillsOlderThan(long cutoff);

    /**
     * Items and Khata entries go first, then the bill row, all in one transaction, so a failure
     * part way leaves the bill and its rows whole.
     */
    @Transaction
    public void deleteBillCascade(long billId) {
        deleteItems(billId);
        deleteLedgerEntries(billId);
        deleteBillRow(billId);
    }

    /**
     * Items are removed first because they are found through their bills' createdAt; once the
     * bills are gone that subquery would match nothing.
     */
    @Transaction
    public void deleteBillsOlderThanCascade(long cutoff) {
        deleteItemsOlderThan(cutoff);
        deleteBillsOlderThan(cutoff);
    }

    /** Stores the bill and its items in one transaction; the new id is written into all of them. */
    @Transaction
    public long saveBill(Bill bill, List<BillItem> items) {
        // insertBill returns the new row id, which goes into the bill and every item before the
        // items are inserted; if insertItems throws, the bill insert rolls back too.
        long id = insertBill(bill);
        bill.id = id;
        for (BillItem item : items) item.billId = id;
        insertItems(items);
        return id;
    }

    @Query("SELECT COUNT(*) FROM bills")
    public abstract int totalBills();

    @Query("SELECT * FROM bills WHERE createdAt BETWEEN :from AND :to ORDER BY createdAt, id")
    public abstract List<Bill> between(long from, long to);

    /**
     * Matches the row by its primary key.
     */
    @Update
    public abstract void updateBill(Bill bill);

    @Insert
    public abstract long insertBill(Bill bill);

    @Insert
    public abstract void insertItems(List<BillItem> items);

    /**
     * Also the first step of deleteBillCascade.
     */
    @Query("DELETE FROM bill_items WHERE billId = :billId")
    public abstract void deleteItems(long billId);
}
