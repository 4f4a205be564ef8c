/*
 * Room row for a refund of some quantity of one product from a bill, with amount, reason and a
 * refundMethod defaulting to CASH.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "refunds")
public class Refund {
    @PrimaryKey(autoGenerate = true) public long id;
    public long billId;
    public long productId;
    public int quantity;
    public double amount;
    @NonNull public String refundMethod = "CASH";
    @NonNull public String reason = "";
    public long createdAt;
}
