/*
 * Room data access for the product catalogue and its stock and sales counters. The filtered and
 * list reads skip deleted products; byId and count do not. Stock changes run as single SQL updates
 * on the row. A negative stock marks a product as untracked, and the stock updates leave such rows
 * alone.
 */
package com.nortavia.pos.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.nortavia.pos.data.entity.Product;

import java.util.List;

@Dao
public abstract class ProductDao {

    /**
     * categoryId 0 means any category, and an empty query means no text filter. Otherwise the
     * query matches anywhere in the name or barcode; e.g. "12" matches barcode "8901234". LIKE
     * also treats % and _ typed in the query as wildcards.
     */
    @Query("SELECT * FROM products WHERE deleted = 0 AND (:categoryId = 0 OR categoryId = :categoryId) "
            + "AND (:query = '' OR name LIKE '%' || :query || '%' OR barcode LIKE '%' || :query || '%') "
            + "ORDER BY name COLLATE NOCASE")
    public abstract LiveData<List<Product>> observeFiltered(long categoryId, String query);

    @Query("SELECT * FROM products WHERE deleted = 0 ORDER BY name COLLATE NOCASE")
    public abstract LiveData<List<Product>> observeAll();

    @Query("SELECT * FROM products WHERE deleted = 0 ORDER BY name COLLATE NOCASE")
    public abstract List<Product> getAllBlocking();

    @Insert
    protected abstract long insertRow(Product product);

    /** Inserts and writes the new row id back into the product. */
    public long insert(Product product) {
        product.id = insertRow(product);
        return product.id;
    }

    @Update
    public abstract void update(Product product);

    @Query("SELECT * FROM products WHERE id = :id")
    public abstract Product byId(long id);

    /**
     * Counts deleted products too, unlike the list reads.
     */
    @Query("SELECT COUNT(*) FROM products")
    public abstract int count();

    /** Untracked stock (-1) stays untracked. */
    @Query("UPDATE products SET stock = stock + :qty WHERE id = :productId AND stock >= 0")
    public abstract void increaseStock(long productId, int qty);

    /** Tracked stock never drops below 0, since a negative value means untracked. */
    @Query("UPDATE products SET stock = MAX(0, stock - :qty) WHERE id = :productId AND stock >= 0")
    public abstract void reduceStock(long productId, int qty);

    /**
     * Unlike the stock updates, this has no stock >= 0 guard, so untracked products still collect
     * sold counts.
     */
    @Query("UPDATE products SET soldCount = soldCount + :qty WHERE id = :productId")
    public abstract void bumpSold(long productId, int qty);
}
