/*
 * Test helpers that walk a view tree depth first and find, read or tap TextViews by their shown
 * text or their id. click settles the app after tapping, and sheet returns the decor view of the
 * newest dialog, failing if it is not showing.
 */
package com.nortavia.pos.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavia.pos.TestEnv;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Finding and tapping views on a screen or an open sheet, as a user reads and taps them. */
public final class Views {

    private Views() {}

    /** The view and everything below it. */
    public static List<View> views(View v, List<View> out) {
        // A parent is added before its children, so withText returns the first match in that
        // top-down order.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    public static TextView withText(View root, String label) {
        for (View v : views(root, new java.util.ArrayList<>())) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        // Throwing AssertionError fails the calling test with the missing label in its message.
        throw new AssertionError("nothing shows " + label);
    }

    public static void click(View root, String label) {
        withText(root, label).performClick();
        TestEnv.settle();
    }

    public static String text(Activity activity, int id) {
        // A view with this id that is not a TextView throws ClassCastException, and an id absent
        // from the screen throws NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the sheet on top. */
    public static View sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no sheet open", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }
}
