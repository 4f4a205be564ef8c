/*
 * Room data access for the credit ledger: customers with numeric codes, and entries whose signed
 * sum is a balance. The shared BALANCE query gives one customer's balance when filtered by
 * customerId and the whole shop's outstanding credit when it is not. nextCode proposes the next
 * customer code as one above the highest code in use. The entry reads come back in createdAt
 * order, with id breaking ties.
 */
package com.nortavia.pos.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.LedgerEntry;

import java.util.List;

/** Customer credit (Khata). A SALE adds to what the customer owes; PAYMENT and DEDUCTION reduce it. */
@Dao
public abstract class LedgerDao {

    /**
     * SALE counts as positive, PAYMENT and DEDUCTION as negative, and any other type as positive.
     * E.g. SALE 500, PAYMENT 200 and DEDUCTION 50 give 250, and a customer with no entries gives
     * 0.
     */
    private static final String BALANCE = "SELECT COALESCE(SUM(CASE type WHEN 'SALE' THEN amount "
            + "WHEN 'PAYMENT' THEN -amount WHEN 'DEDUCTION' THEN -amount ELSE amount END), 0) FROM ledger_entries";

    @Query("SELECT * FROM ledger_customers ORDER BY name COLLATE NOCASE")
    public abstract LiveData<List<LedgerCustomer>> observeCustomers();

    /**
     * Returns null when no customer has the code.
     */
    @Query("SELECT * FROM ledger_customers WHERE customerCode = :code LIMIT 1")
    public abstract LedgerCustomer byCode(int code);

    @Query("SELECT * FROM ledger_customers WHERE id = :id")
    public abstract LedgerCustomer byId(long id);

    @Query(BALANCE + " WHERE customerId = :customerId")
    public abstract double balance(long customerId);

    @Query(BALANCE)
    public abstract double sumAllBalances();

    @Query("SELECT * FROM ledger_entries WHERE customerId = :customerId ORDER BY createdAt, id")
    public abstract List<LedgerEntry> entriesBlocking(long customerId);

    /**
     * Both bounds are inclusive, and entries keep the same createdAt-then-id order as
     * entriesBlocking.
     */
    @Query("SELECT * FROM ledger_entries WHERE customerId = :customerId AND createdAt BETWEEN :from AND :to "
            + "ORDER BY createdAt, id")
    public abstract List<LedgerEntry> entriesBlockingRange(long customerId, long from, long to);

    @Query("SELECT COALESCE(SUM(amount), 0) FROM ledger_entries WHERE type = 'SALE'")
    public abstract double totalCreditSales();

    @Query("SELECT COALESCE(SUM(amount), 0) FROM ledger_entries WHERE type = 'PAYMENT'")
    public abstract double totalPayments();

    /**
     * With no customers MAX gives NULL, which COALESCE turns into 0, so the first code is 1. With
     * codes 1, 2 and 7 it returns 8.
     */
    @Query("SELECT COALESCE(MAX(customerCode), 0) + 1 FROM ledger_customers")
    public abstract int nextCode();

    @Insert
    public abstract long insertCustomer(LedgerCustomer row);

    @Update
    public abstract void updateCustomer(LedgerCustomer row);

    @Insert
    public abstract long insertEntry(LedgerEntry entry);

    @Query("SELECT * FROM ledger_customers ORDER BY id")
    public abstract List<LedgerCustomer> customersBlocking();
}
