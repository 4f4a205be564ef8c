/*
 * Room row for a customer with contact details and notes; every text column defaults to empty
 * rather than null, and new customers start active.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "customers")
public class Customer {
    @PrimaryKey(autoGenerate = true) public long id;
    @NonNull public String name = "";
    @NonNull public String phone = "";
    @NonNull public String address = "";
    @NonNull public String notes = "";
    public boolean active = true;
    public long createdAt;
    public long updatedAt;
}
