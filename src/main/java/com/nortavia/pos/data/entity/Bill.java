package com.nortavia.pos.data.entity;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A saved sale. Text fields start empty rather than null; bills are deleted outright, so there is
 * no tombstone column.
 */
@Entity(tableName = "bills", indices = {@Index("createdAt"), @Index("uuid")})
public class Bill {
    @PrimaryKey(autoGenerate = true) public long id;
    public String uuid;
    public long updatedAt;
    public boolean dirty = true;

    public String invoiceNo = "";
    public long createdAt;
    /** DINE_IN, TAKE_AWAY or DELIVERY. */
    public String orderType = "";
    public String tableNo = "";
    public String customerName = "";
    public String customerPhone = "";
    public String address = "";
    public String notes = "";
    /** Ledger (Khata) customer code, 0 for none. */
    public int customerCode;

    public double subtotal;
    /** Discount as entered: an amount, or a percent when discountType is PERCENT. */
    public double discount;
    /** The discount in money. */
    public double discountAmount;
    public String discountType = "AMOUNT";
    public double discountPercentage;
    public double tax;
    public double total;
    public boolean paid;
    public String paymentMethod = "CASH";
}
