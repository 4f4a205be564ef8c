/*
 * Loads a saved bill and its items by id on the IO executor, renders them with
 * ReceiptBitmapRenderer and reports back through Callback on the main executor. loadReceipt hands
 * the bitmap itself to onReady. share writes it as a PNG into the cache, exposes it through a
 * FileProvider URI and opens WhatsApp directly when an activity there accepts the intent,
 * otherwise a chooser. Every failure reaches onError as a fixed user-facing message.
 */
package com.nortavia.pos.print;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Loads receipt bitmaps and shares them as PNG images. */
public final class ReceiptExporter {
    /**
     * Both methods post these calls through AppExecutors.main(); after share, onReady receives
     * null because only the share screen was opened.
     */
    public interface Callback {
        void onReady(Bitmap receipt);

        void onError(String message);
    }

    private ReceiptExporter() {
    }

    /**
     * The callback is called without a null check here, so it must be non-null; share tolerates
     * null.
     */
    public static void loadReceipt(Context context, long billId, Callback callback) {
        Context app = context.getApplicationContext();
        AppExecutors.io().execute(() -> {
            try {
                Bill bill = PosApplication.get().repo().billById(billId);
                // A missing bill becomes the generic load error through the catch below.
                if (bill == null) throw new IllegalStateException("Receipt not found");
                List<BillItem> items = PosApplication.get().repo().itemsOf(billId);
                Bitmap bitmap = ReceiptBitmapRenderer.render(app, AppPrefs.get(app), bill, items);
                AppExecutors.main().post(() -> callback.onReady(bitmap));
            } catch (Throwable e) {
                AppExecutors.main().post(() -> callback.onError("Could not load this receipt"));
            }
        });
    }

    public static void share(Context context, long billId, Callback callback) {
        Context app = context.getApplicationContext();
        AppExecutors.io().execute(() -> {
            try {
                Bill bill = PosApplication.get().repo().billById(billId);
                if (bill == null) throw new IllegalStateException("Receipt not found");
                List<BillItem> items = PosApplication.get().repo().itemsOf(billId);
                Bitmap bitmap = ReceiptBitmapRenderer.render(app, AppPrefs.get(app), bill, items);
                File dir = new File(app.getCacheDir(), "shared");
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IllegalStateException("Cache unavailable");
                }
                // PNGs from earlier shares are deleted first, so the folder keeps only the newest
                // receipt image.
                File[] old = dir.listFiles((d, name) -> name.endsWith(".png"));
                if (old != null) for (File f : old) f.delete();
                // For example, bill id 42 is written as receipt_42.png.
                File file = new File(dir, "receipt_" + bill.id + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The bitmap is no longer needed once written; only the file is shared.
                bitmap.recycle();

                // getUriForFile throws when no provider with this authority covers the file, and
                // the outer catch turns that into onError.
                Uri uri = FileProvider.getUriForFile(app,
                        app.getPackageName() + ".fileprovider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, "Receipt " + bill.invoiceNo);
                // Setting ClipData lets the read grant flag apply to the stream URI as well as the
                // extra.
                share.setClipData(ClipData.newRawUri("Receipt", uri));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                AppExecutors.main().post(() -> {
                    try {
                        // Copies the share intent and pins it to one package, so activities are
                        // only resolved there.
                        Intent whatsapp = new Intent(share).setPackage("com.whatsapp");
                        boolean hasWhatsApp = !context.getPackageManager()
                                .queryIntentActivities(whatsapp, 0).isEmpty();
                        Intent launch = hasWhatsApp ? whatsapp : Intent.createChooser(share,
                                "Share receipt");
                        // The chooser wraps the share in a new intent, so the read grant is added
                        // to whichever intent is launched.
                        launch.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Starting from a non-Activity context needs a new task.
                        if (context instanceof Activity) {
                            context.startActivity(launch);
                        } else {
                            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            app.startActivity(launch);
                        }
                        if (callback != null) callback.onReady(null);
                    } catch (ActivityNotFoundException e) {
                        if (callback != null) callback.onError("No app available to share this receipt");
                    } catch (RuntimeException e) {
                        if (callback != null) callback.onError("Could not open sharing apps");
                    }
                });
            } catch (Throwable e) {
                AppExecutors.main().post(() -> {
                    if (callback != null) callback.onError("Could not share this receipt");
                });
            }
        });
    }
}
