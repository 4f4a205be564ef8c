/*
 * Room row for one movement on a ledger account, tied to customerId and billId, with type holding
 * one of the four string constants and defaulting to SALE.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ledger_entries")
public class LedgerEntry {
    public static final String SALE = "SALE";
    public static final String PAYMENT = "PAYMENT";
    public static final String DEDUCTION = "DEDUCTION";
    public static final String ADJUSTMENT = "ADJUSTMENT";

    @PrimaryKey(autoGenerate = true) public long id;
    public long customerId;
    public long billId;
    @NonNull public String type = SALE;
    public double amount;
    public long createdAt;
    @NonNull public String note = "";
}
