/*
 * Room data access for shop categories: a count of every row, an insert that writes the generated
 * id back, an update, and two reads of non-deleted categories ordered by position and then by name
 * ignoring case, one observable and one blocking.
 */
package com.nortavia.pos.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.nortavia.pos.data.entity.Category;

import java.util.List;

@Dao
public abstract class CategoryDao {

    /** Every row, deleted ones too: any category ever made stops the demo seeding. */
    @Query("SELECT COUNT(*) FROM categories")
    public abstract int count();

    /**
     * Protected so callers go through insert, which stores the returned row id on the passed
     * object.
     */
    @Insert
    protected abstract long insertRow(Category category);

    public long insert(Category category) {
        category.id = insertRow(category);
        return category.id;
    }

    @Update
    public abstract void update(Category category);

    @Query("SELECT * FROM categories WHERE deleted = 0 ORDER BY position, name COLLATE NOCASE")
    public abstract LiveData<List<Category>> observeAll();

    @Query("SELECT * FROM categories WHERE deleted = 0 ORDER BY position, name COLLATE NOCASE")
    public abstract List<Category> getAll();
}
