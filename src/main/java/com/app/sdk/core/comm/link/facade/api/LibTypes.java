package com.app.sdk.core.comm.link.facade.api;

/**
 * Types the RF libraries (BLE and HCE) report with.
 */
public final class LibTypes {

    private LibTypes() {
    }

    public enum LibSource {
        LibSourceBle,
        LibSourceHce
    }

    public enum LibState {
        LibStateUnknown,
        LibStateInitDone,
        LibStateDisabled,
        LibStateEnabled,
        LibStateConnected,
        LibStateDisconnected,
        LibStateErrorNotSupported,
        LibStateErrorNotActivated,
        LibStateErrorGeneral
    }

    /**
     * Which id a BLE service is addressed by.
     */
    public enum IdMode {
        ProjectIdMode,
        MobileAppIdMode
    }

    /**
     * Which id an HCE application is addressed by.
     */
    public enum Aid {
        ProjectIdAid,
        MobileAppIdAid
    }
}
