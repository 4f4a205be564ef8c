/*
 * Room data access for customers, suppliers, purchases with their items, cash sessions and
 * refunds. The customer, supplier and purchase inserts write the generated id back into the passed
 * row, so the same object can be updated or deleted afterwards. Purchases can be soft-deleted,
 * which stamps deletedAt and updatedAt on the purchase and its items, and purchase items can also
 * be deleted outright. observePurchases hides soft-deleted purchases, while purchaseById and
 * purchaseItems return them. The LiveData queries feed screens; the Blocking and by-id reads are
 * plain calls for worker threads.
 */
package com.nortavia.pos.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.nortavia.pos.data.entity.CashSession;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Purchase;
import com.nortavia.pos.data.entity.PurchaseItem;
import com.nortavia.pos.data.entity.Refund;
import com.nortavia.pos.data.entity.Supplier;

import java.util.List;

/** Customers, suppliers, purchases, cash sessions and refunds. */
@Dao
public abstract class CommercialDao {

    @Query("SELECT * FROM customers ORDER BY name COLLATE NOCASE")
    public abstract LiveData<List<Customer>> observeCustomers();

    /**
     * Protected so insertCustomer is the entry point, which copies the generated id back into the
     * row.
     */
    @Insert
    protected abstract long insertCustomerRow(Customer row);

    public long insertCustomer(Customer row) {
        row.id = insertCustomerRow(row);
        return row.id;
    }

    @Update
    public abstract void updateCustomer(Customer row);

    @Delete
    public abstract void deleteCustomer(Customer row);

    @Query("SELECT * FROM customers WHERE id = :id")
    public abstract Customer customer(long id);

    /**
     * Ordered by id rather than by name as in observeCustomers, so bulk reads come back in
     * insertion order.
     */
    @Query("SELECT * FROM customers ORDER BY id")
    public abstract List<Customer> allCustomersBlocking();

    @Query("SELECT * FROM suppliers ORDER BY name COLLATE NOCASE")
    public abstract LiveData<List<Supplier>> observeSuppliers();

    @Insert
    protected abstract long insertSupplierRow(Supplier row);

    public long insertSupplier(Supplier row) {
        row.id = insertSupplierRow(row);
        return row.id;
    }

    @Update
    public abstract void updateSupplier(Supplier row);

    @Delete
    public abstract void deleteSupplier(Supplier row);

    @Query("SELECT * FROM suppliers WHERE id = :id")
    public abstract Supplier supplier(long id);

    @Query("SELECT * FROM suppliers ORDER BY id")
    public abstract List<Supplier> allSuppliersBlocking();

    /** Live purchases only: deletedAt 0. */
    @Query("SELECT * FROM purchases WHERE deletedAt = 0 ORDER BY purchaseDate DESC, id DESC")
    public abstract LiveData<List<Purchase>> observePurchases();

    /**
     * Protected; insertPurchase returns the new id and also stores it on the row.
     */
    @Insert
    protected abstract long insertPurchaseRow(Purchase row);

    public long insertPurchase(Purchase row) {
        row.id = insertPurchaseRow(row);
        return row.id;
    }

    /**
     * Items are tied to their purchase by purchaseId, which purchaseItems filters on. Insert the
     * purchase first so its returned id can go into each item.
     */
    @Insert
    public abstract void insertPurchaseItem(PurchaseItem item);

    @Insert
    public abstract void insertPurchaseItems(List<PurchaseItem> items);

    @Update
    public abstract void updatePurchase(Purchase row);

    @Query("SELECT * FROM purchases WHERE id = :id")
    public abstract Purchase purchaseById(long id);

    @Query("SELECT * FROM purchase_items WHERE purchaseId = :purchaseId ORDER BY id")
    public abstract List<PurchaseItem> purchaseItems(long purchaseId);

    /**
     * deletedAt and updatedAt take the same timestamp, so the rows read as changed at the moment
     * they were deleted.
     */
    @Query("UPDATE purchase_items SET deletedAt = :deletedAt, updatedAt = :deletedAt WHERE purchaseId = :purchaseId")
    public abstract void softDeletePurchaseItems(long purchaseId, long deletedAt);

    /**
     * Only the purchase row is stamped here. Its items need softDeletePurchaseItems with the same
     * timestamp.
     */
    @Query("UPDATE purchases SET deletedAt = :deletedAt, updatedAt = :deletedAt WHERE id = :id")
    public abstract void softDeletePurchase(long id, long deletedAt);

    /**
     * Removes the item rows outright, unlike softDeletePurchaseItems, which keeps them with a
     * deletedAt stamp.
     */
    @Query("DELETE FROM purchase_items WHERE purchaseId = :purchaseId")
    public abstract void deletePurchaseItems(long purchaseId);

    @Query("SELECT * FROM cash_sessions ORDER BY openedAt DESC")
    public abstract LiveData<List<CashSession>> observeCashSessions();

    /** The open session, or null when the drawer is closed. */
    @Query("SELECT * FROM cash_sessions WHERE status = 'OPEN' ORDER BY openedAt DESC LIMIT 1")
    public abstract CashSession openCashSession();

    @Insert
    public abstract long insertCashSession(CashSession row);

    @Update
    public abstract void updateCashSession(CashSession row);

    @Insert
    public abstract long insertRefund(Refund row);
}
