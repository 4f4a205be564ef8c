/*
 * Assembles a Material bottom-sheet dialog entirely in code from values collected by chained
 * setters, in the style of the platform alert-dialog builder. The setters only store fields;
 * create() reads them to build a vertical root holding a drag handle, an optional header, a
 * weighted scroll area with message, item rows and custom view, then footer buttons. It then wires
 * that root to a BottomSheetDialog that opens fully expanded. Item-row click lambdas keep a
 * reference to the builder, so they read its fields at tap time. Private helpers convert dp to
 * pixels, load fonts with fallbacks, build buttons and row backgrounds, and restyle
 * caller-supplied views.
 */
package com.nortavia.pos.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortavia.pos.R;

import java.util.Locale;

/**
 * Bottom Sheet Dialog Builder
 *
 * Renders a rounded bottom-sheet with:
 *   v2 design tokens (Bricolage Grotesque heading + DM Sans eyebrow and
 *   body), rounded corners, drag handle, eyebrow label, scrollable
 *   content area, rounded footer buttons, and an X close button in the
 *   header.
 *
 * The public API mirrors {@link android.app.AlertDialog.Builder}:
 *
 *   new BottomSheetPopupBuilder(ctx)
 *       .setTitle("Title")
 *       .setMessage("Body")
 *       .setPositiveButton("OK", (d, w) -> ...)
 *       .setNegativeButton("Cancel", (d, w) -> d.cancel())
 *       .show();
 */
public class BottomSheetPopupBuilder {

    /**
     * Used for every string, color, font and density lookup, and handed to each view the builder
     * creates, so it must be a context able to host a dialog.
     */
    private final Context context;

    private CharSequence title;
    private CharSequence message;
    /**
     * Caller-owned view placed below the items; create() detaches it from any current parent and
     * restyles it in place.
     */
    private View customView;

    /**
     * Non-null and non-empty means create() adds one tappable row per entry, in array order.
     */
    private CharSequence[] items;
    /**
     * Index of the row drawn as selected in single-choice mode; the default -1 matches no row
     * index, so nothing starts checked, and an out-of-range value likewise checks nothing.
     */
    private int checkedItem = -1;
    /**
     * Chooses between a plain list whose tap dismisses the sheet and a radio list whose tap moves
     * the selection and keeps the sheet open; each of the two item setters overwrites it.
     */
    private boolean isSingleChoice = false;
    /**
     * Receives the dialog and the tapped row's zero-based index.
     */
    private DialogInterface.OnClickListener itemsListener;

    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;

    /**
     * One flag drives three things in create(): back-press cancel, cancel on outside touch, and
     * whether the header shows the close button.
     */
    private boolean cancelable = true;

    /**
     * Attached only when non-null; it fires on each dismiss path, including footer buttons, plain
     * item taps and the close button, since each of these ends with dismiss().
     */
    private DialogInterface.OnDismissListener dismissListener;

    public BottomSheetPopupBuilder(@NonNull Context context) {
        this.context = context;
    }

    public BottomSheetPopupBuilder setTitle(CharSequence title) {
        this.title = title; return this;
    }
    /**
     * Resource overloads resolve the string immediately through the context and store the
     * resulting text.
     */
    public BottomSheetPopupBuilder setTitle(int stringRes) {
        this.title = context.getString(stringRes); return this;
    }
    public BottomSheetPopupBuilder setMessage(CharSequence message) {
        this.message = message; return this;
    }
    public BottomSheetPopupBuilder setMessage(int stringRes) {
        this.message = context.getString(stringRes); return this;
    }
    public BottomSheetPopupBuilder setView(View view) {
        this.customView = view; return this;
    }
    /**
     * Leaves checkedItem as set by any earlier single-choice call; it has no effect here because
     * plain rows ignore it.
     */
    public BottomSheetPopupBuilder setItems(CharSequence[] items,
                                            DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        this.isSingleChoice = false;
        return this;
    }
    /**
     * The same items array is read when rows are built, so entries changed after this call but
     * before create() appear in the sheet.
     */
    public BottomSheetPopupBuilder setSingleChoiceItems(CharSequence[] items, int checked,
                                                        DialogInterface.OnClickListener listener) {
        this.items = items;
        this.checkedItem = checked;
        this.itemsListener = listener;
        this.isSingleChoice = true;
        return this;
    }
    /**
     * Text that is null or empty hides the button regardless of the listener; a null listener
     * still gives a button that just dismisses.
     */
    public BottomSheetPopupBuilder setPositiveButton(CharSequence text,
                                                     DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }
    public BottomSheetPopupBuilder setPositiveButton(int stringRes,
                                                     DialogInterface.OnClickListener listener) {
        this.positiveText = context.getString(stringRes);
        this.positiveListener = listener;
        return this;
    }
    public BottomSheetPopupBuilder setNegativeButton(CharSequence text,
                                                     DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }
    public BottomSheetPopupBuilder setNegativeButton(int stringRes,
                                                     DialogInterface.OnClickListener listener) {
        this.negativeText = context.getString(stringRes);
        this.negativeListener = listener;
        return this;
    }
    public BottomSheetPopupBuilder setNeutralButton(CharSequence text,
                                                    DialogInterface.OnClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;
        return this;
    }
    public BottomSheetPopupBuilder setNeutralButton(int stringRes,
                                                    DialogInterface.OnClickListener listener) {
        this.neutralText = context.getString(stringRes);
        this.neutralListener = listener;
        return this;
    }
    public BottomSheetPopupBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable; return this;
    }
    public BottomSheetPopupBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener; return this;
    }

    /** Build without showing. */
    @NonNull
    public BottomSheetDialog create() {
        // A fresh dialog per call, so one builder can produce several sheets, each taking the
        // field values seen now except where click lambdas read fields later.
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        // ── Resolve fonts (fall back gracefully if a custom font isn't bundled) ──
        Typeface tfDisplay = safeFont(R.font.bricolage_800, Typeface.DEFAULT_BOLD);
        // Display face for the title, body face for everything else; each falls back to a platform
        // face if the font resource can't be loaded.
        Typeface tfBody    = safeFont(R.font.dmsans,        Typeface.DEFAULT);

        // ── Root container — rounded top (handled by qt_v2_sheet bg) ──
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The sheet drawable supplies the rounded top corners; the container background is made
        // transparent on show so these corners are visible.
        root.setBackgroundResource(R.drawable.qt_v2_sheet);
        int padH = dp(20);
        int padT = dp(10);
        int padB = dp(20);
        // At a density of 2.75, for example, padH is round(20 × 2.75) = 55 px and padT is round(10
        // × 2.75) = 27.5, rounded to 28 px.
        root.setPadding(padH, padT, padH, padB);

        // ── Drag handle pill at top ──────────────────────────────────────
        View handle = new View(context);
        handle.setBackgroundResource(R.drawable.qt_v2_sheet_handle);
        // A 38 × 4 dp pill centered horizontally, with a 14 dp gap to whatever follows; it is
        // added even when there is no header.
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(dp(38), dp(4));
        hp.gravity = Gravity.CENTER_HORIZONTAL;
        hp.bottomMargin = dp(14);
        root.addView(handle, hp);

        // ── Header row (eyebrow + title + close X) ───────────────────────
        if (title != null && title.length() > 0) {
            // The whole header, including the close button, is built only when the title is
            // non-null and non-empty, so an untitled sheet offers no X even when cancelable.
            LinearLayout headerRow = new LinearLayout(context);
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A tighter 6 dp gap keeps the title close to a following message; with no message the
            // next block sits 12 dp below.
            rp.bottomMargin = (message == null || message.length() == 0) ? dp(12) : dp(6);

            // Title column (eyebrow + title)
            LinearLayout titleCol = new LinearLayout(context);
            titleCol.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the title column take all width left after the fixed
            // 34 dp close button and its 10 dp margin.
            LinearLayout.LayoutParams tcp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

            // Eyebrow label
            TextView eyebrow = new TextView(context);
            // Fixed eyebrow text, shown above every title regardless of caller input, in small
            // bold letter-spaced muted type.
            eyebrow.setText("ACME REGISTER");
            eyebrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            eyebrow.setTypeface(tfBody, Typeface.BOLD);
            eyebrow.setLetterSpacing(0.12f);
            eyebrow.setTextColor(ContextCompat.getColor(context, R.color.qt_ink_muted));
            titleCol.addView(eyebrow);

            // Title (Bricolage)
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            titleTv.setTypeface(tfDisplay, Typeface.BOLD);
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.qt_ink));
            LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvp.topMargin = dp(2);
            titleCol.addView(titleTv, tvp);

            headerRow.addView(titleCol, tcp);

            // Close X button
            if (cancelable) {
                ImageButton close = new ImageButton(context);
                close.setBackgroundResource(R.drawable.qt_v2_iconbtn);
                close.setImageResource(R.drawable.ic_v2_close);
                close.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                close.setPadding(dp(9), dp(9), dp(9), dp(9));
                close.setColorFilter(ContextCompat.getColor(context, R.color.qt_ink_2));
                // Dismisses rather than cancels; the dismiss listener still fires.
                close.setOnClickListener(v -> dialog.dismiss());
                LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(dp(34), dp(34));
                cp.setMarginStart(dp(10));
                headerRow.addView(close, cp);
            }
            root.addView(headerRow, rp);
        }

        // ── Scrollable content area ──────────────────────────────────────
        NestedScrollView scroll = new NestedScrollView(context);
        // fillViewport false keeps short content at its own height instead of stretching it to the
        // scroll viewport.
        scroll.setFillViewport(false);
        scroll.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);

        // Single vertical column inside the scroll view, since NestedScrollView accepts only one
        // direct child.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        // Message text
        if (message != null && message.length() > 0) {
            TextView msgTv = new TextView(context);
            msgTv.setText(message);
            msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            msgTv.setTypeface(tfBody, Typeface.NORMAL);
            msgTv.setTextColor(ContextCompat.getColor(context, R.color.qt_ink_2));
            // Adds 2 dp of extra leading per line, converted to pixels by dp(), with the
            // multiplier left at 1.
            msgTv.setLineSpacing(dp(2), 1f);
            LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mp.bottomMargin = dp(14);
            content.addView(msgTv, mp);
        }

        // Items list (single-choice or simple-list)
        if (items != null && items.length > 0) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.length; i++) {
                final int index = i;
                // At most one row starts checked, and only in single-choice mode; in a plain list
                // every row uses the unselected look.
                final boolean checked = isSingleChoice && (i == checkedItem);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(14), dp(13), dp(14), dp(13));
                // Each row gets its own drawable instance so later restyling of one row never
                // changes another.
                row.setBackground(makeRowBackground(checked));
                if (isSingleChoice) {
                    // The radio dot must be the row's first child and the label its second,
                    // because the tap handler below finds them by child index 0 and 1.
                    View radio = new View(context);
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.OVAL);
                    if (checked) {
                        gd.setColor(ContextCompat.getColor(context, R.color.qt_blue));
                    } else {
                        gd.setColor(Color.TRANSPARENT);
                        gd.setStroke(dp(2),
                                ContextCompat.getColor(context, R.color.qt_line_strong));
                    }
                    radio.setBackground(gd);
                    LinearLayout.LayoutParams rp2 = new LinearLayout.LayoutParams(dp(16), dp(16));
                    rp2.setMarginEnd(dp(12));
                    row.addView(radio, rp2);
                }
                TextView tv = new TextView(context);
                tv.setText(items[i]);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setTypeface(tfBody, checked ? Typeface.BOLD : Typeface.NORMAL);
                tv.setTextColor(ContextCompat.getColor(context,
                        checked ? R.color.qt_blue_deep : R.color.qt_ink));
                // Zero width with weight 1 lets the label fill the space left after the 16 dp dot
                // and its 12 dp end margin.
                row.addView(tv, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                // This lambda reads itemsListener and isSingleChoice from the builder when the row
                // is tapped, not when it is built, so a later setter call on this builder changes
                // what an already created dialog does. The listener gets the row index.
                // Single-choice rows leave the sheet open, so the caller closes it, for example
                // from a footer button; the tapped row then shows as the checked one.
                row.setOnClickListener(v -> {
                    if (itemsListener != null) {
                        itemsListener.onClick(dialog, index);
                    }
                    if (!isSingleChoice) {
                        dialog.dismiss();
                    } else {
                        // Restyles every row from scratch rather than tracking the previous
                        // selection: the tapped row gets the tinted background, filled dot and
                        // bold deep-blue text, and all others return to the neutral look. For
                        // example, with three rows and a tap on index 2, rows 0 and 1 are reset
                        // and row 2 is marked.
                        for (int j = 0; j < list.getChildCount(); j++) {
                            LinearLayout other = (LinearLayout) list.getChildAt(j);
                            boolean on = j == index;
                            other.setBackground(makeRowBackground(on));
                            // Mutates the drawable already attached to the dot, which was created
                            // per row above, so no other view shares the change.
                            GradientDrawable dot = (GradientDrawable) other.getChildAt(0).getBackground();
                            dot.setColor(on ? ContextCompat.getColor(context, R.color.qt_blue) : Color.TRANSPARENT);
                            // A stroke width of 0 removes the outline from the filled dot;
                            // unselected dots get back their 2 dp outline.
                            dot.setStroke(on ? 0 : dp(2), ContextCompat.getColor(context, R.color.qt_line_strong));
                            TextView label = (TextView) other.getChildAt(1);
                            label.setTypeface(tfBody, on ? Typeface.BOLD : Typeface.NORMAL);
                            label.setTextColor(ContextCompat.getColor(context,
                                    on ? R.color.qt_blue_deep : R.color.qt_ink));
                        }
                    }
                });

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 8 dp gap below each row, including the last, which adds to the bottom of the
                // list.
                lp.bottomMargin = dp(8);
                list.addView(row, lp);
            }
            content.addView(list, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Custom view (e.g. TextInputEditText wrapped in TextInputLayout)
        if (customView != null) {
            // A view can belong to only one parent, and adding one that already has a parent
            // throws; detaching first also lets a second create() call take the same view, moving
            // it out of the earlier sheet.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            // Styling runs before the view is attached, and the root-padding check in the helper
            // compares against this same customView reference.
            styleCustomViewRecursive(customView, tfBody);
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            cp.bottomMargin = dp(8);
            content.addView(customView, cp);
        }

        // Wrap-content height inside the scroll view lets the column grow past the viewport so it
        // can scroll.
        scroll.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Let the scroll area take the remaining height so tall content scrolls
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        // Zero height with weight 1 gives the scroll area whatever height remains after the
        // handle, header and footer, so the footer buttons stay visible while tall content
        // scrolls.
        root.addView(scroll, sp);

        // ── Footer buttons ───────────────────────────────────────────────
        boolean hasPositive = positiveText != null && positiveText.length() > 0;
        // A button appears only for non-null, non-empty text; listeners alone never create a
        // button.
        boolean hasNegative = negativeText != null && negativeText.length() > 0;
        boolean hasNeutral  = neutralText != null && neutralText.length() > 0;

        // The neutral button sits alone at full width and 46 dp tall, above the negative/positive
        // row rather than inside it.
        if (hasNeutral) {
            MaterialButton neutral = buildButton(neutralText, /* primary */ false, /* danger */ false, tfBody);
            neutral.setOnClickListener(v -> {
                // Every footer button calls its listener first, with the matching BUTTON_ constant
                // as the which argument, then dismisses the sheet, so a listener cannot keep the
                // sheet open.
                if (neutralListener != null) neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                dialog.dismiss();
            });
            LinearLayout.LayoutParams nb = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
            nb.topMargin = dp(8);
            root.addView(neutral, nb);
        }

        // The row is added only if at least one of the two buttons exists; each button has weight
        // 1, so a single button spans the full width and two share it equally.
        if (hasNegative || hasPositive) {
            LinearLayout btnRow = new LinearLayout(context);
            btnRow.setOrientation(LinearLayout.HORIZONTAL);
            btnRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams br = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            br.topMargin = dp(10);

            if (hasNegative) {
                MaterialButton neg = buildButton(negativeText, /* primary */ false, false, tfBody);
                neg.setOnClickListener(v -> {
                    if (negativeListener != null) negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                });
                LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(0, dp(48), 1f);
                // The 8 dp gap is added only when a positive button follows, so a lone negative
                // button has no trailing margin.
                if (hasPositive) np.setMarginEnd(dp(8));
                btnRow.addView(neg, np);
            }
            if (hasPositive) {
                // Detect destructive intent from label keywords
                String pLow = positiveText.toString().toLowerCase(Locale.US);
                // Keyword match on the lower-cased label turns the primary button red; for example
                // "Delete item" becomes "delete item", which contains "delete", while "Save" stays
                // blue. Locale.US keeps lower-casing independent of the device locale, and only
                // the positive button is checked.
                boolean danger = pLow.contains("delete") || pLow.contains("remove")
                        || pLow.contains("reset");
                MaterialButton pos = buildButton(positiveText, /* primary */ true, danger, tfBody);
                pos.setOnClickListener(v -> {
                    if (positiveListener != null) positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                });
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(0, dp(48), 1f);
                btnRow.addView(pos, pp);
            }
            root.addView(btnRow, br);
        }

        // ── Wire to BottomSheetDialog ────────────────────────────────────
        dialog.setContentView(root);

        // Resize the window when the soft keyboard is shown.
        Window w = dialog.getWindow();
        // getWindow() can return null, so the soft-input mode is set only when a window exists.
        if (w != null) {
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Runs when the dialog is shown, after the Material library has set up its sheet
        // container, which is when the design_bottom_sheet view can be found.
        dialog.setOnShowListener(d -> {
            View bsView = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bsView != null) {
                // Make the sheet container itself transparent so the inner
                // root's rounded drawable shows.
                bsView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bsView);
                // Skipping the collapsed state and forcing EXPANDED opens the sheet at full
                // height, and dragging it down skips the collapsed peek state.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    /** Build and show the bottom sheet. */
    @NonNull
    public BottomSheetDialog show() {
        // create() returns the dialog unshown; show() returns the same object after showing it so
        // callers can dismiss it later.
        BottomSheetDialog d = create();
        d.show();
        return d;
    }

    // ── Internal helpers ─────────────────────────────────────────────────

    private MaterialButton buildButton(CharSequence text,
                                       boolean primary,
                                       boolean danger,
                                       Typeface tfBody) {
        // Shared factory for all footer buttons; primary buttons get a solid tint with white text
        // and no stroke, others a soft surface tint with a 1 dp outline.
        MaterialButton b = new MaterialButton(context);
        b.setText(text);
        b.setAllCaps(false);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
        b.setTypeface(tfBody, Typeface.BOLD);
        // MaterialButton adds vertical insets by default; zeroing them lets the fixed 46 or 48 dp
        // layout height be the visible button height.
        b.setInsetTop(0);
        b.setInsetBottom(0);
        b.setCornerRadius(dp(14));
        // danger only matters for primary buttons; a secondary button ignores it.
        if (primary) {
            int bg = ContextCompat.getColor(context,
                    danger ? R.color.qt_red : R.color.qt_blue);
            b.setBackgroundTintList(ColorStateList.valueOf(bg));
            b.setTextColor(Color.WHITE);
            b.setStrokeWidth(0);
        } else {
            b.setBackgroundTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.qt_surface_soft)));
            b.setTextColor(ContextCompat.getColor(context, R.color.qt_ink));
            b.setStrokeColor(ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.qt_line_strong)));
            b.setStrokeWidth(dp(1));
        }
        return b;
    }

    /**
     * Builds a new 14 dp rounded drawable per call: tinted fill with a blue outline when selected,
     * soft fill with the regular line color otherwise.
     */
    private GradientDrawable makeRowBackground(boolean selected) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(dp(14));
        if (selected) {
            gd.setColor(ContextCompat.getColor(context, R.color.qt_blue_tint));
            gd.setStroke(dp(1), ContextCompat.getColor(context, R.color.qt_blue));
        } else {
            gd.setColor(ContextCompat.getColor(context, R.color.qt_surface_soft));
            gd.setStroke(dp(1), ContextCompat.getColor(context, R.color.qt_line));
        }
        return gd;
    }

    /**
     * Recursively style a custom view tree:
     *   - plain EditText gets v2 input bg + body font
     *   - TextInputLayout and TextInputEditText are left untouched
     *   - non-Material Buttons get pill background + blue text
     */
    private void styleCustomViewRecursive(View v, Typeface tfBody) {
        // Returning here also skips the layout's children, so an inner TextInputEditText or any
        // other view under it is never restyled.
        if (v instanceof TextInputLayout) {
            // Skip — TextInputLayout keeps its own styling.
            return;
        }
        // TextInputEditText is an EditText subclass, so it is excluded explicitly; any other
        // EditText gets the input background, padding, type and colors.
        if (v instanceof EditText && !(v instanceof TextInputEditText)) {
            EditText et = (EditText) v;
            et.setBackgroundResource(R.drawable.qt_v2_input);
            et.setPadding(dp(14), dp(12), dp(14), dp(12));
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
            et.setTypeface(tfBody, Typeface.NORMAL);
            et.setTextColor(ContextCompat.getColor(context, R.color.qt_ink));
            et.setHintTextColor(ContextCompat.getColor(context, R.color.qt_ink_faint));
            ViewGroup.LayoutParams lp = et.getLayoutParams();
            // Only margin-capable params are adjusted, and the bottom margin is raised to at least
            // 8 dp, never lowered: 4 dp becomes 8, 12 stays 12. A view with no layout params yet
            // is skipped.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin =
                        Math.max(((ViewGroup.MarginLayoutParams) lp).bottomMargin, dp(8));
            }
            return;
        }
        // MaterialButton extends Button, so it is excluded to keep its Material styling; other
        // buttons become blue-text pills.
        if (v instanceof Button && !(v instanceof MaterialButton)) {
            Button b = (Button) v;
            b.setAllCaps(false);
            b.setTypeface(tfBody, Typeface.BOLD);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            b.setTextColor(ContextCompat.getColor(context, R.color.qt_blue));
            b.setBackgroundResource(R.drawable.qt_v2_pill_blue);
            b.setPadding(dp(14), dp(8), dp(14), dp(8));
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            // Drop wide horizontal padding, which the sheet already provides,
            // but only on the custom view's root container.
            if (vg.getPaddingLeft() > dp(12) && vg.getPaddingRight() > dp(12)
                    && vg == this.customView) {
                // Applies only to the custom view's own root and only when both sides exceed 12
                // dp, because the sheet already pads 20 dp on each side; top and bottom padding
                // are kept. For example, a root padded 16 dp left and right loses both, while one
                // padded 16 dp left and 8 dp right keeps its padding.
                vg.setPadding(0, vg.getPaddingTop(), 0, vg.getPaddingBottom());
            }
            // Depth-first walk into every child; views of none of the handled types are left as
            // they are.
            for (int i = 0; i < vg.getChildCount(); i++) {
                styleCustomViewRecursive(vg.getChildAt(i), tfBody);
            }
        }
    }

    /** Returns the resolved font or a fallback typeface if resources fail to load. */
    private Typeface safeFont(int fontRes, Typeface fallback) {
        try {
            Typeface t = ResourcesCompat.getFont(context, fontRes);
            // A null result or any thrown failure yields the fallback, so a missing or unloadable
            // font never stops the sheet from being built.
            return t != null ? t : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Converts dp to pixels by the display density and rounds to the nearest pixel; at density
     * 2.625, dp(38) is 99.75, rounded to 100.
     */
    private int dp(int v) {
        return Math.round(v * context.getResources().getDisplayMetrics().density);
    }
}
