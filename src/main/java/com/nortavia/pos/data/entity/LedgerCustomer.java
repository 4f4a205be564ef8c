/*
 * Room row for a ledger customer, with a numeric customerCode beside the generated id;
 * customFields is text that defaults to an empty JSON object "{}".
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ledger_customers")
public class LedgerCustomer {
    @PrimaryKey(autoGenerate = true) public long id;
    public int customerCode;
    @NonNull public String name = "";
    @NonNull public String phone = "";
    @NonNull public String address = "";
    @NonNull public String notes = "";
    @NonNull public String customFields = "{}";
    public boolean active = true;
    public long createdAt;
    public long updatedAt;
}
