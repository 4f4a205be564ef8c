package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Each product's categoryId names a categories.id, or is 0 for a product without a category, so
 * it is indexed but not a foreign key.
 */
@Entity(tableName = "products",
        indices = {@Index("categoryId")})
public class Product {
    @PrimaryKey(autoGenerate = true)
    public long id;

    @NonNull
    public String name = "";

    public double price;

    public long categoryId;

    /** Buy price / cost. */
    public double costPrice;

    public boolean available = true;

    public boolean favorite = false;

    /** Current on-hand stock. -1 = untracked (no limit). */
    public int stock = -1;
    /** Reorder threshold. */
    public int minimumStock = 5;
    /** Lifetime sold count. */
    public int soldCount = 0;

    /** Device URI of a picked image. */
    public String imageUri;

    /** Optional retail barcode. */
    public String barcode;

    // ---- offline sync columns ----
    public String uuid;
    // Rows start dirty. Deleted rows stay in the table with deleted set instead of being removed.
    public boolean dirty = true;
    public boolean deleted = false;   // soft-delete tombstone
    public long updatedAt;
}
