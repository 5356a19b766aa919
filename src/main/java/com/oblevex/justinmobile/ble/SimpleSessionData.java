/*
 * Session context carrying one text value; clear resets it and lastResult.
 */
package com.oblevex.justinmobile.ble;

public final class SimpleSessionData extends SessionStateBase {
    public String text;

    @Override
    public void clear() {
        text = null;
        lastResult = null;
    }
}
