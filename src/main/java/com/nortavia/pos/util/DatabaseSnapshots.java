package com.nortavia.pos.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortavia.pos.data.AppDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies of the local database, checked before they are handed out. */
public final class DatabaseSnapshots {

    private DatabaseSnapshots() {}

    /**
     * Writes the WAL into the database file, copies the file to the cache folder and checks the
     * copy's integrity. The caller owns (and deletes) the returned file.
     */
    public static File createValidatedSnapshot(Context ctx) throws IOException {
        try (Cursor c = AppDatabase.get(ctx).getOpenHelper().getWritableDatabase()
                .query("PRAGMA wal_checkpoint(FULL)")) {
            c.moveToFirst();
        }
        File copy = new File(ctx.getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".db");
        Files.copy(ctx.getDatabasePath(AppDatabase.DB_NAME).toPath(), copy.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        String result;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("PRAGMA integrity_check", null)) {
            result = c.moveToFirst() ? c.getString(0) : "";
        } catch (RuntimeException e) {
            result = String.valueOf(e.getMessage());
        }
        if (!"ok".equalsIgnoreCase(result)) {
            copy.delete();
            throw new IOException("Database snapshot failed its integrity check: " + result);
        }
        return copy;
    }
}
