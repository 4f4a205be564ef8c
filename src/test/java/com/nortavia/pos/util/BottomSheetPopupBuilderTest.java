package com.nortavia.pos.util;

import static com.nortavia.pos.ui.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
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
        View root = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertNotNull(root);
        assertEquals(View.VISIBLE, withText(root, "This cannot be undone.").getVisibility());
        withText(root, "Delete product?");

        withText(root, "Delete").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(deleted[0]);
        assertFalse(dialog.isShowing());
    }
}
