package com.nortavia.pos.util;

import java.util.Locale;

/** Money as shown in the app and on receipts: grouped, with up to two decimals ("Rs 1,300.5"). */
public final class CurrencyFormatter {

    private CurrencyFormatter() {}

    public static String format(double amount) {
        String s = String.format(Locale.US, "%,.2f", amount);
        if (s.endsWith(".00")) return s.substring(0, s.length() - 3);
        if (s.endsWith("0")) return s.substring(0, s.length() - 1);
        return s;
    }

    public static String withCurrency(String currency, double amount) {
        String cur = currency == null || currency.trim().isEmpty() ? "Rs" : currency.trim();
        return cur + " " + format(amount);
    }
}
