/*
 * Room row for one cash session, holding opening cash, cash in and out, expected against counted
 * cash, and a status string starting as OPEN.
 */
package com.nortavia.pos.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "cash_sessions")
public class CashSession {
    @PrimaryKey(autoGenerate = true) public long id;
    public long openedAt;
    public long closedAt;
    public double openingCash;
    public double cashIn;
    public double cashOut;
    public double expectedCash;
    public double countedCash;
    @NonNull public String status = "OPEN";
    @NonNull public String notes = "";
}
