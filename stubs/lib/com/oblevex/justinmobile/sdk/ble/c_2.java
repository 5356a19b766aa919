package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.c.b_2;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * facade's callback for one opening (names as the app's callers use them).
 */
public interface c_2 {
    /** The lock answered. */
    void a(b_2 result);

    /** The opening failed. */
    void a(JustinException exception);

    /** The lock was found. */
    void a();
}
