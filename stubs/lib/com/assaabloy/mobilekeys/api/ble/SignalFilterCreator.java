// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

/** Makes the RSSI filter a reader's signal goes through. */
public interface SignalFilterCreator {
    SignalFilter createFilter(String readerName);

    interface SignalFilter {
        int filter(int rssi);
    }
}
