/*
 * Room row for one bill line, tied to its bill by billId; lineTotal multiplies price by qty, so
 * 2.5 × 4 gives 10.0.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "bill_items")
public class BillItem {
    @PrimaryKey(autoGenerate = true) public long id;
    public long billId;
    public long productId;
    @NonNull public String name = "";
    public String categoryName;
    public double price;
    public int qty;

    public double lineTotal() { return price * qty; }
}
