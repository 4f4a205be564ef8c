/*
 * Drives receipt printing against a local network printer that writes every byte it receives to a
 * spool file. setUp points the network printer settings at that printer's port, and tearDown
 * closes any opened activity, the printer and the spool. Tests print from a checkout, reprint from
 * the dashboard, history and last-bill buttons, share a receipt PNG through a chooser, open a
 * preview, and check the toast shown for each failure. parse splits the spool into copies so tests
 * can compare raster bytes, width, row counts and ink between jobs. toast waits for the n-th
 * message, and row lays out a list until the wanted invoice row appears.
 */
package com.nortavia.pos.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.ui.Views;
import com.nortavia.pos.ui.billing.BillingViewModel;
import com.nortavia.pos.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ReceiptPrinterStandIn;

/** Receipts: print after a checkout, reprint, reprint last, share as PNG and view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptJobsTest {

    private Context app;
    private PosRepository repo;
    private AppPrefs prefs;
    /**
     * Every test reads this spool whole and passes it to parse, so copies from earlier jobs in the
     * same test keep their indexes.
     */
    private Path spool;
    private ReceiptPrinterStandIn printer;
    /**
     * Stays null unless openMain runs, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = TestEnv.fresh();
        repo = PosApplication.get().repo();
        prefs = AppPrefs.get(app);
        TestEnv.settle();
        spool = Files.createTempFile("receipt-printer", ".bin");
        // Started with port 0 and the spool file; the port it actually listens on is read back
        // through port().
        printer = ReceiptPrinterStandIn.start(0, spool);
        prefs.setPrinterType(PrinterConnectionType.NETWORK.key);
        prefs.setPrinterHost("127.0.0.1");
        prefs.setPrinterPort(printer.port());
        // Resets the toast count so that toast(n) counts from this test's first toast.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Runs pause, stop and destroy in lifecycle order, and only when a test opened the
        // activity.
        if (controller != null) controller.pause().stop().destroy();
        printer.close();
        Files.deleteIfExists(spool);
    }

    // ---- jobs ----

    @Test
    public void printsTheBillJustSavedAtTheCheckoutInTheConfiguredCopies() throws Exception {
        // Two copies are set, but the checks below expect a single printer job that carries both
        // copies.
        prefs.setReceiptCopies(2);
        prefs.setStoreProfile("Chai Corner", "", "");
        Product tea = product("Tea", 120);
        Product cake = product("Cake", 250);
        BillingViewModel counter = new BillingViewModel((Application) app);
        counter.addQty(tea, "Drinks", 2);
        counter.addQty(cake, "Bakery", 1);
        // What the counter does once the bill is saved.
        counter.saveBill("DINE_IN", "", "", "", "", "", true, "CASH", 0,
                (bill, items) -> ReceiptPrinter.print(app, bill, items));

        // Printing happens asynchronously, so the test waits for the job; both copies arrive in
        // this one job.
        TestEnv.await(() -> printer.jobs() == 1);
        assertEquals("Receipt printed (2 copies)", toast(1));
        List<Copy> copies = parse(Files.readAllBytes(spool));
        assertEquals(2, copies.size());
        Copy first = copies.get(0);
        assertEquals(384, first.widthDots);        // 58 mm paper (32 characters)
        // More than 200 raster rows and over 500 set bits show that a real rendered receipt was
        // sent, not a blank band.
        assertTrue(first.rows > 200);
        assertTrue("the receipt carries ink", first.ink > 500);
        // The two copies of one job are byte-for-byte identical.
        assertArrayEquals(first.bytes, copies.get(1).bytes);

        // The stored bill prints the same receipt as the one handed over at the checkout.
        Bill saved = TestEnv.off(repo::lastBill);
        assertEquals(2, TestEnv.off(() -> repo.itemsOf(saved.id)).size());
        // With one copy, the reprint appends exactly one copy to the spool, at index 2.
        prefs.setReceiptCopies(1);
        ReceiptPrinter.reprint(app, saved.id);
        TestEnv.await(() -> printer.jobs() == 2);
        // Reprinting from the stored bill gives the same bytes as the receipt printed at the
        // checkout.
        assertArrayEquals(first.bytes, parse(Files.readAllBytes(spool)).get(2).bytes);

        // The first line, the store name in double height, sits whole below the top margin.
        Bitmap page = ReceiptBitmapRenderer.render(app, prefs, saved, TestEnv.off(() -> repo.itemsOf(saved.id)), true);
        // Reads the top 24 pixel rows of the rendered page; every pixel must be white, so the
        // first text line starts below them.
        int[] top = new int[page.getWidth() * 24];
        page.getPixels(top, 0, page.getWidth(), 0, 0, page.getWidth(), 24);
        for (int px : top) assertEquals(Color.WHITE, px);
    }

    @Test
    public void reprintsABillFromAHistoryRowTheDashboardAndTheLastBill() throws Exception {
        MainActivity activity = openMain();
        activity.findViewById(R.id.actionReprint).performClick();
        // With no saved bills, reprint-last shows a message and sends nothing to the printer.
        assertEquals("No bills yet: there is nothing to reprint", toast(1));
        assertEquals(0, printer.jobs());
        Bill older = bill("Tea", 120, 1);
        Bill newer = bill("Sandwich", 450, 3);

        RecyclerView recent = activity.findViewById(R.id.recyclerRecent);
        // The older bill, printed from the dashboard's recent list, becomes copy 0.
        row(recent, older.invoiceNo).findViewById(R.id.buttonReprint).performClick();
        TestEnv.await(() -> printer.jobs() == 1);

        // Switching to the bills tab and settling lets the history list load before row() searches
        // it.
        activity.findViewById(R.id.tabBills).performClick();
        TestEnv.settle();
        RecyclerView history = activity.findViewById(R.id.recyclerBills);
        row(history, newer.invoiceNo).findViewById(R.id.buttonReprint).performClick();
        TestEnv.await(() -> printer.jobs() == 2);
        row(history, older.invoiceNo).findViewById(R.id.buttonReprint).performClick();
        TestEnv.await(() -> printer.jobs() == 3);
        // The first toast was the no-bills message and each of the three prints added one, so this
        // is the fourth.
        assertEquals("Receipt printed", toast(4));
        activity.findViewById(R.id.buttonReprintLast).performClick();
        TestEnv.await(() -> printer.jobs() == 4);

        // Spool order: 0 is the older bill from the dashboard, 1 the newer from history, 2 the
        // older from history, and 3 the newer from reprint-last.
        List<Copy> copies = parse(Files.readAllBytes(spool));
        assertEquals(4, copies.size());
        assertArrayEquals("dashboard and history print the same bill alike",
                copies.get(0).bytes, copies.get(2).bytes);
        assertFalse("each row prints its own bill",
                Arrays.equals(copies.get(0).bytes, copies.get(1).bytes));
        assertArrayEquals("reprint last prints the newest bill", copies.get(1).bytes, copies.get(3).bytes);
    }

    @Test
    public void sharesAReceiptAsAPngThroughTheChooser() throws Exception {
        Bill bill = bill("Tea", 120, 2);
        MainActivity activity = openMain();
        activity.findViewById(R.id.tabBills).performClick();
        TestEnv.settle();
        row(activity.findViewById(R.id.recyclerBills), bill.invoiceNo)
                .findViewById(R.id.buttonShare).performClick();
        TestEnv.settle();

        // The share button starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("a share screen was started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Receipt " + bill.invoiceNo, send.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the app picked in the chooser open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.nortavia.pos.fileprovider/shared/receipt_" + bill.id + ".png",
                uri.toString());

        // The provider serves the PNG written to cache/shared.
        File file = new File(app.getCacheDir(), "shared/receipt_" + bill.id + ".png");
        // Queries the file provider for the URI; it must report the same file name and size as the
        // PNG written to the cache.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        byte[] png = Files.readAllBytes(file.toPath());
        // A PNG file starts with the byte 0x89 followed by the ASCII letters "PNG".
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertTrue(png.length > 1000);
    }

    @Test
    public void viewsAReceiptFromTheDashboardInAPreview() {
        Bill bill = bill("Tea", 120, 2);
        MainActivity activity = openMain();
        row(activity.findViewById(R.id.recyclerRecent), bill.invoiceNo)
                .findViewById(R.id.buttonViewReceipt).performClick();
        TestEnv.settle();

        Bitmap receipt = null;
        // Walks the views of the open sheet and keeps the image whose bitmap is 1100 pixels wide.
        for (View v : Views.views(Views.sheet(), new ArrayList<>())) {
            Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 1100) {
                receipt = ((BitmapDrawable) d).getBitmap();   // preview size
            }
        }
        assertNotNull("the preview shows the receipt", receipt);
        // The bitmap must still be usable while shown, and previewing a receipt sends no print
        // job.
        assertFalse(receipt.isRecycled());
        assertEquals(0, printer.jobs());
    }

    // ---- error paths ----

    @Test
    public void saysWhyNothingPrintedWithoutAPrinterOrABill() throws Exception {
        Bill bill = bill("Tea", 120, 1);

        // An id 100 past the only saved bill matches no bill.
        ReceiptPrinter.reprint(app, bill.id + 100);
        assertEquals("This bill no longer exists", toast(1));

        prefs.setPrinterType("");
        ReceiptPrinter.reprint(app, bill.id);
        assertEquals("No receipt printer is set up", toast(2));

        prefs.setPrinterType(PrinterConnectionType.NETWORK.key);
        // The network type with an empty host is also reported as no printer, and reprintLast
        // gives the same message.
        prefs.setPrinterHost("");
        ReceiptPrinter.reprintLast(app);
        assertEquals("No receipt printer is set up", toast(3));

        prefs.setPrinterHost("127.0.0.1");
        // The port is read before the printer closes so the expected message can include it.
        int port = printer.port();
        printer.close();
        ReceiptPrinter.reprint(app, bill.id);
        assertEquals("Printer at 127.0.0.1:" + port + " is not reachable", toast(4));

        // A Bluetooth printer is a device this host lacks: reported, not thrown.
        prefs.setPrinterType(PrinterConnectionType.BLUETOOTH.key);
        prefs.setPrinterBluetoothMac("00:11:22:33:44:55");
        ReceiptPrinter.reprint(app, bill.id);
        // Only checks that success is not reported; toast(5) also confirms that the failure
        // produced exactly one more toast and that nothing reached the network printer.
        assertFalse(toast(5).startsWith("Receipt printed"));
        assertEquals(0, printer.jobs());
    }

    // ---- helpers ----

    private Product product(String name, double price) {
        Product p = new Product();
        p.name = name;
        p.price = price;
        p.stock = -1;
        repo.saveProduct(p, null);
        TestEnv.settle();
        return p;
    }

    /** A bill saved as the checkout saves it; returns it with its id and invoice number. */
    private Bill bill(String item, double price, int qty) {
        Product p = product(item, price);
        BillItem line = new BillItem();
        line.productId = p.id;
        line.name = item;
        line.price = price;
        line.qty = qty;
        Bill b = new Bill();
        b.createdAt = System.currentTimeMillis();
        b.orderType = "DINE_IN";
        // Subtotal and total are price times quantity, for example 120 × 2 = 240, and the bill is
        // saved as paid.
        b.subtotal = price * qty;
        b.total = b.subtotal;
        b.paid = true;
        // The blocking save returns the new id, which callers use for reprint and for the share
        // file name.
        b.id = TestEnv.off(() -> repo.saveBillBlocking(b, Arrays.asList(line)));
        return b;
    }

    private MainActivity openMain() {
        // The POS opened in demo mode, as the sign-in screen's Demo button does.
        AppPrefs.get(PosApplication.get()).setDemoMode(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestEnv.settle();
        return controller.get();
    }

    /** The list row that shows this invoice number. */
    private static View row(RecyclerView list, String invoiceNo) {
        // Makes up to 100 attempts: each measures and lays out the list at exactly 1080 × 4000 so
        // it binds rows, then compares each row's invoice text; settling between attempts lets the
        // list data arrive.
        for (int attempt = 0; attempt < 100; attempt++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView invoice = child.findViewById(R.id.textInvoice);
                if (invoice != null && invoiceNo.contentEquals(invoice.getText())) return child;
            }
            TestEnv.settle();
        }
        throw new AssertionError("no row shows " + invoiceNo);
    }

    /** The text of the n-th toast of the test, once it has been shown. */
    private static String toast(int n) {
        // Waits until at least n toasts have been shown, then requires exactly n, so an unexpected
        // extra toast fails; the latest toast is then the n-th.
        TestEnv.await(() -> ShadowToast.shownToastCount() >= n);
        assertEquals(n, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    /** One printed copy as the printer reads it. */
    private static final class Copy {
        /**
         * Holds every byte of the copy, from ESC @ through the cut, so identical copies compare
         * equal.
         */
        byte[] bytes;
        /**
         * Width in dots of the last raster band: bytes per row times 8.
         */
        int widthDots;
        /**
         * Raster rows summed over all bands of the copy.
         */
        int rows;
        /**
         * Count of set bits in the raster data, one per printed dot.
         */
        int ink;
    }

    /**
     * Splits the printer's input into copies: each is ESC @, then GS v 0 raster bands or text,
     * ending with a feed (ESC d n) and a cut (GS V).
     */
    private static List<Copy> parse(byte[] d) {
        List<Copy> copies = new ArrayList<>();
        int i = 0;
        while (i < d.length) {
            // Every copy must begin with ESC @; any other byte here fails the test rather than
            // being skipped.
            assertTrue("a copy starts with ESC @", d[i] == 0x1B && d[i + 1] == 0x40);
            int start = i;
            i += 2;
            Copy c = new Copy();
            while (true) {
                if (d[i] == 0x1D && d[i + 1] == 0x76 && d[i + 2] == 0x30) {
                    // The band header stores bytes per row at offsets 4–5 and row count at 6–7,
                    // each low byte first; for example, 48 and 0 give 48 bytes, which is 384 dots.
                    int rowBytes = (d[i + 4] & 0xFF) | (d[i + 5] & 0xFF) << 8;
                    int rows = (d[i + 6] & 0xFF) | (d[i + 7] & 0xFF) << 8;
                    c.widthDots = rowBytes * 8;
                    c.rows += rows;
                    for (int k = 0; k < rowBytes * rows; k++) c.ink += Integer.bitCount(d[i + 8 + k] & 0xFF);
                    // Skips the 8-byte band header plus rowBytes × rows of data.
                    i += 8 + rowBytes * rows;
                } else if (d[i] == 0x1B && d[i + 1] == 0x64 && d[i + 3] == 0x1D && d[i + 4] == 0x56) {
                    i += 6;
                    break;
                } else {
                    // Any other byte, such as text or another command, is passed over one at a
                    // time.
                    i++;
                }
            }
            c.bytes = Arrays.copyOfRange(d, start, i);
            copies.add(c);
        }
        return copies;
    }
}
