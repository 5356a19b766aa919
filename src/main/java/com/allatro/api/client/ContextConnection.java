package com.allatro.api.client;

import android.content.Context;

/**
 * The connection settings a KAOS-built client sends with: the context it was built from and
 * whether logging is on.
 */
public class ContextConnection {
    private final Context context;
    private final boolean loggingEnabled;

    public ContextConnection(Context context, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
    }
}
