package com.nortavia.pos.print;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.util.AppPrefs;

import java.util.List;

/**
 * Renders the receipt as plain text: from the custom template when one is set,
 * otherwise from ReceiptLayout, one line per layout row.
 */
public final class ReceiptTextRenderer {
    private ReceiptTextRenderer() {
    }

    /**
     * Template output is returned as-is, with no added newline. Layout output ends every row,
     * including the last, with '\n'.
     */
    public static String render(AppPrefs prefs, Bill bill, List<BillItem> items) {
        String customCode = prefs.getReceiptTemplateCode();
        if (customCode != null && !customCode.trim().isEmpty()) {
            return ReceiptTemplateRenderer.render(customCode, prefs, bill, items);
        }
        StringBuilder sb = new StringBuilder();
        for (ReceiptLayout.RLine l : ReceiptLayout.build(prefs, bill, items)) {
            sb.append(l.text).append('\n');
        }
        return sb.toString();
    }
}
