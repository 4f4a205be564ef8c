/*
 * Launches the app's manifest launcher activity under Robolectric, with a local licence server,
 * receipt-printer server and cloud-sync server running and the app settings pointed at them, then
 * drives it by tapping views and reports where it ends up. run does the wiring first, so the
 * settings are in place before any activity is built. follow is called after the launch and after
 * every tap to build whatever activity the current one started. printTexts walks the final
 * window's view tree, and the same decor view is drawn into a bitmap for the PNG.
 */
package com.nortavia.pos.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavia.pos.TestEnv;
import com.nortavia.pos.net.EndpointConfig;
import com.nortavia.pos.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.CloudSyncServerStandIn;
import stubs.LicenceServerStandIn;
import stubs.ReceiptPrinterStandIn;

/**
 * Starts the app in its host, Robolectric, as a user does: the manifest's launcher activity, with
 * the stand-ins running and the app's settings pointing at them. It follows the routing, then
 * taps the views named in -Dtap (comma-separated id names), prints the screen reached and its
 * visible texts, and writes target/screen.png. Run with {@code mvn -q test -Dtest=AppRun}.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        // All settings below are written to this context before any activity is built, so the
        // launched activity already sees them when it is created.
        Context app = TestEnv.fresh();
        // Port 0 is passed here, and the real address is always read back through url() or port()
        // rather than assumed.
        LicenceServerStandIn licence = LicenceServerStandIn.start(0);
        EndpointConfig.setApiBaseManual(app, licence.url());
        // The temporary file is handed to the printer server, and each run gets a new one.
        Path printed = Files.createTempFile("receipts", ".bin");
        ReceiptPrinterStandIn printer = ReceiptPrinterStandIn.start(0, printed);
        AppPrefs prefs = AppPrefs.get(app);
        // Network printing is pointed at loopback on the port the printer server reports, so
        // receipts go to it rather than to a real device.
        prefs.setPrinterType("network");
        prefs.setPrinterHost("127.0.0.1");
        prefs.setPrinterPort(printer.port());
        CloudSyncServerStandIn cloud = CloudSyncServerStandIn.start(0, "cloud-key", null);
        System.out.println("Stand-ins: licence server " + licence.url() + ", receipt printer 127.0.0.1:"
                + printer.port() + ", cloud sync " + cloud.endpoint() + " (key cloud-key)");

        // The package manager supplies the launcher intent, so the first screen is whatever the
        // manifest declares. Its class is loaded by name and built with that same intent, and
        // setup() takes it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = follow(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        // With no -Dtap, the empty default splits to a single empty name that is skipped. For
        // example, "-Dtap=a, ,b" taps a and then b.
        for (String name : System.getProperty("tap", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            // Ids are looked up on the current screen only. A name that is unknown, or whose view
            // is not on this screen, ends in the exception below.
            View v = screen.findViewById(app.getResources().getIdentifier(name.trim(), "id", app.getPackageName()));
            if (v == null) throw new IllegalArgumentException("no view " + name + " on " + screen.getClass().getSimpleName());
            System.out.println("Tap " + name);
            v.performClick();
            // Posted work is drained before follow checks for a started activity. screen then
            // moves to the newest activity, so the next name is looked up there.
            TestEnv.settle();
            screen = follow(screen);
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which comes from the w411dp-h891dp
        // qualifiers.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        licence.stop();
        printer.close();
        cloud.stop();
    }

    /** Builds each activity the current one starts, as the system would, until none is started. */
    private static Activity follow(Activity current) {
        // Work posted during setup or a tap must run before the shadow can report an activity
        // start.
        TestEnv.settle();
        // The walk stops after at most 10 hops and returns the last activity built. A chain A→B→C
        // returns C after two hops.
        for (int hop = 0; hop < 10; hop++) {
            // Only the current activity's started intents are checked. Each newly built activity
            // is then checked for its own starts.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) return current;
            System.out.println("Route: " + current.getClass().getSimpleName() + " -> "
                    + next.getComponent().getShortClassName());
            try {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            TestEnv.settle();
        }
        return current;
    }

    private static void printTexts(View v) {
        // A view that is INVISIBLE or GONE prunes its whole subtree, so texts under a hidden
        // container are never printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines are flattened so each text prints on one indented line, in pre-order of the
            // tree.
            System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
