/*
 * A WorkManager job that runs every six hours while the device is online, checks the signed-in
 * user's plan status and posts a plan-expiry reminder. doWork stops early if nobody is signed in
 * or the status fetch fails, then works out the days left. It goes on only for an EXPIRED plan, or
 * an ACTIVE one with seven or fewer days left. postReminder skips a reminder already shown today
 * for the same day count, then posts a notification whose tap opens a prefilled WhatsApp chat with
 * support, or MainActivity when that is unavailable. Nothing runs until schedule has been called.
 */
package com.nortavia.pos.license;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.nortavia.pos.R;
import com.nortavia.pos.auth.SessionManager;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.WhatsappSupport;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class LicenseExpiryWorker extends Worker {

    private static final String CHANNEL_ID = "license_expiry";
    private static final String UNIQUE_NAME = "nortavia-license-expiry-reminder";
    /**
     * Also used as the PendingIntent request code, so each new reminder replaces the previous
     * notification and its tap action.
     */
    private static final int NOTIFICATION_ID = 4107;

    public LicenseExpiryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Every exit returns success, never retry, so a failed check simply waits for the next
        // six-hourly run.
        if (!SessionManager.get(context).isSignedIn()) return Result.success();

        LicenceStatus status = LicenceStatusClient.statusBlocking(context);
        if (status == null || !status.networkOk || !status.success) return Result.success();

        // Without a server-side day count, derive it from the expiry timestamp
        int daysLeft = status.daysLeft >= 0
                ? status.daysLeft
                : (status.expiresAtMs > 0 ? (int) Math.ceil((status.expiresAtMs - System.currentTimeMillis()) / 86_400_000d) : status.daysLeft);
        // In the daysLeft derivation above, a negative server value means unknown. For example, an
        // expiry 36 hours away gives ceil(1.5) = 2. If expiresAtMs is also 0, the negative value
        // is kept.
        boolean shouldNotify = "ACTIVE".equals(status.state) || "EXPIRED".equals(status.state);
        if (!shouldNotify) return Result.success();
        // An ACTIVE plan whose day count is still negative passes this check too, so it gets the
        // expired wording below.
        if (!"EXPIRED".equals(status.state) && daysLeft > 7) return Result.success();

        postReminder(context, daysLeft);
        return Result.success();
    }

    private static void postReminder(Context context, int daysLeft) {
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) return;

        AppPrefs prefs = AppPrefs.get(context);
        // Counts above 7 are capped at 7, so the key reads like "3:" plus today's local date. A
        // later run on the same day with the same count is suppressed, but a changed count posts
        // again.
        String bucket = daysLeft < 0 ? "expired" : (daysLeft == 0 ? "today" : String.valueOf(Math.min(daysLeft, 7)));
        String key = bucket + ":" + dayKey();
        if (key.equals(prefs.getLastLicenseReminderKey())) return;
        // The key is saved before the notification is built, so if posting fails the same bucket
        // is not retried that day.
        prefs.setLastLicenseReminderKey(key);

        ensureChannel(context);

        // Zero days counts as expired for the wording, although its bucket is "today".
        boolean expired = daysLeft <= 0;
        String title = expired ? "Your plan has expired" : "Your plan will expire soon";
        String body = expired
                ? "Your plan has expired. Renew it fast to keep using Tillwise."
                : "Your plan will expire in " + daysLeft + " day" + (daysLeft == 1 ? "" : "s") + ". Renew it fast.";
        String message = "Hello, my Tillwise plan is " + (expired ? "expired" : "about to expire")
                + ". I want to renew it. Please help me with the renewal.";

        Intent openIntent = whatsappIntent(context, message);
        if (openIntent == null) openIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the activity is started from outside an activity, and
        // CLEAR_TOP reuses an existing MainActivity.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT swaps in the new intent under the shared request code.
        // FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pending = PendingIntent.getActivity(
                context, NOTIFICATION_ID, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_v2_bell)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body + " Tap to contact support on WhatsApp."))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pending);

        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Nullable
    private static Intent whatsappIntent(Context context, String message) {
        if (!WhatsappSupport.available(context)) return null;
        try {
            // Form encoding turns spaces into '+'. Any exception returns null, which makes the
            // caller fall back to MainActivity.
            String encoded = URLEncoder.encode(message, "UTF-8");
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/" + WhatsappSupport.number(context) + "?text=" + encoded));
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void ensureChannel(Context context) {
        // Channels exist only from API 26. Creating an existing channel again keeps its user-set
        // importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID, "Plan expiry reminders", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Renewal reminders for the Tillwise plan");
        manager.createNotificationChannel(channel);
    }

    private static String dayKey() {
        // Uses the device's default time zone, so the day boundary follows local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(new Date());
    }

    public static void schedule(Context context) {
        // The network constraint matches the status fetch, which doWork treats as a no-op without
        // a connection.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                LicenseExpiryWorker.class, 6, TimeUnit.HOURS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build();
        // KEEP leaves an existing schedule untouched, so calling this on every start does not
        // reset the six-hour timer.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                UNIQUE_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
