package com.nortavia.pos.util;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.PosApplication;

import java.util.List;

/**
 * System notification for low-stock / out-of-stock products.
 *
 * A notification only carries the product name and stock count.
 *
 * No spam: per-product per-state de-duplication (low → out raises a fresh alert; restock clears it).
 * Enabled only when the user allowed low-stock alerts in Settings; without the Android
 * POST_NOTIFICATIONS runtime permission the alert is silently skipped (no crash).
 */
public final class StockAlertNotifier {

    private static final String CHANNEL_ID = "quicktap_stock_alerts";
    private static final String PREFS = "quicktap_stock_alert_state";
    private static final String KEY_PREFIX = "state_";

    private StockAlertNotifier() {}

    /** Cheap settings gate + run the DAO scan off the main thread. Safe to call from any thread. */
    public static void check(Context context) {
        // The application context is kept for the background task instead of the caller's
        // Activity.
        final Context app = context.getApplicationContext();
        if (!AppPrefs.get(app).isLowStockAlertsEnabled()) return;
        AppExecutors.io().execute(() -> checkBlocking(app));
    }

    private static void checkBlocking(Context context) {
        List<Product> products = PosApplication.get().repo().getAllProductsBlocking();
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Product p : products) {
            if (p.stock < 0) continue; // negative stock is skipped
            // Stored per product under KEY_PREFIX + id. With minimumStock 5, stock 5 is low (1), 6
            // is none (0) and 0 is out (2). Going from 1 to 2 differs from the stored value, so
            // out-of-stock alerts even after a low alert.
            final int state;           // 0 none, 1 low, 2 out
            if (p.stock == 0) state = 2;
            else if (p.stock <= p.minimumStock) state = 1;
            else state = 0;

            final String key = KEY_PREFIX + p.id;
            final int last = sp.getInt(key, 0);
            // Removing the key brings the stored value back to the default 0, so the next drop to
            // low or out alerts again.
            if (state == 0) { sp.edit().remove(key).apply(); continue; } // resolved → re-arm
            if (state == last) continue;                                 // already alerted this state
            // The state is saved only when the notification was posted, so a denied permission
            // leaves it unsaved and the next check tries again.
            if (post(context, p, state)) sp.edit().putInt(key, state).apply();
        }
    }

    private static boolean post(Context context, Product p, int state) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that no grant is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            return false; // permission not granted → skip silently, never crash
        }
        ensureChannel(context);
        final String title = (state == 2) ? "Out of Stock" : "Low Stock Alert";
        final String text = (state == 2)
                ? p.name + " is out of stock. Please restock soon."
                : p.name + " is running low on stock — only " + p.stock + " left. Please restock soon.";
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_v2_box)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        try {
            // One id per product, so an out-of-stock alert replaces that product's low alert. For
            // example, id 7 posts as 10007.
            NotificationManagerCompat.from(context).notify((int) (p.id + 10000L), b.build());
        } catch (SecurityException ignored) {
            return false;
        }
        return true;
    }

    private static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Creates the channel once. Later calls return early, and a missing NotificationManager
        // skips creation.
        if (nm == null || nm.getNotificationChannel(CHANNEL_ID) != null) return;
        NotificationChannel c = new NotificationChannel(CHANNEL_ID, "Inventory stock alerts",
                NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(c);
    }
}
