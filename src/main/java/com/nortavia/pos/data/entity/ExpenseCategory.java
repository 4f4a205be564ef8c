/*
 * Room row naming one expense category.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "expense_categories")
public class ExpenseCategory {
    @PrimaryKey(autoGenerate = true) public long id;
    @NonNull public String name = "";
    public long createdAt;

    public ExpenseCategory() {}

    /**
     * Stamps createdAt with the current time; Room ignores this constructor and loads rows through
     * the empty one, which keeps the stored createdAt.
     */
    @Ignore
    public ExpenseCategory(@NonNull String name) {
        this.name = name;
        this.createdAt = System.currentTimeMillis();
    }
}
