// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

public enum ScanMode { OPTIMIZE_PERFORMANCE, OPTIMIZE_POWER_CONSUMPTION }
