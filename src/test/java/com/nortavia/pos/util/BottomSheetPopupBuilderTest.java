package com.nortavia.pos.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nortavia.pos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetPopupBuilderTest {

    static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static TextView find(View root, String text) {
        for (TextView t : texts(root, new ArrayList<>())) if (text.contentEquals(t.getText())) return t;
        throw new AssertionError("no view shows " + text);
    }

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
        assertEquals(View.VISIBLE, find(root, "This cannot be undone.").getVisibility());
        find(root, "Delete product?");

        find(root, "Delete").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(deleted[0]);
        assertFalse(dialog.isShowing());
    }
}
