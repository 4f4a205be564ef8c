/*
 * Room data access for expenses and their categories. Inserting an expense writes the generated id
 * back into it. between and totalBetween use BETWEEN, so both the from and the to bounds are
 * inclusive. totalBetween gives 0 rather than null when no expense falls in the range.
 */
package com.nortavia.pos.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.ExpenseCategory;

import java.util.List;

@Dao
public abstract class ExpenseDao {

    @Query("SELECT * FROM expenses ORDER BY date DESC, id DESC")
    public abstract LiveData<List<Expense>> observeAll();

    @Query("SELECT * FROM expense_categories ORDER BY name COLLATE NOCASE")
    public abstract LiveData<List<ExpenseCategory>> observeCategories();

    @Query("SELECT * FROM expenses WHERE date BETWEEN :from AND :to ORDER BY date, id")
    public abstract List<Expense> between(long from, long to);

    /**
     * SUM over no rows yields NULL, and COALESCE turns that into 0 for the double return; e.g. an
     * empty month totals 0.0.
     */
    @Query("SELECT COALESCE(SUM(amount), 0) FROM expenses WHERE date BETWEEN :from AND :to")
    public abstract double totalBetween(long from, long to);

    @Insert
    protected abstract long insertRow(Expense expense);

    public long insert(Expense expense) {
        expense.id = insertRow(expense);
        return expense.id;
    }

    @Update
    public abstract void update(Expense expense);

    @Delete
    public abstract void delete(Expense expense);

    @Query("SELECT * FROM expenses WHERE id = :id")
    public abstract Expense byId(long id);

    /**
     * Compares names ignoring case, so a stored "Rent" is counted for "RENT". A result above 0
     * means the name already exists.
     */
    @Query("SELECT COUNT(*) FROM expense_categories WHERE name = :name COLLATE NOCASE")
    public abstract int countCategory(String name);

    @Insert
    public abstract long insertCategory(ExpenseCategory category);
}
