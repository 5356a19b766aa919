/*
 * Base for session contexts, holding the last error and a clear hook that subclasses override.
 */
package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.exception.BleException;

public abstract class SessionStateBase extends StatefulContext {
    public BleException lastResult;
    protected void clear() {
    }
}
