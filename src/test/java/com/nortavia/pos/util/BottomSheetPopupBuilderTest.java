/*
 * Robolectric tests of BottomSheetPopupBuilder: a confirm sheet with a title, a message and two
 * buttons, and a single-choice list. Each test builds the sheet on a bare AppCompatActivity, idles
 * the main looper so it shows, and then finds rows by their text inside Material's
 * design_bottom_sheet view.
 */
package com.nortavia.pos.util;

import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nortavia.pos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetPopupBuilderTest {

    @Test
    public void sheetShowsItsTextsWithTheAppResourcesAndRunsItsButtons() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Both app fonts must resolve before the sheet is built, which proves the app's resources
        // are loaded under the test runner.
        assertNotNull(ResourcesCompat.getFont(activity, R.font.dmsans));
        assertNotNull(ResourcesCompat.getFont(activity, R.font.bricolage_800));

        boolean[] deleted = {false};
        BottomSheetDialog dialog = new BottomSheetPopupBuilder(activity)
                .setTitle("Delete product?")
                .setMessage("This cannot be undone.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Delete", (d, which) -> deleted[0] = true)
                .show();
        ShadowLooper.idleMainLooper();
        // design_bottom_sheet is the Material container that holds the built content, so every
        // text lookup starts there.
        View root = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertNotNull(root);
        assertEquals(View.VISIBLE, withText(root, "This cannot be undone.").getVisibility());
        withText(root, "Delete product?");

        // Tapping the positive button runs its listener and dismisses the sheet; both results are
        // checked after the looper idles.
        withText(root, "Delete").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(deleted[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingAnotherRowOfASingleChoiceListShowsItChecked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] picked = {-1};
        BottomSheetDialog dialog = new BottomSheetPopupBuilder(activity)
                .setTitle("Payment method")
                .setSingleChoiceItems(new CharSequence[]{"Cash", "Card"}, 0, (d, which) -> picked[0] = which)
                .show();
        ShadowLooper.idleMainLooper();
        View root = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        TextView cash = withText(root, "Cash");
        TextView card = withText(root, "Card");
        ((View) card.getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, picked[0]);
        // Picking a row reports index 1 but leaves the sheet open; the checked row turns
        // qt_blue_deep while the other keeps qt_ink.
        assertTrue(dialog.isShowing());
        int checked = ContextCompat.getColor(activity, R.color.qt_blue_deep);
        assertEquals(checked, card.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.qt_ink), cash.getCurrentTextColor());
    }
}
