/*
 * Room lookups that link local rows to their sync uuids: a category's uuid from its local id, and
 * category, product, bill and purchase rows from a uuid. Each returns null when nothing matches,
 * which is why categoryIdByUuid returns a boxed Long.
 */
package com.nortavia.pos.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Purchase;

/** Looks rows up by their sync uuid, deleted ones included. */
@Dao
public interface SyncDao {

    @Query("SELECT uuid FROM categories WHERE id = :categoryId")
    String categoryUuid(long categoryId);

    @Query("SELECT * FROM categories WHERE uuid = :uuid LIMIT 1")
    Category categoryByUuid(String uuid);

    @Query("SELECT * FROM products WHERE uuid = :uuid LIMIT 1")
    Product productByUuid(String uuid);

    @Query("SELECT * FROM bills WHERE uuid = :uuid LIMIT 1")
    Bill billByUuid(String uuid);

    @Query("SELECT id FROM categories WHERE uuid = :uuid LIMIT 1")
    Long categoryIdByUuid(String uuid);

    @Query("SELECT * FROM purchases WHERE uuid = :uuid LIMIT 1")
    Purchase purchaseByUuid(String uuid);
}
