// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

/**
 * Decides, for each scan of a reader, whether to open it. A trigger is live between onCreate and
 * onDestroy.
 */
public abstract class OpeningTrigger {
    public enum ConnectionMode { BLE_ONLY, NETWORK_ONLY, NETWORK_OR_BLE }

    /** Tells whether a reader that can be reached over the network should be. */
    public interface NetworkCondition {
        boolean shoudlUseNetwork(Reader reader);
    }

    protected ConnectionMode connectionMode = ConnectionMode.BLE_ONLY;
    protected NetworkCondition networkCondition;
    protected boolean fallbackToBle = true;

    public ConnectionMode getConnectionMode() { return connectionMode; }

    public NetworkCondition getNetworkCondition() { return networkCondition; }

    public boolean failedNetworkShouldFallbackToBle() { return fallbackToBle; }

    public void onCreate() {}

    public void onDestroy() {}

    public abstract OpeningTriggerAction onScanReceived(Reader reader);
}
