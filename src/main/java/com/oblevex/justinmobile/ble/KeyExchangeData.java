/*
 * Holds the received nonce and the final response for one key exchange; clear resets both and
 * lastResult.
 */
package com.oblevex.justinmobile.ble;

public final class KeyExchangeData extends SessionStateBase {
    public String randomNonce;
    public ByteResponse stackResponse;
    @Override
    public void clear() {
        randomNonce = null;
        lastResult = null;
        stackResponse = null;
    }
}
