package com.nortavia.pos.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a POS receipt as a bitmap, either for on-screen preview or for printing.
 * Text is drawn character by character on a fixed grid sized to the configured
 * paper character count.
 */
public final class ReceiptBitmapRenderer {
    private ReceiptBitmapRenderer() {
    }

    public static Bitmap render(Context context, AppPrefs prefs, Bill bill, List<BillItem> items) {
        return render(context, prefs, bill, items, false);
    }

    public static Bitmap render(Context context, AppPrefs prefs, Bill bill, List<BillItem> items,
                                boolean forPrint) {
        // Paper of 42 or more characters gets the wider canvas. Print output uses larger sizes
        // than the on-screen preview throughout.
        int width = forPrint
                ? (prefs.getPaperChars() >= 42 ? 1728 : 1152)
                : (prefs.getPaperChars() >= 42 ? 1400 : 1100);
        int pad = forPrint ? 48 : 64;
        int lineH = forPrint ? 84 : 58;

        float textSize = forPrint ? 70f : 38f;
        float bigText = forPrint ? 104f : 58f;
        float contentWidth = width - pad * 2f;

        Typeface typeface = FontCatalog.load(context, prefs.getReceiptFont());
        List<ReceiptLayout.RLine> lines;
        String customCode = prefs.getReceiptTemplateCode();
        if (customCode != null && !customCode.trim().isEmpty()) {
            String code = ReceiptTemplateRenderer.render(customCode, prefs, bill, items);
            lines = new ArrayList<>();
            // Each line of a custom template is drawn centered (align 1).
            for (String s : code.split("\n", -1)) {
                lines.add(new ReceiptLayout.RLine(s, 1, false, false));
            }
        } else {
            lines = ReceiptLayout.build(prefs, bill, items);
        }

        Bitmap logo = null;
        int logoRows = 0;
        if (prefs.isReceiptLogoEnabled() && prefs.getReceiptLogoPath() != null
                && !prefs.getReceiptLogoPath().isEmpty()) {
            logo = BitmapFactory.decodeFile(prefs.getReceiptLogoPath());
            if (logo != null) {
                logoRows = 5; // rows reserved for the logo when sizing the canvas
            }
        }

        // Two spare rows are added. For example, a 30-line preview with a logo is (30+5+2)*58+180
        // = 2326 px tall. The canvas is never below 700 (preview) or 1200 (print) and is cropped
        // at the end.
        int lineCount = lines.size() + logoRows + 2;
        int height = Math.max(forPrint ? 1200 : 700, lineCount * lineH + 180);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        p.setColor(Color.rgb(25, 25, 25));
        p.setTypeface(typeface);

        float y = pad;
        if (logo != null) {
            float maxLogoW = forPrint ? width * 0.42f : 360f;
            float maxLogoH = forPrint ? width * 0.28f : 240f;
            // Fits the logo inside both limits with its aspect ratio kept, so small logos are
            // scaled up. The logo is recycled right after drawing and must not be used again.
            float scale = Math.min(maxLogoW / logo.getWidth(), maxLogoH / logo.getHeight());
            float lw = logo.getWidth() * scale;
            float lh = logo.getHeight() * scale;
            float x = (width - lw) / 2f;
            canvas.drawBitmap(logo, x, y, p);
            y += lh + (forPrint ? 48 : 36);
            logo.recycle();
        }

        // The column grid is sized to the configured character count, with extra room for
        // the widest line's widened word spaces.
        float extraWordUnits = 0f;
        for (ReceiptLayout.RLine line : lines) {
            extraWordUnits = Math.max(extraWordUnits, wordSpaceUnits(line.text, 1.45f));
        }
        // Example for a 42-char preview: contentWidth = 1400 - 128 = 1272. With one word space
        // (0.45 extra), grid = 1272 / 42.45 ≈ 29.96 px per cell.
        float grid = contentWidth / (Math.max(1, prefs.getPaperChars()) + extraWordUnits);

        for (ReceiptLayout.RLine rawLine : lines) {
            boolean centered = rawLine.align == 1;
            p.setTextAlign(Paint.Align.LEFT);
            p.setTypeface(typeface);
            p.setTextSize(rawLine.doubleH ? bigText : textSize);

            float ink = rawLine.text.length() + wordSpaceUnits(rawLine.text, 1.45f);
            // Centered lines wider than the canvas are clamped to start at the left padding.
            float x = centered ? Math.max(pad, (width - ink * grid) / 2f) : pad;
            char[] cs = rawLine.text.toCharArray();
            for (int i = 0; i < cs.length; i++) {
                char c = cs[i];
                float cellUnits = c == ' ' && isWordSpace(cs, i) ? 1.45f : 1f;
                p.setTextScaleX(1f);
                float natural = p.measureText(String.valueOf(c));
                // A glyph more than 2% wider than a cell is squeezed horizontally, but never below
                // 82% of its width. The scale is reset for every character.
                if (natural > grid * 1.02f) {
                    p.setTextScaleX(Math.max(0.82f, grid / natural));
                }
                // y is the top of the row; the baseline sits the font's ascent below it, so the
                // first line is not cut off at the top edge.
                canvas.drawText(String.valueOf(c), x, y - p.ascent(), p);
                x += grid * cellUnits;
            }
            p.setTextScaleX(1f);
            // Double-height lines get extra spacing on top of the normal line height.
            y += rawLine.doubleH ? lineH + (forPrint ? 20 : 12) : lineH;
        }

        // Crops to the height actually used plus an 80 px margin, never past the canvas height.
        return Bitmap.createBitmap(bitmap, 0, 0, width, Math.min(height, (int) y + 80));
    }

    /**
     * A space counts as a word space when at most two spaces (counting leftwards from it)
     * precede it and its space run sits between two non-space characters.
     */
    private static boolean isWordSpace(char[] cs, int i) {
        if (cs[i] != ' ') return false;
        int left = 0;
        int j;
        // Only spaces at or left of i are counted. In a run of four spaces, the first two still
        // qualify and the rest do not.
        for (j = i; j >= 0 && cs[j] == ' '; j--) left++;
        if (left > 2) return false;
        boolean leftWord = j >= 0 && cs[j] != ' ';
        int r;
        for (r = i; r < cs.length && cs[r] == ' '; r++) {
        }
        boolean rightWord = r < cs.length && cs[r] != ' ';
        return leftWord && rightWord;
    }

    /**
     * Returns the extra cells beyond one per character. For example, "a b c" with 1.45 gives 2 ×
     * 0.45 = 0.9.
     */
    private static float wordSpaceUnits(String value, float wordSpaceCells) {
        char[] cs = value.toCharArray();
        float units = 0f;
        for (int i = 0; i < cs.length; i++) {
            if (isWordSpace(cs, i)) units += wordSpaceCells - 1f;
        }
        return units;
    }
}
