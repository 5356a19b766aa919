/*
 * Builds currency NumberFormat instances in the device's default locale and caches one per
 * currency code, falling back to the US dollar format when a code cannot be resolved.
 */
package com.allatro.roomservice.data.format;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Util to format currency.
 */
public final class CurrencyFormatter {

    private final static Map<String, NumberFormat> formatCache = new HashMap<String, NumberFormat>();


    private static NumberFormat createFormat(String currencyCode) {
        NumberFormat format = formatCache.get(currencyCode);
        if (format == null) {
            Currency currency = Currency.getInstance(currencyCode);
            format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(currency);

            // Fixing both bounds to the currency's default fraction digits means "JPY" formats
            // with no decimals and "USD" with exactly two.
            int fractionDigits = currency.getDefaultFractionDigits();
            format.setMinimumFractionDigits(fractionDigits);
            format.setMaximumFractionDigits(fractionDigits);

            formatCache.put(currencyCode, format);
        }
        return format;
    }

    public static NumberFormat forCurrency(String currencyCode) {
        NumberFormat result;
        try {
            result = createFormat(currencyCode);
        } catch (Exception ignored) {
            // An unknown or null code makes Currency.getInstance throw, so the cached USD format
            // is returned instead.
            result = createFormat("USD");
        }
        return result;
    }

}
