/*
 * Defines the Room database of the POS data, one file holding the fourteen listed entity tables at
 * schema version 1, and hands out a single shared instance per process. Callers reach each group
 * of tables through the DAO accessors, whose implementations Room generates.
 */
package com.nortavia.pos.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.nortavia.pos.data.dao.BillDao;
import com.nortavia.pos.data.dao.CategoryDao;
import com.nortavia.pos.data.dao.CommercialDao;
import com.nortavia.pos.data.dao.ExpenseDao;
import com.nortavia.pos.data.dao.LedgerDao;
import com.nortavia.pos.data.dao.ProductDao;
import com.nortavia.pos.data.dao.SyncDao;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.CashSession;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Customer;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.data.entity.ExpenseCategory;
import com.nortavia.pos.data.entity.LedgerCustomer;
import com.nortavia.pos.data.entity.LedgerEntry;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.entity.Purchase;
import com.nortavia.pos.data.entity.PurchaseItem;
import com.nortavia.pos.data.entity.Refund;
import com.nortavia.pos.data.entity.Supplier;

@Database(entities = {Bill.class, BillItem.class, CashSession.class, Category.class, Customer.class,
        Expense.class, ExpenseCategory.class, LedgerCustomer.class, LedgerEntry.class, Product.class,
        Purchase.class, PurchaseItem.class, Refund.class, Supplier.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DB_NAME = "nortavia_pos.db";

    private static volatile AppDatabase instance;

    // Double-checked locking on the class with a volatile field builds the database once; the
    // application context keeps it from holding on to an activity.
    public static AppDatabase get(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The builder does not allow main-thread queries, so Room throws if a blocking
                    // DAO method is called on the main thread; LiveData queries run on Room's own
                    // executor.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract ProductDao productDao();
    public abstract CategoryDao categoryDao();
    public abstract BillDao billDao();
    public abstract ExpenseDao expenseDao();
    public abstract CommercialDao commercialDao();
    public abstract LedgerDao ledgerDao();
    public abstract SyncDao syncDao();
}
