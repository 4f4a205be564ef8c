/*
 * Fills a receipt template by plain text replacement of brace placeholders with store settings and
 * bill fields, returning one string. Replacements run in a fixed order, so a placeholder text
 * inside an inserted value is replaced again by any later step, and placeholders not listed stay
 * as written.
 */
package com.nortavia.pos.print;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import java.util.List;

public final class ReceiptTemplateRenderer {
    private ReceiptTemplateRenderer() {
    }

    public static String render(String code, AppPrefs p, Bill b, List<BillItem> items) {
        StringBuilder itemText = new StringBuilder();
        if (items != null) {
            for (BillItem i : items) {
                // Each item gives one line, e.g. name Tea with qty 2 becomes "Tea  x2  " plus the
                // formatted line total; trim() later drops the final newline.
                itemText.append(i.name).append("  x").append(i.qty).append("  ")
                        .append(CurrencyFormatter.format(i.lineTotal())).append("\n");
            }
        }
        // The amount field wins when positive; otherwise the discount field is printed, even if
        // zero or negative.
        double discount = b.discountAmount > 0 ? b.discountAmount : b.discount;
        return code
                .replace("{STORE_NAME}", safe(p.getStoreName()))
                .replace("{ADDRESS}", safe(p.getStoreAddress()))
                .replace("{PHONE}", safe(p.getStorePhone()))
                .replace("{INVOICE}", safe(b.invoiceNo))
                .replace("{DATE}", DateUtils.receipt(b.createdAt))
                .replace("{ORDER_TYPE}", type(b.orderType))
                .replace("{PAYMENT}", safe(b.paymentMethod))
                .replace("{STATUS}", b.paid ? "PAID" : "UNPAID")
                .replace("{ITEMS}", itemText.toString().trim())
                .replace("{SUBTOTAL}", CurrencyFormatter.format(b.subtotal))
                .replace("{DISCOUNT}", CurrencyFormatter.format(discount))
                .replace("{TAX}", CurrencyFormatter.format(b.tax))
                .replace("{TOTAL}", CurrencyFormatter.format(b.total))
                .replace("{NOTE}", safe(b.notes))
                .replace("{FOOTER}", safe(p.getReceiptFooter()));
    }

    /**
     * Null text fields become empty so replace never receives null.
     */
    private static String safe(String v) {
        return v == null ? "" : v;
    }

    /**
     * TAKE_AWAY matches exactly and TAKEAWAY in any case; DELIVERY and DINE_IN match exactly.
     */
    private static String type(String orderType) {
        if ("TAKE_AWAY".equals(orderType) || "TAKEAWAY".equalsIgnoreCase(orderType)) {
            return "Takeaway";
        }
        if ("DELIVERY".equals(orderType)) {
            return "Delivery";
        }
        if ("DINE_IN".equals(orderType)) {
            return "Dine-In";
        }
        // Null or empty means Dine-In; any other code is printed unchanged.
        return orderType == null || orderType.isEmpty() ? "Dine-In" : orderType;
    }
}
