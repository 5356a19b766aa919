// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble.util;

public final class AdvertisementErrorCodeUtils {
    private AdvertisementErrorCodeUtils() {}

    public static String asString(int errorCode) {
        return "ADVERTISE_FAILED " + errorCode;
    }
}
