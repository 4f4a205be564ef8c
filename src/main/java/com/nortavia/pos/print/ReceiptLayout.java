/*
 * Lays out a plain-text receipt for a bill and its items as a list of rows, taking the shop
 * details, paper width and footer from AppPrefs. build works top to bottom through header, bill
 * details, items, totals, note and footer. It uses pair to right-align values and rule for
 * separator lines. Callers only read the returned rows, which carry alignment and style flags but
 * no printer commands.
 */
package com.nortavia.pos.print;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard receipt, row by row, sized to the paper's character count. Used when no custom
 * template code is set; it carries the same fields as the template placeholders.
 */
public final class ReceiptLayout {

    /** One receipt row. align: 1 = centred, 0 = left. */
    public static final class RLine {
        public final String text;
        public final int align;
        public final boolean bold;
        public final boolean doubleH;

        /**
         * A null text becomes an empty row, so every row's text is non-null.
         */
        public RLine(String text, int align, boolean bold, boolean doubleH) {
            this.text = text == null ? "" : text;
            this.align = align;
            this.bold = bold;
            this.doubleH = doubleH;
        }
    }

    private ReceiptLayout() {
    }

    public static List<RLine> build(AppPrefs prefs, Bill bill, List<BillItem> items) {
        // Widths below 16 are raised to 16, so a setting of 0 still gives a 16-dash rule and rows
        // that fit.
        int width = Math.max(16, prefs.getPaperChars());
        List<RLine> out = new ArrayList<>();
        addCentred(out, prefs.getStoreName(), true);
        addCentred(out, prefs.getStoreAddress(), false);
        addCentred(out, prefs.getStorePhone(), false);
        out.add(rule(width));
        // With width 32, "Invoice" and "A12" are joined by 22 spaces, filling exactly 32
        // characters.
        out.add(left(pair("Invoice", safe(bill.invoiceNo), width)));
        out.add(left(pair("Date", DateUtils.receipt(bill.createdAt), width)));
        out.add(left(pair("Order", orderType(bill.orderType), width)));
        out.add(left(pair("Payment", safe(bill.paymentMethod), width)));
        out.add(new RLine(bill.paid ? "PAID" : "UNPAID", 1, true, false));
        out.add(rule(width));
        if (items != null) {
            for (BillItem i : items) {
                String name = safe(i.name);
                String amount = "x" + i.qty + " " + CurrencyFormatter.format(i.lineTotal());
                // A name too long to share a row with its amount gets a row of its own.
                if (name.length() + 1 + amount.length() > width) {
                    // Example: at width 32, a 25-character name and a 10-character amount need 36,
                    // so they split into two rows, with the amount right-aligned on the second. A
                    // name wider than the row itself is cut to width.
                    out.add(left(name.length() > width ? name.substring(0, width) : name));
                    out.add(left(pair("", amount, width)));
                } else {
                    out.add(left(pair(name, amount, width)));
                }
            }
        }
        out.add(rule(width));
        out.add(left(pair("Subtotal", CurrencyFormatter.format(bill.subtotal), width)));
        // discountAmount is used when it is positive; otherwise the entered discount is printed as
        // it stands.
        double discount = bill.discountAmount > 0 ? bill.discountAmount : bill.discount;
        if (discount > 0) {
            out.add(left(pair("Discount", "-" + CurrencyFormatter.format(discount), width)));
        }
        if (bill.tax > 0) out.add(left(pair("Tax", CurrencyFormatter.format(bill.tax), width)));
        // TOTAL is bold but left-aligned and of normal height, unlike the centred store name.
        out.add(new RLine(pair("TOTAL", CurrencyFormatter.format(bill.total), width), 0, true, false));
        String note = safe(bill.notes).trim();
        if (!note.isEmpty()) {
            out.add(rule(width));
            out.add(left("Note: " + note));
        }
        String footer = safe(prefs.getReceiptFooter()).trim();
        if (!footer.isEmpty()) {
            out.add(rule(width));
            // Each footer line is trimmed and centred on its own row, and blank lines inside the
            // footer are dropped by addCentred.
            for (String line : footer.split("\n")) addCentred(out, line, false);
        }
        return out;
    }

    private static void addCentred(List<RLine> out, String text, boolean doubleH) {
        String t = safe(text).trim();
        // Empty or blank text adds no row, so missing shop details leave no gaps. The one flag
        // makes a row both bold and double-height, and only the store name sets it.
        if (!t.isEmpty()) out.add(new RLine(t, 1, doubleH, doubleH));
    }

    private static RLine left(String text) {
        return new RLine(text, 0, false, false);
    }

    private static RLine rule(int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width; i++) sb.append('-');
        return left(sb.toString());
    }

    /** The label on the left and the value flush right; at least one space between them. */
    private static String pair(String label, String value, int width) {
        StringBuilder sb = new StringBuilder(label);
        // The gap never falls below one space, so a pair that is too long runs past width rather
        // than joining label and value.
        int gap = Math.max(1, width - label.length() - value.length());
        for (int i = 0; i < gap; i++) sb.append(' ');
        return sb.append(value).toString();
    }

    /** Same labels as the template's {ORDER_TYPE}. */
    private static String orderType(String type) {
        // Only the spelling without an underscore is matched case-insensitively. Any other unknown
        // type prints as stored, and null or empty reads as Dine-In.
        if ("TAKE_AWAY".equals(type) || "TAKEAWAY".equalsIgnoreCase(type)) return "Takeaway";
        if ("DELIVERY".equals(type)) return "Delivery";
        if ("DINE_IN".equals(type)) return "Dine-In";
        return type == null || type.isEmpty() ? "Dine-In" : type;
    }

    private static String safe(String v) {
        return v == null ? "" : v;
    }
}
