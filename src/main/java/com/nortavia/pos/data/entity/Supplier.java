/*
 * Room row for a supplier with contact details and notes; text columns default to empty strings,
 * and new suppliers start active with both timestamps 0.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Supplier / vendor.
 */
@Entity(tableName = "suppliers")
public class Supplier {
    @PrimaryKey(autoGenerate = true) public long id;
    @NonNull public String name = "";
    @NonNull public String phone = "";
    @NonNull public String address = "";
    @NonNull public String notes = "";
    public boolean active = true;
    public long createdAt;
    public long updatedAt;
}
