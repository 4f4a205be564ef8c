/*
 * Room row for a purchase bill header tied to supplierId, holding invoice number, stored total and
 * dates; uuid, updatedAt and deletedAt are sync columns, deletedAt defaulting to 0.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Purchase bill header.
 */
@Entity(tableName = "purchases")
public class Purchase {
    @PrimaryKey(autoGenerate = true) public long id;
    public long supplierId;
    @NonNull public String invoiceNo = "";
    public double total;
    public long purchaseDate;
    public long createdAt;
    // sync columns
    @NonNull public String uuid = "";
    public long updatedAt;
    public long deletedAt = 0;
    @NonNull public String notes = "";
}
