/*
 * Room row for one purchase line tied to purchaseId and productId, storing quantity and unitCost
 * with no line total, plus uuid, updatedAt and deletedAt sync columns.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One line on a purchase bill. */
@Entity(tableName = "purchase_items")
public class PurchaseItem {
    @PrimaryKey(autoGenerate = true) public long id;
    public long purchaseId;
    public long productId;
    public int quantity;
    public double unitCost;
    // sync columns
    @NonNull public String uuid = "";
    public long updatedAt = 0;
    public long deletedAt = 0;
}
