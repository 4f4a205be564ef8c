/*
 * Room row for one expense: title, amount, a date plus a separate time string, and a category
 * stored as text that defaults to "Other".
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "expenses")
public class Expense {
    @PrimaryKey(autoGenerate = true) public long id;
    @NonNull public String title = "";
    @NonNull public String category = "Other";
    public double amount;
    public long date;
    @NonNull public String time = "";
    @NonNull public String description = "";
    public long createdAt;
    public long updatedAt;
}
