package com.nortavia.pos.print;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.nortavia.pos.R;

/** The receipt typeface for a font key from the printer settings. */
public final class FontCatalog {

    private FontCatalog() {
    }

    /** Never null: an empty or unknown key, or a font that fails to load, gives monospace. */
    public static Typeface load(Context context, String fontKey) {
        int res;
        if ("dmsans".equals(fontKey)) {
            res = R.font.dmsans;
        } else if ("bricolage".equals(fontKey)) {
            res = R.font.bricolage;
        } else if ("bricolage_800".equals(fontKey)) {
            res = R.font.bricolage_800;
        } else {
            return Typeface.MONOSPACE;
        }
        try {
            Typeface typeface = ResourcesCompat.getFont(context, res);
            return typeface != null ? typeface : Typeface.MONOSPACE;
        } catch (RuntimeException e) {
            return Typeface.MONOSPACE;
        }
    }
}
