/*
 * Room row for a category with a sort position, plus uuid, dirty, deleted and updatedAt sync
 * columns; new objects start dirty and not deleted.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "categories")
public class Category {
    @PrimaryKey(autoGenerate = true)
    public long id;

    @NonNull
    public String name = "";

    public int position;

    // offline-sync columns
    public String uuid;
    public boolean dirty = true;
    public boolean deleted = false;
    public long updatedAt;

    public Category() {}

    /**
     * Room skips this constructor and builds rows through the empty one.
     */
    @Ignore
    public Category(@NonNull String name, int position) {
        this.name = name;
        this.position = position;
    }
}
