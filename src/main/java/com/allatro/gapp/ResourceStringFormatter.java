/*
 * Formats an Android string resource with arguments given as a list, by turning the list into the
 * array that Context.getString expects.
 */
package com.allatro.gapp;

import android.content.Context;

import java.util.List;

public class ResourceStringFormatter {

    private final Context context;

    public ResourceStringFormatter(final Context context) {
        this.context = context;
    }

    public String formatString(final int resId, final List<Object> formatStringsArguments) {
        Object[] formatArguments = formatStringsArguments.toArray(new Object[0]);
        return context.getString(resId, formatArguments);
    }
}
